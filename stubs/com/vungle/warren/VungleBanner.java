// Stand-in for the ad SDK's banner view (an ad service, not rebuilt here): a plain blue rectangle.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class VungleBanner extends View {
    VungleBanner(Context context) {
        super(context);
        setBackgroundColor(Color.BLUE);
    }

    public void renderAd() {
        // nothing to render: the placeholder is its own colour
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void finishAd() {
    }

    /**
     * Does nothing here; the SDK's destroys the banner's ad.
     */
    public void destroyAd() {
    }
}
