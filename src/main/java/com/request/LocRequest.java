/*
 * Volley POST to the LT_C_ADEMD_INFO layer that filters by location instead of code. The point and
 * the optional buffer are placed in form parameters that getParams returns.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LocRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADEMD_INFO";
    private Map<String, String> map;

    public LocRequest(String point, int buffer, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // The caller's text goes inside a WKT point, e.g. "127 37" becomes POINT(127 37).
        map.put("geomFilter", "POINT(" + point + ")");
        // A buffer of 0 leaves the parameter out, so only the point itself is sent as the filter.
        if (buffer != 0) { map.put("buffer", String.valueOf(buffer)); }
        map.put("size", "100");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
