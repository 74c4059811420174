// Stand-in for the ad SDK's answer to init (the SDK is an ad service, not rebuilt here).
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
