// Stand-in for the Kakao SDK's template Social (not served here): a feed message's counts. The app
// passes none, so it has no members here.
package com.kakao.sdk.template.model;

public final class Social {

    private Social() {
    }
}
