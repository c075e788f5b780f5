// Stand-in for the Kakao SDK's template Link (not served here): where a shared message's part leads.
package com.kakao.sdk.template.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Link {

    private final String webUrl;
    private final String mobileWebUrl;

    public Link() {
        this(null, null);
    }

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("web_url", webUrl).put("mobile_web_url", mobileWebUrl);
    }
}
