/*
 * Volley POST to the LT_C_ADRI_INFO layer that filters by li_kor_nm. It sends form parameters
 * fixed in the constructor, and getParams returns that same map on every send.
 */
package com.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LINameRequest extends StringRequest {

    private final static String URL = com.activity.BuildConfig.VWORLD_DATA_URL + "LT_C_ADRI_INFO";
    private Map<String, String> map;

    public LINameRequest(String name, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.POST, URL, listener, errorListener);
        map = new HashMap<>();
        map.put("geometry", "false");
        // A name n becomes li_kor_nm:like:n; how like matches is decided by the service.
        map.put("attrFilter", "li_kor_nm:like:" + name);
        map.put("size", "100");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        return map;
    }

}
