/*
 * Reads configuration strings from the app's own manifest meta-data and caches each one in a
 * static field. Each getter checks its cache, calls getMetaData on a miss, stores the result and
 * returns it. Only a null cache triggers a lookup, so a found value is fixed for the life of the
 * process while a missing key is looked up again on every call. The caches are static and
 * unsynchronized, and they are shared by every Context passed in.
 */
package com.zk.chameleon.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class ZKChannelSdkInfo {
    /**
     * These strings must match the android:name of the meta-data entries declared in the manifest;
     * a mismatch makes the matching getter return null.
     */
    private final static String AGENT_ZK_GameID = "ZKFX_GAMEID";
    private final static String AGENT_ZK_PackageID = "ZKFX_PACKID";
    private final static String AGENT_ZK_ChannelID = "ZKFX_CHLID";
    private static final String AGENT_ZK_CHANNEL_NAME = "ZKFX_CHANNEL_CLASS";
    private static final String AGENT_ZK_AD_CHANNEL_NAME = "ZKFX_AD_CHANNEL_CLASS";
    private static final String UNION_ZK_APP_STORE_TYPE = "ZK_APP_STORE_TYPE";

    /**
     * These fields stay null until the first lookup that finds its key. After that, the Context
     * passed to later calls is no longer consulted.
     */
    private static String mChannelCommonProject;
    private static String mAdChannelCommonProject;
    private static String mChannelAppStoreType;
    private static String game_id;
    private static String package_id;
    private static String channel_id;


    protected static String getAppStoreType(Context activity) {
        // A null result is not cached, so an absent key costs a PackageManager query on each call.
        if (mChannelAppStoreType == null) {
            mChannelAppStoreType = getMetaData(activity, UNION_ZK_APP_STORE_TYPE);
        }
        return mChannelAppStoreType;
    }

    protected static String getChannelProject(Context activity) {
        if (mChannelCommonProject == null) {
            mChannelCommonProject = getMetaData(activity, AGENT_ZK_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }

    protected static String getAdChannelProject(Context activity) {
        if (mAdChannelCommonProject == null) {
            mAdChannelCommonProject = getMetaData(activity, AGENT_ZK_AD_CHANNEL_NAME);
        }
        return mAdChannelCommonProject;
    }

    public static String getAgentChannelID(Context activity) {
        if (channel_id == null) {
            channel_id = getMetaData(activity, AGENT_ZK_ChannelID);
        }
        return channel_id;
    }

    public static String getAgentGameID(Context activity) {
        if (game_id == null) {
            game_id = getMetaData(activity, AGENT_ZK_GameID);
        }
        return game_id;
    }

    public static String getAgentPackageID(Context activity) {
        if (package_id == null) {
            package_id = getMetaData(activity, AGENT_ZK_PackageID);
        }
        return package_id;
    }

    /**
     * Returns null in three cases: the key is absent, the metaData bundle is null, or the own
     * package name cannot be resolved. The last two cases are logged.
     */
    private static String getMetaData(Context activity, String name) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object object = appInfo.metaData.get(name);
                // String.valueOf turns any stored type into text. For example, a numeric manifest
                // value like 1001, which Android stores as an Integer, comes back as "1001".
                return object != null ? String.valueOf(object) : null;
            } else {
                Log.w(Constants.TAG, "sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name rarely fails. When it does, the error is
            // logged and the method falls through to return null.
            Log.e(Constants.TAG, "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
