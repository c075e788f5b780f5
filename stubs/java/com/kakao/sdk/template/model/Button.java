// Stand-in for the Kakao SDK's template Button (not served here): a button under a feed message.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Button {

    private final String title;
    private final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("title", title).put("link", link == null ? null : link.toJson());
    }
}
