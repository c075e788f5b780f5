// Stand-in for the Kakao SDK's template Content (not served here): a feed message's main part.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Content {

    private final String title;
    private final String imageUrl;
    private final Link link;
    private final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("title", title).put("image_url", imageUrl)
                .put("link", link == null ? null : link.toJson()).put("description", description);
    }
}
