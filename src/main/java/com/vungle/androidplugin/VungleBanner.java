/*
 * Shows a Vungle banner or MREC placement as an overlay on the Unity activity. load checks plugin
 * and SDK state and asks Banners to fetch the ad. show takes the ad view on the UI thread, and
 * create wraps it in a transparent FrameLayout added with addContentView, sized from the Unity
 * size code and placed by gravity plus offset margins. Those margins are recomputed from display
 * cutout insets on setOffset and on each orientation event. pause and resume toggle ad visibility
 * and the orientation listener, and close waits briefly while destroy tears down the ad and its
 * container on the UI thread.
 */
package com.vungle.androidplugin;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class VungleBanner implements IVungleAd, IVungleFeed {
    private final String placementId;
    private final int size;
    private final int width;
    private final int height;
    /**
     * Derived once from the Unity size code; the same value is used to load, to check canPlayAd
     * and to fetch the banner, so all three refer to the same cached ad.
     */
    private final AdConfig.AdSize adSize;
    private final Activity context;
    private int position;
    /**
     * Read only by create; adjustOffset copies gravity from the container's current params, so a
     * changed gravity reaches only a container created later.
     */
    private int gravity;
    /**
     * Set by show on the UI thread; create refuses to build a container while it is null.
     */
    private View adView;
    /**
     * The container currently in the view hierarchy, or null before create and after destroy;
     * adjustOffset skips its work while this is null.
     */
    private FrameLayout layout;
    /**
     * Used as-is as pixel margins, with no dp conversion; the sign of each picks which edge the
     * margin is measured from (see adjustOffset).
     */
    private int x, y;
    private static final String INVALID_SIZE_MESSAGE = new VungleException(28).getLocalizedMessage();
    private final OrientationEventListener orientationEventListener;

    VungleBanner(Activity context, String placementId, int size, int position) {
        this.context = context;
        this.placementId = placementId;
        this.size = size;
        // width and height stay in dp here and are converted to pixels only in create.
        this.width = Utility.getWidth(size);
        this.height = Utility.getHeight(size);
        this.adSize = Utility.getAndroidAdSizeFromUnityAdSize(size);
        this.position = position;
        this.gravity = Utility.getAndroidPositionFromUnityPosition(position);
        // Every orientation change re-applies the offset so margins follow the current cutout
        // insets; the listener is paused and resumed with the banner, and stopped when it is
        // destroyed.
        this.orientationEventListener = new OrientationEventListener(UnityPlayer.currentActivity.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                VungleBanner.this.adjustOffset();
            }
        };
        // Listening starts at construction, before any container exists; until create runs, each
        // event posts a runnable that finds layout null and does nothing.
        orientationEventListener.enable();
    }

    /**
     * Checks run in order: missing context or empty placement id first, then SDK initialization;
     * each failure is reported to Unity and makes load or show do nothing further.
     */
    private boolean validateState() {
        Utility.notifyLogToUnity(String.format("validateState. Validating plugin state. Context %s Placement %s", context==null, placementId));
        if (context == null || placementId == null || placementId.length() == 0) {
            Utility.notifyErrorToUnity(String.format("SDK state is invalid. Context: %s Placement: %s", context, placementId));
            return false;
        } else if (!Vungle.isInitialized()) {
            Utility.notifyErrorToUnity(String.format("SDK is not initialized. %s.", new VungleException(9).getLocalizedMessage()));
            return false;
        }
        return true;
    }

    /**
     * load, canPlayAd, show, create and destroy all lock on this instance.
     */
    @Override
    public synchronized void load() {
        if (validateState()) {
            // Null options give the default mute state, taken from VunglePlugin.isSoundEnabled.
            BannerAdConfig config = parseOptions(null);
            config.setAdSize(adSize);
            // The outcome arrives in loadAdCallback, which reports the placement to Unity as
            // playable or not.
            Banners.loadBanner(placementId, null, config, loadAdCallback);
        }
    }

    public synchronized boolean canPlayAd() {
        return Banners.canPlayAd(placementId, adSize);
    }

    @Override
    public synchronized void show() {
        show(null);
    }

    @Override
    public synchronized void show(final String options) {
        // Both checks run on the caller's thread; when either fails nothing is posted and show
        // returns without further notice.
        if (validateState() && canPlayAd()) {
            Utility.runSafelyOnUiThread(this.context, new Runnable() {
                @Override
                public void run() {
                    BannerAdConfig config = parseOptions(options);
                    config.setAdSize(adSize);
                    // adView must be set before create runs, because create reads it from the
                    // field rather than taking it as an argument.
                    adView = Banners.getBanner(placementId, config, playAdCallback);
                    if (adView == null) {
                        Utility.notifyErrorToUnity(String.format("showBanner.onError: Unable to get the banner from Vungle SDK. %s.", placementId));
                        return;
                    }
                    // create returns null for a null activity or a missing adView; this adds a
                    // placement-level error to the one create already sends for a missing view.
                    if (create(context) == null) {
                        Utility.notifyErrorToUnity(String.format("showBanner.onError: Error playing banner placement: %s.", placementId));
                    }
                }
            });
        }
    }

    /**
     * Only the muted key is read, and the other VungleAd option keys are ignored. A missing key, a
     * non-boolean value or null options all fall back to muting whenever Unity sound is disabled.
     */
    private BannerAdConfig parseOptions(String options) {
        BannerAdConfig config = new BannerAdConfig();

        if (options != null) {
            final JSONObject obj = (JSONObject) JSONValue.parse(options);
            if (obj.containsKey("muted")) {
                final Object mutedOpt = obj.get("muted");
                if (mutedOpt instanceof Boolean) {
                    config.setMuted((boolean) mutedOpt);
                } else {
                    // default sound state for ads from the unity player
                    config.setMuted(!VunglePlugin.isSoundEnabled);
                }
            } else {
                config.setMuted(!VunglePlugin.isSoundEnabled);
            }
        } else {
            // default sound state for ads from the unity player
            config.setMuted(!VunglePlugin.isSoundEnabled);
        }

        return config;
    }

    /**
     * Builds the container only once adView is set. Its params are sized in pixels from the dp
     * width and height, anchored by gravity, and given cutout-aware offset margins before the view
     * is attached.
     */
    public synchronized FrameLayout create(final Activity activity) {
        Utility.notifyLogToUnity(String.format("Creating banner container(%sx%s): %s", width, height, gravity));
        // Ensure context is valid
        if (activity == null) {
            return null;
        }
        if (this.adView == null) {
            Utility.notifyErrorToUnity(String.format("AdView not set. Banner %s not ready.", placementId));
            return null;
        }
        this.layout = new FrameLayout(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) Utility.convertDpToPixel(activity, width),
                (int) Utility.convertDpToPixel(activity, height),
                gravity);
        // Margins are set before the container is added, so its first layout already respects the
        // offset and any cutout.
        adjustOffset(params);

        this.layout.setBackgroundColor(Color.TRANSPARENT);

        // Banners go straight into the layout; MREC ads are wrapped in a RelativeLayout first.
        if (adView instanceof com.vungle.warren.VungleBanner) {
            this.layout.addView(this.adView);
        } else if (adView instanceof VungleNativeAd) {
            final RelativeLayout bannerContainer = new RelativeLayout(activity);
            bannerContainer.bringToFront();
            bannerContainer.setBackgroundColor(Color.TRANSPARENT);
            bannerContainer.addView(this.adView);
            this.layout.addView(bannerContainer);
        }

        this.layout.bringToFront();

        // Only a standard banner needs renderAd and visibility set here; an MREC view is attached
        // as it is.
        if (adView instanceof com.vungle.warren.VungleBanner) {
            ((com.vungle.warren.VungleBanner) adView).renderAd();
            ((com.vungle.warren.VungleBanner) adView).setAdVisibility(true);
        }

        this.layout.setVisibility(View.VISIBLE);
        // Adds the container over the existing content of the activity; params carry both its size
        // and its margins.
        activity.addContentView(this.layout, params);
        this.layout.invalidate();

        Utility.notifyLogToUnity("Finished creating banner container.");

        return this.layout;
    }

    @Override
    public void close() {
        Utility.notifyLogToUnity(String.format("closeBanner: Preparing to close the banner for placement %s", placementId));
        // The caller waits up to 500 ms for the UI thread to destroy the banner, then returns
        // whether or not it finished. It holds no lock meanwhile, as destroy() takes this one.
        final CountDownLatch latch = new CountDownLatch(1);
        Runnable closeBannerRunnable = new Runnable() {
            @Override
            public void run() {
                Utility.notifyLogToUnity(String.format("Destroying the banner for placement %s", placementId));
                destroy();

                Utility.notifyLogToUnity(String.format("Removing the banner tracking for placement %s", placementId));
                Utility.notifyLogToUnity("closeBanner.latch=1");
                latch.countDown();
                Utility.notifyLogToUnity("closeBanner.latch=0");
            }
        };
        Utility.runSafelyOnUiThread(context, closeBannerRunnable);
        try {
            Utility.notifyLogToUnity(String.format("closeBanner: Waiting for runnable to complete for placement %s", placementId));
            // Whether the wait timed out is not checked: after at most 500 ms close returns and
            // only logs, and destroy may still be pending on the UI thread.
            latch.await(500, TimeUnit.MILLISECONDS);
            Utility.notifyLogToUnity("closeBanner: Either timeout or latchDown()");

        } catch (InterruptedException e) {
            // An interrupted wait is reported to Unity with the placement id, and close then
            // returns.
            Utility.notifyErrorToUnity(String.format("closeBanner.onError(%s):%s", placementId, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Stops the ad and the orientation listener first, then removes the container from its
     * parent and clears layout, so adjustOffset later does nothing and a repeat call skips the
     * view removal.
     */
    public synchronized void destroy() {
        Utility.notifyLogToUnity("Removing the banner.");
        orientationEventListener.disable();
        Utility.notifyLogToUnity(String.format("Container is a %s", adView instanceof com.vungle.warren.VungleBanner ? "VungleBanner" : (adView instanceof VungleNativeAd ? "VungleNativeAd (MREC)" : "Unknown")));
        // A standard banner is hidden, finished and destroyed in that order; an MREC only finishes
        // displaying, and an unset adView skips both.
        if (adView instanceof com.vungle.warren.VungleBanner) {
            final com.vungle.warren.VungleBanner bannerView = (com.vungle.warren.VungleBanner) adView;
            bannerView.setAdVisibility(false);
            bannerView.finishAd();
            bannerView.destroyAd();
        } else if (adView instanceof VungleNativeAd) {
            ((VungleNativeAd) adView).finishDisplayingAd();
        }

        if (layout != null) {
            Utility.notifyLogToUnity("Removing views in the container.");
            // Children are removed first, which also detaches the ad view from the container
            // before the container leaves its parent.
            layout.removeAllViews();

            if (layout.getParent() != null) {
                Utility.notifyLogToUnity("Removing the container from the hierarchy.");
                ((ViewGroup)layout.getParent()).removeView(layout);
            }

            layout = null;
        }
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setPosition(int position) {
        // Only recomputes gravity; a container already shown keeps its old gravity until a new one
        // is created.
        this.position = position;
        this.gravity = Utility.getAndroidPositionFromUnityPosition(position);
    }

    @Override
    public void setOffset(int x, int y) {
        // The new offset is stored before the re-layout is posted, so the runnable reads the
        // latest x and y.
        this.x = x;
        this.y = y;
        adjustOffset();
    }

    @Override
    public void adjustOffset() {
        // Posts to the UI thread of UnityPlayer.currentActivity rather than the stored context.
        Utility.runSafelyOnUiThread(UnityPlayer.currentActivity, new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    final FrameLayout.LayoutParams oldLayoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    // The copy keeps only width, height and gravity; all four margins are
                    // recomputed on it, and setting it back makes the container lay out again.
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(oldLayoutParams.width, oldLayoutParams.height, oldLayoutParams.gravity);
                    adjustOffset(layoutParams);
                    layout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private void adjustOffset(FrameLayout.LayoutParams layoutParams) {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        try {
            // Safe cutout insets are read only on API 28 and newer and only when the decor view
            // returns insets with a cutout; otherwise all four stay 0 and just the offset applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = UnityPlayer.currentActivity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        top = cutout.getSafeInsetTop();
                        bottom = cutout.getSafeInsetBottom();
                        left = cutout.getSafeInsetLeft();
                        right = cutout.getSafeInsetRight();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading insets is reported, and the margins then use the plain
            // offset with whatever insets were read before it.
            Utility.notifyErrorToUnity(e.getLocalizedMessage());
            e.printStackTrace();
        }

        // A negative offset counts from the opposite edge. With a left inset of 0 and a right
        // inset of 30, x = -20 gives leftMargin 0 and rightMargin 50, while x = 20 gives
        // leftMargin 20 and rightMargin 30; the inset is added on both sides either way.
        if (this.x < 0) {
            layoutParams.leftMargin = left;
            layoutParams.rightMargin = Math.abs(this.x) + right;
        } else {
            layoutParams.leftMargin = this.x + left;
            layoutParams.rightMargin = right;
        }

        // y works the same way vertically: y = -10 with a bottom inset of 24 gives bottomMargin 34
        // and a topMargin equal to the top inset.
        if (this.y < 0) {
            layoutParams.topMargin = top;
            layoutParams.bottomMargin = Math.abs(this.y) + bottom;
        } else {
            layoutParams.topMargin = this.y + top;
            layoutParams.bottomMargin = bottom;
        }
    }

    @Override
    public void pause() {
        // On the UI thread: stops the orientation listener so no re-layout is posted while paused,
        // then hides whichever ad type is set; with no adView only the listener changes.
        Utility.runSafelyOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                orientationEventListener.disable();
                if (adView instanceof com.vungle.warren.VungleBanner) {
                    ((com.vungle.warren.VungleBanner) adView).setAdVisibility(false);
                } else if (adView instanceof VungleNativeAd) {
                    ((VungleNativeAd) adView).setAdVisibility(false);
                }
            }
        });
    }

    @Override
    public void resume() {
        // Undoes pause on the UI thread: re-enables the listener and shows whichever ad type is
        // set.
        Utility.runSafelyOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                orientationEventListener.enable();
                if (adView instanceof com.vungle.warren.VungleBanner) {
                    ((com.vungle.warren.VungleBanner) adView).setAdVisibility(true);
                } else if (adView instanceof VungleNativeAd) {
                    ((VungleNativeAd) adView).setAdVisibility(true);
                }
            }
        });
    }

    // Vungle Callbacks
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(final String placementId) {
            Utility.notifyLogToUnity(String.format("loadBanner.onAdLoad(%s)", placementId));
            // Each load outcome ends with notifyAdPlayableToUnity: true here, and false on error
            // after the message and stack trace are logged.
            Utility.notifyAdPlayableToUnity(placementId, true);
        }

        @Override
        public void onError(final String placementId, final VungleException throwable) {
            Utility.notifyErrorToUnity(String.format("loadBanner.onError(%s):%s", placementId, throwable.getMessage()));
            throwable.printStackTrace();
            Utility.notifyAdPlayableToUnity(placementId, false);
        }
    };

    /**
     * Forwards each playback event to Unity one to one; errors pass the placement id as a separate
     * argument and send no playable flag.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {

        @Override
        public void creativeId(String creativeId) {
            // no-op
        }

        @Override
        public void onAdStart(final String placementId) {
            Utility.notifyAdStartToUnity(placementId);
        }

        @Override
        public void onAdEnd(final String placementId, final boolean completed, final boolean isCTAClicked) {
            Utility.notifyAdEndToUnity(placementId, completed, isCTAClicked);
        }

        @Override
        public void onAdEnd(final String placementId) {
            Utility.notifyAdEndToUnity(placementId);
        }

        @Override
        public void onAdClick(final String placementId) {
            Utility.notifyAdClickToUnity(placementId);
        }

        @Override
        public void onAdRewarded(final String placementId) {
            Utility.notifyAdRewardedToUnity(placementId);
        }

        @Override
        public void onAdLeftApplication(final String placementId) {
            Utility.notifyAdLeftApplicationToUnity(placementId);
        }

        @Override
        public void onError(final String placementId, final VungleException throwable) {
            Utility.notifyErrorToUnity(placementId, String.format("playAdCallback.onError(%s):%s", placementId, throwable.getMessage()));
            throwable.printStackTrace();
        }

        @Override
        public void onAdViewed(final String placementId) {
            Utility.notifyAdViewedToUnity(placementId);
        }
    };
}
