package com.galratro.h5shellsdk.specialweb;

import android.app.Activity;

/**
 * What a game supplies so that GameWebViewClient can serve its requests from local assets.
 */
public interface IGameDifCompatible {
    /**
     * False turns local loading off for this game, so GameWebViewClient serves nothing from
     * assets.
     */
    boolean canLoadLocal();

    ResourceResponse getLocalResResponse(String url, String path);

    String getLocalResourceResponse(String url);

    String transferGameUrl(Activity activity, String url);
}
