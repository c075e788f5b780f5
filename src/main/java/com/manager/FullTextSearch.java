/*
 * Builds every contiguous substring of a string as search keywords.
 */
package com.manager;

import java.util.ArrayList;
import java.util.List;

public class FullTextSearch {
    public static List<String> generateKeywords(String str) {
        List<String> _keywordList = new ArrayList<>();

        // For "abc" this yields a, ab, abc, b, bc, c, which is n(n+1)/2 entries with repeats kept.
        // An empty string yields an empty list.
        for (int end, front = 0; front < str.length(); ++front) {
            for (end = front + 1; end <= str.length(); ++end) {
                String _str = str.substring(front, end);
                _keywordList.add(_str);
            }
        }

        return _keywordList;
    }
}
