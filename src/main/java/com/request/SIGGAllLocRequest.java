/*
 * Volley POST to the LT_C_ADSIGG_INFO layer with a fixed geomFilter box and a size of 1000. It
 * takes no input, so every instance sends the same body through getParams.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SIGGAllLocRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADSIGG_INFO";
    private Map<String, String> map;

    public SIGGAllLocRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // Same fixed box string as SIDOAllLocRequest; the two must be changed together to keep
        // their areas equal.
        map.put("geomFilter", "box(124, 33, 132, 43)");
        map.put("size", "1000");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
