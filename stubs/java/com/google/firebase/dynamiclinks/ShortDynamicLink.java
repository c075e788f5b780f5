// Stand-in for Firebase Dynamic Links' ShortDynamicLink (in-process Firebase replacement).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
