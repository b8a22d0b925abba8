package com.adnetwork.stub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zk.chameleon.channel.ad.IZKAdManager;
import com.zk.chameleon.channel.ad.ZKAdListener;

/**
 * Stand-in for the ad network's adapter (the ad service is not rebuilt), named in the manifest's
 * ZKFX_AD_CHANNEL_CLASS. An ad with a code id shows at once and rewards the player.
 */
public class StubAdManager extends IZKAdManager {

    private ZKAdListener listener;

    /** The code id of the last ad shown, for tests to read. */
    public String lastCodeId;

    @Override
    public void initAd(Context context, ZKAdListener listener) {
        this.listener = listener;
        listener.onAdReady();
    }

    @Override
    public void releaseAd() {
        listener = null;
    }

    @Override
    public void adShow(Activity activity, String codeId) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(codeId) || "null".equals(codeId)) {
            listener.onAdShowError("no ad code id");
            return;
        }
        lastCodeId = codeId;
        listener.onAdShow();
        listener.onAdRewarded(1);
        listener.onAdClose();
    }
}
