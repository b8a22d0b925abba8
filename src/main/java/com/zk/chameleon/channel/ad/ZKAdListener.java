package com.zk.chameleon.channel.ad;

/**
 * Events of one ad from the ad network adapter.
 */
public interface ZKAdListener {
    void onAdLoadFailed(String msg);

    void onAdClose();

    void onAdShowError(String msg);

    void onAdReady();

    void onAdClick();

    void onAdShow();

    /**
     * A double, so the reward can be fractional as the network reports it.
     */
    void onAdRewarded(double amount);
}
