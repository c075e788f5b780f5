package com.vo;

/**
 * A post comment or note alarm, kept as Gson JSON in preferences under its sent time. pid is set
 * for a post alarm and null for a note alarm.
 */
public class AlarmVo {
    private String pid;
    private String title;
    private String body;
    private String imageUrl;
    private long timestamp;

    public AlarmVo() {
    }

    public AlarmVo(String pid, String title, String body, String imageUrl, long timestamp) {
        this.pid = pid;
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
