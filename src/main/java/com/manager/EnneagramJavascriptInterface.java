/*
 * Receives page HTML from WebView JavaScript and collects every digit in the spans of the
 * paragraph with id q_result into EnneagramResultActivity's shared type list. It then signals that
 * activity's handler with message 0.
 */
package com.manager;

import android.webkit.JavascriptInterface;

import com.activity.EnneagramResultActivity;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EnneagramJavascriptInterface {
    @JavascriptInterface
    public void getResults(String html) {
        Document doc = Jsoup.parse(html);
        Elements resultSpans = doc.select("p[id=q_result] span");

        ArrayList<Integer> typeNumbers = EnneagramResultActivity._EnneagramResultActivity.getTypeNumbers();
        // The list is cleared first, so a repeated call replaces the earlier result instead of
        // appending to it.
        typeNumbers.clear();
        for (Element span : resultSpans) {
            String result = span.ownText();
            // Digits are read one character at a time, so "3w4" gives 3 and 4, and "12" gives 1
            // and 2, not 12.
            for (int i = 0; i < result.length(); i++) {
                char c = result.charAt(i);
                if (c >= '0' && c <= '9') {
                    int digit = c - '0';
                    typeNumbers.add(digit);
                }
            }
        }
        EnneagramResultActivity._EnneagramResultActivity.getResultHandler().sendEmptyMessage(0);
    }
}
