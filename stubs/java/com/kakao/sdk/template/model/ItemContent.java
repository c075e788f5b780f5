// Stand-in for the Kakao SDK's template ItemContent (not served here): a feed message's profile line.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemContent {

    private final String profileText;
    private final String profileImageUrl;

    public ItemContent(String profileText, String profileImageUrl) {
        this.profileText = profileText;
        this.profileImageUrl = profileImageUrl;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("profile_text", profileText).put("profile_image_url", profileImageUrl);
    }
}
