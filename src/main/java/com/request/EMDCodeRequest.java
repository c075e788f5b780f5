/*
 * Volley POST to the LT_C_ADEMD_INFO layer at VWORLD_DATA_URL. Its form parameters are built once
 * in the constructor and returned by getParams, which Volley encodes into the request body.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class EMDCodeRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADEMD_INFO";
    private Map<String, String> map;

    public EMDCodeRequest(String code, boolean range, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // With range, code "1111" gives emd_cd:>:1111000|emd_cd:<=:1111999, which excludes 1111000
        // itself; otherwise the code must match exactly.
        if (range) { map.put("attrFilter", "emd_cd:>:" + code + "000|emd_cd:<=:" + code + "999"); }
        else { map.put("attrFilter", "emd_cd:=:" + code); }
        map.put("size", "1000");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
