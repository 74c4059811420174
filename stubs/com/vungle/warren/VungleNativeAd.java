// Stand-in for the ad SDK's MREC view (an ad service, not rebuilt here): a plain green rectangle.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class VungleNativeAd extends View {
    VungleNativeAd(Context context) {
        super(context);
        setBackgroundColor(Color.GREEN);
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void finishDisplayingAd() {
    }
}
