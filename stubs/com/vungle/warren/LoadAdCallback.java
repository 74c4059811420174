// Stand-in for the ad SDK's answer to a load (the SDK is an ad service, not rebuilt here).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
