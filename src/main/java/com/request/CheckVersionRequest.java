/*
 * Volley GET to BuildConfig.VERSION_URL whose whole response body is handed as a String to the
 * given listener, or the failure to the error listener.
 */
package com.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class CheckVersionRequest extends StringRequest {

    /**
    최신 버전코드가 적힌 파일을 가져온다
     **/
    private static String URL = com.activity.BuildConfig.VERSION_URL;

    public CheckVersionRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(StringRequest.Method.GET, URL, listener, errorListener);
    }

}
