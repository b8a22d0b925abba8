/*
 * Reads the SDK's settings from the app manifest's metadata through a process-wide SdkInfo,
 * caching each value in a field after its first lookup. getInstance creates the shared object, and
 * init must then give it the application context, because every lazy getter reads mContext. String
 * getters go through the static getMetaData, and isDebugEnable goes through getBooleanMetaData.
 * getZKAdConfigJson separately parses a JSON asset into a string map.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zk.chameleon.channel.utils.GsonUtil;
import com.zk.chameleon.channel.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class SdkInfo {

  /**
   * Reported as sdk_version in the maps built by DeviceInfo.
   */
  private static final String SDK_VERSION = "1.1.0";

  /**
   * Manifest metadata key names: each getter returns the value the app declares under the matching
   * key.
   */
  private static final String UNION_APP_ID = "ZK_APPID";

  private static final String UNION_APP_KEY = "ZK_APPKEY";

  private static final String AGENT_APP_ID = "ZK_AGNET_APPID";
  private static final String AGENT_APP_KEY = "ZK_AGENT_KEY";

  private static final String UNION_CHANNEL = "ZK_Channel";

  private static final String UNION_SERVER_SECRET = "ZK_SERVER_SECRET";

  private static final String UNION_ANALYSIS_ID = "ZK_ANALYSIS_ID";

  private static final String UNION_DEBUG = "ZK_DEBUG";


  private Context mContext;
  private static SdkInfo sInstance;
  private String mUnionAppId;
  private String mAgentAppId;
  private String mUnionAppKey;
  private String mAgentAppKey;
  private String mUnionChannel;
  private String mUnionServerSecret;
  private String mAnalysisId;
  private String mPackageName;
  /**
   * Boxed so that null can mean not yet read.
   */
  private Boolean mDebugEnable;

  public SdkInfo() {
  }

  /**
   * Returns null and leaves mContext unset while getInstance has not created the shared object.
   * Otherwise it stores the application context.
   */
  public SdkInfo init(Context context) {
    if (null == sInstance) {
      return null;
    }
    mContext = context.getApplicationContext();
    return sInstance;
  }

  public static SdkInfo getInstance() {
    if (null == sInstance) {
      sInstance = new SdkInfo();
    }
    return sInstance;
  }

  public String getSdkVersion() {
    return SDK_VERSION;
  }

  public String getAppId() {
    if (null == mUnionAppId) {
      // A null result, from a failed lookup or no metadata bundle, is fetched again on the next
      // call. A missing key comes back as the string "null", which is non-null and so stays
      // cached.
      mUnionAppId = getMetaData(mContext, UNION_APP_ID);
    }
    return mUnionAppId;
  }

  public String getAgentAppId() {
    if (null == mAgentAppId) {
      mAgentAppId = getMetaData(mContext, AGENT_APP_ID);
    }
    return mAgentAppId;
  }

  public String getUnionChannel() {
    if (null == mUnionChannel) {
      mUnionChannel = getMetaData(mContext, UNION_CHANNEL);
    }
    return mUnionChannel;
  }

  public String getUnionServerSecret() {
    if (null == mUnionServerSecret) {
      mUnionServerSecret = getMetaData(mContext, UNION_SERVER_SECRET);
    }
    return mUnionServerSecret;
  }

  public String getUnionAnalysisId() {
    if (null == mAnalysisId) {
      mAnalysisId = getMetaData(mContext, UNION_ANALYSIS_ID);
    }
    return mAnalysisId;
  }

  public String getPackageName() {
    if (null == mPackageName) {
      mPackageName = mContext.getPackageName();
    }
    return mPackageName;
  }

  public boolean isDebugEnable() {
    if (null == mDebugEnable) {
      // getBooleanMetaData never returns null, so the first answer is cached for good; a missing
      // key reads as false.
      mDebugEnable = getBooleanMetaData(UNION_DEBUG);
    }
    return mDebugEnable;
  }

  public String getUnionAppKey() {
    if (null == mUnionAppKey) {
      mUnionAppKey = getMetaData(mContext, UNION_APP_KEY);
    }
    return mUnionAppKey;
  }

  public String getAgentAppKey() {
    if (null == mAgentAppKey) {
      mAgentAppKey = getMetaData(mContext, AGENT_APP_KEY);
    }
    return mAgentAppKey;
  }



  /**
   * Returns "" when the package lookup fails or there is no metadata bundle. Bundle.getString
   * gives null for a missing key or a value that is not a string.
   */
  private String getStringMetaData(String keyName) {

    ApplicationInfo applicationInfo;
    try {
      applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
              PackageManager.GET_META_DATA);

    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e( "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
      e.printStackTrace();
      return "";
    }
    if (applicationInfo.metaData != null) {
      return applicationInfo.metaData.getString(keyName);
    }
    LogUtil.w("sdkinfo metaData is null");
    return "";
  }

  /**
   * Returns -1 when the lookup fails or there is no bundle, while a missing key gives
   * Bundle.getInt's default 0.
   */
  private Integer getIntegerMetaData(String keyName) {

    ApplicationInfo applicationInfo;
    try {
      applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
              PackageManager.GET_META_DATA);

    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
      e.printStackTrace();
      return -1;
    }
    if (applicationInfo.metaData != null) {
      return applicationInfo.metaData.getInt(keyName);
    }
    LogUtil.w("sdkinfo metaData is null");
    return -1;
  }

  private Boolean getBooleanMetaData(String keyName) {

    ApplicationInfo applicationInfo;
    try {
      applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
              PackageManager.GET_META_DATA);

    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
      e.printStackTrace();
      return false;
    }
    if (applicationInfo.metaData != null) {
      return applicationInfo.metaData.getBoolean(keyName);
    }
    LogUtil.w("sdkinfo metaData is null");
    return false;
  }

  /**
   * String.valueOf accepts any stored type, so integer metadata 10001 comes back as "10001" and a
   * missing key as "null". Null is returned only when the package lookup fails or there is no
   * metadata bundle.
   */
  public static String getMetaData(Context context, String keyName) {

    ApplicationInfo applicationInfo = null;
    try {
      applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);

    } catch (PackageManager.NameNotFoundException e) {
      LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
      e.printStackTrace();
      return null;
    }
    if (applicationInfo.metaData != null) {
      return String.valueOf(applicationInfo.metaData.get(keyName));
    }
    LogUtil.w("sdkinfo metaData is null");
    return null;
  }

  public Map<String, String> getZKAdConfigJson(Context context){
    try {

      // Reads zkChannelAd.json from the app's assets, decoded as UTF-8.
      InputStream is = context.getAssets().open("zkChannelAd.json");

      BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line;
      StringBuilder stringBuilder = new StringBuilder();
      while ((line = bf.readLine()) != null) {
        // Lines are joined with no separator; the newlines dropped here are whitespace between
        // JSON tokens.
        stringBuilder.append(line);
      }
      is.close();
      bf.close();
      LogUtil.d("===zkjson from StringBuilder, json string: " + stringBuilder.toString());
      // GsonUtil turns the text into the string map. Any exception from reading or parsing is
      // logged, and the method returns null.
      return GsonUtil.getJsonMap(stringBuilder.toString());
    } catch (IOException e) {
      LogUtil.e("getConfigJson, IOException. error=" + e.getMessage());
      e.printStackTrace();
    } catch (Exception e) {
      LogUtil.e("getConfigJson, Exception. error=" + e.getMessage());
      e.printStackTrace();
    }

    return null;
  }


}
