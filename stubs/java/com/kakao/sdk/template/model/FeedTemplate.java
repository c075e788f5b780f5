// Stand-in for the Kakao SDK's FeedTemplate (not served here): a feed message to share; its JSON is
// what the share stand-ins carry.
package com.kakao.sdk.template.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Writes content, item content and buttons to the JSON; social is stored but never written,
 * whereas the SDK's template sends it.
 */
public class FeedTemplate {

    private final Content content;
    private final ItemContent itemContent;
    private final Social social;
    private final List<Button> buttons;

    public FeedTemplate(Content content, ItemContent itemContent, Social social, List<Button> buttons) {
        this.content = content;
        this.itemContent = itemContent;
        this.social = social;
        this.buttons = buttons;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject().put("object_type", "feed").put("content", content.toJson());
            if (itemContent != null) {
                json.put("item_content", itemContent.toJson());
            }
            if (buttons != null) {
                JSONArray array = new JSONArray();
                for (Button button : buttons) {
                    array.put(button.toJson());
                }
                json.put("buttons", array);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
