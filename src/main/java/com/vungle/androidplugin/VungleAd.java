/*
 * Wraps one Vungle placement for the Unity plugin. load asks the Vungle SDK to fetch the ad, and
 * show turns an optional JSON options string into an AdConfig and plays the placement with it. The
 * two callback objects only forward SDK events to Unity through Utility: load outcomes arrive as a
 * playable flag, and playback as start, end, click, reward, view and error notices. close does
 * nothing.
 */
package com.vungle.androidplugin;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class VungleAd implements IVungleAd {
    private String placementId;

    VungleAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void load() {
        // The SDK answers asynchronously through loadAdCallback, which tells Unity whether this
        // placement is now playable.
        Vungle.loadAd(placementId, loadAdCallback);
    }

    @Override
    public void show() {
        // With null options, parseOptions returns a fresh AdConfig with no setting changed.
        show(null);
    }

    @Override
    public void show(final String options) {
        // Parsing happens inside the runnable given to Utility.runSafelyOnUiThread with the plugin
        // activity, so building the config and calling playAd both happen there rather than on the
        // caller's thread.
        Utility.runSafelyOnUiThread(VunglePlugin.getActivity(),
                new Runnable() {
                    @Override
                    public void run() {
                        AdConfig config = parseOptions(options);
                        Vungle.playAd(placementId, config, playAdCallback);
                    }
                });
    }

    @Override
    public void close() {
    }

    /**
     * Each option sits in its own try block, so a missing key, wrong type or bad number affects
     * only that one setting. When the string does not parse, JSONValue.parse returns null and the
     * config keeps every default.
     */
    private AdConfig parseOptions(String options) {
        AdConfig config = new AdConfig();
        if (options != null) {
            final JSONObject obj = (JSONObject) JSONValue.parse(options);
            if (obj != null) {
                try {
                    // A missing key makes get return null and the unboxing cast throw, so an
                    // absent or non-boolean value mutes the ad whenever Unity sound is disabled.
                    config.setMuted((boolean) obj.get("muted"));
                } catch (Exception e) {
                    // default sound state for ads from the unity player
                    config.setMuted(!VunglePlugin.isSoundEnabled);
                }

                try {
                    Object orientationOpt = obj.get("orientation");
                    if (orientationOpt instanceof Boolean) {
                        // orientation given as a boolean
                        if (!(boolean) orientationOpt) {
                            config.setAdOrientation(2);
                        } else {
                            config.setAdOrientation(0);
                        }
                    } else {
                        // Any non-boolean value goes through its string form: 3 or "3" parses to 3
                        // and the switch sets 1, 8 sets 3, and 7 falls to the default 2. A missing
                        // key gives the string "null", which parseInt rejects, so the catch also
                        // sets 2.
                        int orientationInt = Integer.parseInt(String.valueOf(orientationOpt));
                        switch (orientationInt) {
                            case 1:
                            case 4:
                                config.setAdOrientation(0);
                                break;
                            case 2:
                            case 3:
                            case 5:
                                config.setAdOrientation(1);
                                break;
                            case 8:
                                config.setAdOrientation(3);
                                break;
                            default:
                                config.setAdOrientation(2);
                                break;
                        }
                    }
                } catch (Exception e) {
                    config.setAdOrientation(2);
                }

                try {
                    // These are set on Vungle itself, not on config. If any present value is not a
                    // string the cast throws and no field is set at all; missing keys are passed
                    // as null.
                    String userTag = (String) obj.get("userTag");
                    String alertTitle = (String) obj.get("alertTitle");
                    String alertText = (String) obj.get("alertText");
                    String closeText = (String) obj.get("closeText");
                    String continueText = (String) obj.get("continueText");
                    Vungle.setIncentivizedFields(userTag, alertTitle, alertText, continueText, closeText);
                } catch (Exception e) {
                }

                try {
                    // An absent or non-boolean value turns immersive mode off.
                    config.setImmersiveMode((boolean) obj.get("immersive"));
                } catch (Exception e) {
                    config.setImmersiveMode(false);
                }

                try {
                    // The ordinal must arrive as a JSON string such as "3"; a bare number fails
                    // the String cast and the ordinal is left unset.
                    String ordinal = (String) obj.get("ordinal");
                    config.setOrdinal(Integer.parseInt(ordinal));
                } catch (Exception e) {
                }

                try {
                    config.setBackButtonImmediatelyEnabled((boolean) obj.get("setBackButtonImmediatelyEnabled"));
                } catch (Exception e) {
                }
            }
        }
        return config;
    }

    // Vungle Callbacks
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(final String placementId) {
            Utility.notifyLogToUnity(String.format("loadAd.onAdLoad(%s)", placementId));
            // Each load outcome ends with notifyAdPlayableToUnity: true here, and false on error
            // after the message and stack trace are logged.
            Utility.notifyAdPlayableToUnity(placementId, true);
        }

        @Override
        public void onError(final String placementId, final VungleException throwable) {
            Utility.notifyErrorToUnity(String.format("loadAd.onError(%s):%s", placementId, throwable.getMessage()));
            throwable.printStackTrace();
            Utility.notifyAdPlayableToUnity(placementId, false);
        }
    };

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
            // Unlike load errors, play errors pass the placement id as a separate argument and
            // send no playable flag.
            Utility.notifyErrorToUnity(placementId, String.format("playAdCallback.onError(%s):%s", placementId, throwable.getMessage()));
            throwable.printStackTrace();
        }

        @Override
        public void onAdViewed(final String placementId) {
            Utility.notifyAdViewedToUnity(placementId);
        }
    };
}
