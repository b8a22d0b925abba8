/*
 * Gives the program one ad manager whose concrete class is chosen at run time. setChannel stores a
 * class name, and getInstance loads that class by reflection and creates it once under
 * double-checked locking. Subclasses supply initAd, releaseAd and the two-argument adShow, while
 * the one-argument adShow reads the code id from the app's manifest metadata.
 */
package com.zk.chameleon.channel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class IZKAdManager {

    private static volatile IZKAdManager _instance;

    private static String channelName;

    /**
     * Must be called before the first getInstance call; once an instance exists, changing the name
     * has no effect.
     */
    public static void setChannel(String channel){
        channelName = channel;
    }

    public static IZKAdManager getInstance() {
        if (_instance == null) {
            synchronized (IZKAdManager.class) {
                if (_instance == null) {
                    try {
                        // The named class needs a public no-argument constructor. If channelName
                        // is null or loading fails, the exception is printed, _instance stays
                        // null, and the next call tries again.
                        _instance = (IZKAdManager) Class.forName(channelName).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return _instance;
    }

    /**
     * 初始化SDK
     */
    public abstract void initAd(final Context context, ZKAdListener listener);



    public abstract void releaseAd();

    /**
     * 展示广告
     */
    public abstract void adShow(final Activity activity, String codeId);

    public void adShow(final Activity activity){
        String codeId = getMetaData(activity,"ZK_ad_codeId");

        adShow(activity, codeId);
    }

    private static String getMetaData(Context context, String name){
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String result = null;
            if (applicationInfo.metaData != null) {
                result = String.valueOf(applicationInfo.metaData.get(name));
                // A missing key makes get return null, which String.valueOf turns into "null";
                // getInt then yields its default 0, so the result is "0". Null comes back only
                // when there is no metadata bundle or the package lookup fails.
                if (result.equals("null")){
                    result = String.valueOf(applicationInfo.metaData.getInt(name));
                }
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
