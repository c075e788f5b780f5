// Stand-in for play-services-ads' AdView (not served here): a banner's place in the layout. No ad
// is ever served here, so it stays empty, in its ad size's place.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // The request finds no ad for the unit, and the view stays empty.
    public void loadAd(AdRequest adRequest) {
    }

    // Nothing was loaded, so nothing is released.
    public void destroy() {
    }

    // As the real banner does, an empty one keeps its ad size's place in the layout. The notes'
    // pull-to-refresh needs it: a list whose first row (the ad row) has no height counts as
    // scrolled, and the pull never starts.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }
}
