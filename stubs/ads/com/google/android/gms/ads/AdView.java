// Stand-in for the ad service's banner view (an ad service is not rebuilt here): it takes its
// place in the layouts and accepts load requests, and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepts the request; the stand-in shows no ad. */
    public void loadAd(AdRequest request) {
    }
}
