/*
 * Volley POST to the LT_C_ADRI_INFO layer that filters by li_cd. Its form parameters are built
 * once in the constructor and returned by getParams, which Volley encodes into the request body.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LICodeRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADRI_INFO";
    private Map<String, String> map;

    public LICodeRequest(String code, boolean range, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // With range, code "4111" gives li_cd:>:411100|li_cd:<=:411199, two digits wide and
        // excluding 411100 itself; otherwise the code must match exactly.
        if (range) { map.put("attrFilter", "li_cd:>:" + code + "00|li_cd:<=:" + code + "99"); }
        else { map.put("attrFilter", "li_cd:=:" + code); }
        map.put("size", "100");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
