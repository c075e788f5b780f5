/*
 * Volley POST to the LT_C_ADSIGG_INFO layer that filters by sig_cd. Its form parameters are built
 * once in the constructor and returned by getParams, which Volley encodes into the request body.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SIGGCodeRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADSIGG_INFO";
    private Map<String, String> map;

    public SIGGCodeRequest(String code, boolean range, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // With range, code "11" gives sig_cd:>:11000|sig_cd:<=:11999, which excludes 11000 itself;
        // otherwise the code must match exactly.
        if (range) { map.put("attrFilter", "sig_cd:>:" + code + "000|sig_cd:<=:" + code + "999"); }
        else { map.put("attrFilter", "sig_cd:=:" + code); }
        map.put("size", "100");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
