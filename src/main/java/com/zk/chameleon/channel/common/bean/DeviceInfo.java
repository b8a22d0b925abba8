/*
 * Collects device and app facts in a process-wide DeviceInfo and packs them into string-keyed maps
 * for reporting. getInstance creates the shared object, and init then stores the application
 * context that most other methods read, so both must run first, in that order. getExtraData,
 * getClientInfo and getExtraDatav2 build their maps from screen size, model, OS and app version,
 * the stored oaid preference and SdkInfo values. prepareExtraData runs the collectors that fill
 * cached lists such as the launcher app list. Several identifiers are cached in static fields, and
 * several map entries are fixed strings.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class DeviceInfo {

  private static DeviceInfo sInstance;

  private Context mContext;

  private int userType = -1;
  /**
   * Install time in milliseconds of the package named com.android.mms, set by getAppList when that
   * package has a launcher entry; it stays -1 otherwise.
   */
  private long firstInstallTime = -1;
  /**
   * Install time in milliseconds of this app, set by getAppList when it meets its own package in
   * the launcher list; it stays -1 until then.
   */
  private long packageTime = -1;
  public long getPackageTime() {
    return packageTime;
  }
  public DeviceInfo() {
  }

  /**
   * Returns null and leaves mContext unset while getInstance has not yet created the shared
   * object. Otherwise it keeps the application context rather than the one passed in.
   */
  public DeviceInfo init(Context context) {
    if (null == sInstance) {
      return null;
    }
    mContext = context.getApplicationContext();

    return sInstance;
  }


  public static DeviceInfo getInstance() {
    if (null == sInstance) {
      sInstance = new DeviceInfo();
    }
    return sInstance;
  }


  /**
   * getAppList does its query on the calling thread, so this call blocks until the app lists are
   * built. getWifiList hands its work to a new thread.
   */
  public void prepareExtraData() {
    getWifiList(mContext);
    getMemory();
    getBattery();
    getAppList();
    getUserType();
    getWifi();
  }

  public int isADB(){
    return 0;
  }

  /**
   * Avoids repeating the maker when the model already starts with it, a case-sensitive test.
   * Manufacturer "acme" with model "X1" gives "Acme X1"; model "acme X1" gives "Acme X1".
   */
  private String getDeviceName() {
    String manufacturer = android.os.Build.MANUFACTURER;
    String model = android.os.Build.MODEL;
    if (model.startsWith(manufacturer)) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  private static String uuid;

  /**
   * Returns the constant "UNKNOWN" whatever uuid holds; uuid is only logged.
   */
  public String getDeviceUUID() {
    LogUtil.d("===getDeviceUUID", "uuid: "+uuid);
    return "UNKNOWN";
  }

  private static String mImei;
  public String getIMEI() {
    LogUtil.d("===getIMEI", "mImei: "+mImei);

      return mImei;

  }

  private static String mIMSI;
  /**
   * Returns a cached non-empty value first. On API 29 and above it returns "UNKNOWN"; otherwise it
   * returns mIMSI as it is, which at that point is null or empty.
   */
  public String getIMSI() {
    LogUtil.d("===getIMSI", "mIMSI: "+mIMSI);

    if (mIMSI!=null && !"".equals(mIMSI)){
      return mIMSI;
    }
    if (Build.VERSION.SDK_INT>=29){
      return "UNKNOWN";
    }
    return mIMSI;
  }

  public String getSystemVersion() {
    return android.os.Build.VERSION.RELEASE;
  }


  /**
   * Reads the default display through the deprecated width and height getters, giving pixels. It
   * needs mContext from init.
   */
  public Point getDisplay() {
    Point point = new Point();
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    point.x = display.getWidth();
    point.y = display.getHeight();

    return point;
  }

  public String getAppName() {
    try {
      PackageManager packageManager = mContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(
              mContext.getPackageName(), 0);
      return packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return null;
  }


  /**
   * Only the first character changes: "acme" becomes "Acme", "Acme" is returned as is, and null or
   * "" gives "".
   */
  private String capitalize(String s) {
    if (s == null || s.length() == 0) {
      return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first)) {
      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }

  /**
   * Returns 1 when the package lookup fails.
   */
  public int getVersionCode() {
    try {
      PackageManager packageManager = mContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
    }
    return 1;
  }

  /**
   * Takes its own context, so it works without init. It returns null on any failure.
   */
  public String getVersionName(Context context) {
    String result = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      result = packageInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private static String app_list_str = null;
  private static String app_list_str_cn = null;

  /**
   * Returns at once only when both the package list and the label list are already cached.
   * Otherwise it rebuilds both.
   */
  public void getAppList() {
        LogUtil.d("===getAppList", "app_list_str: "+app_list_str+"_app_list_str_cn: "+app_list_str_cn);
    if (app_list_str!=null){
        if (app_list_str_cn!=null){
            return;
        }
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every activity that handles MAIN/LAUNCHER. An app with several launcher activities
        // appears more than once.
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(it, 0);
        List<String> app_list = new ArrayList<>();
        List<String> app_list_cn = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
          if (resolveInfo.activityInfo.packageName.equals("com.android.mms")){
            try {
              PackageInfo packinfo = mContext.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
              firstInstallTime = packinfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
          }
          if (resolveInfo.activityInfo.packageName.equals(mContext.getPackageName())){
            try {
              PackageInfo packinfo = mContext.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
              packageTime = packinfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
          }
          // Package names and labels are added in the same step, so index i of both lists
          // describes the same entry.
          app_list.add(resolveInfo.activityInfo.packageName);
          app_list_cn.add(resolveInfo.loadLabel(mContext.getPackageManager()).toString());
        }
        // Both lists are stored as JSON arrays, for example ["a.b","c.d"].
        app_list_str = new Gson().toJson(app_list);
        app_list_str_cn = new Gson().toJson(app_list_cn);

      }
    }).run();
  }

  public void getWifi(){

  }

  private void getWifiList(Context context){
        if (wifi_list!=null){
            return;
        }
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          ConnectivityManager connectivityManager = (ConnectivityManager)
                  context.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {
            String currentSSID = networkInfo.getExtraInfo();
            if (currentSSID != null) {
              // Configured SSIDs come wrapped in double quotes. One leading and one trailing quote
              // are removed, so "\"Office\"" becomes Office.
              if (currentSSID.startsWith("\"")) {
                currentSSID = currentSSID.substring(1);
              }
              if (currentSSID.endsWith("\"")) {
                currentSSID = currentSSID.substring(0, currentSSID.length() - 1);
              }
              wifi_list.add(currentSSID);
            }
          }

          final WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
          // Adds each configured SSID not already in the list, after the same quote trimming.
          for (WifiConfiguration conf : wm.getConfiguredNetworks()) {
            String ssid = conf.SSID;
            if (ssid != null && !wifi_list.contains(ssid)) {
              if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1);
              }
              if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
              }
              wifi_list.add(ssid);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }


      }
    }).start();



  }

  public void getMemory() {


  }

  public void getUserType(){


  }

  private void getBattery(){

  }

  /**
   * Filled by the thread that getWifiList starts; callers can read it while that thread is still
   * adding to it.
   */
  List<String> wifi_list = new ArrayList<>();
  //扩展参数
  public HashMap<String, Object> getExtraData() {
    // Builds a new map on every call. screen_size is width|height in pixels, for example
    // 1080|2340, while client_id, imsi and imei are always the literal "UNKNOW".
    HashMap<String, Object> extra_data = new HashMap<>();
    long screen_size_x = getDisplay().x;
    long screen_size_y = getDisplay().y;
    extra_data.put("screen_size", screen_size_x + "|" + screen_size_y);
    extra_data.put("client_id", "UNKNOW");
    extra_data.put("device_name", getDeviceName());
    extra_data.put("imsi", "UNKNOW");
    extra_data.put("imei", "UNKNOW");
    extra_data.put("system_version", getSystemVersion());
    extra_data.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
    extra_data.put("package_name", SdkInfo.getInstance().getPackageName());
    extra_data.put("application_name", getAppName());
    extra_data.put("application_version", String.valueOf(getVersionCode()));

    // Read from the "zkOaid" preference through PreferenceUtil; this class does not write it.
    extra_data.put("oaid", PreferenceUtil.getString(mContext,"zkOaid"));

    LogUtil.d("extra_data = " + new Gson().toJson(extra_data));
    return extra_data;
  }

  /**
   * defeatTarget returns "unknow", which is never empty, so imei always comes from getIMEI and
   * android_id from getAndroidID.
   */
  public HashMap<String, Object> getExtraDatav2() {
    HashMap<String, Object> extra_data = new HashMap<>();
    extra_data.put("mac", getMAC());
    extra_data.put("imei", !defeatTarget().equals("")?getIMEI():defeatTarget());
    extra_data.put("android_id", !defeatTarget().equals("")?getAndroidID():defeatTarget());
    extra_data.put("oaid", PreferenceUtil.getString(mContext,"zkOaid"));
    extra_data.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
    LogUtil.d("extra_data = " + new Gson().toJson(extra_data));
    return extra_data;
  }


  /**
   * Fills the same keys with the same values as getExtraData; only the log label and the way the
   * version string is built differ.
   */
  public HashMap<String, Object> getClientInfo() {
    HashMap<String, Object> extra_data = new HashMap<>();
    long screen_size_x = getDisplay().x;
    long screen_size_y = getDisplay().y;
    extra_data.put("screen_size", screen_size_x + "|" + screen_size_y);
    extra_data.put("client_id","UNKNOW");
    extra_data.put("device_name", getDeviceName());
    extra_data.put("imsi", "UNKNOW");
    extra_data.put("imei", "UNKNOW");
    extra_data.put("system_version", getSystemVersion());
    extra_data.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
    extra_data.put("package_name", SdkInfo.getInstance().getPackageName());
    extra_data.put("application_name", getAppName());
    extra_data.put("application_version", "" + getVersionCode());
    extra_data.put("oaid", PreferenceUtil.getString(mContext,"zkOaid"));
    LogUtil.d("client info = " + new Gson().toJson(extra_data));
    return extra_data;
  }

  /**
   * 判断是否是刘海屏,华为手机
   * @param context 上下文对象
   * @return true 刘海屏，反之则不是
   */
  public static boolean hasNotchInScreen(Context context) {
    // Looks up a vendor utility class through the context's class loader and calls its static
    // hasNotchInScreen. If the class or method is missing or the call throws, ret stays false.
    boolean ret = false;
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl
              .loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      // The class object is passed as the receiver; a static method ignores it.
      ret = (boolean) get.invoke(HwNotchSizeUtil);
    }catch(ClassNotFoundException e) {
      LogUtil.e("test", "hasNotchInScreen ClassNotFoundException");
    }catch(NoSuchMethodException e) {
      LogUtil.e("test", "hasNotchInScreen NoSuchMethodException");
    }catch(Exception e) {
      LogUtil.e("test", "hasNotchInScreen Exception");
    }catch (Throwable e){

    }
    return ret;
  }

  /**
   * 获取刘海屏尺寸
   * @param context 上下文对象
   * @return 刘海屏尺寸
   */
  public static int[] getNotchSize(Context context) {
    // Starts as {0, 0}, which is returned unchanged when the class, the method or the call fails.
    int[] ret = new int[]{0, 0};
    try {
      ClassLoader cl = context.getClassLoader();
      Class HwNotchSizeUtil = cl
              .loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("getNotchSize");
      ret = (int[]) get.invoke(HwNotchSizeUtil);
    }catch(ClassNotFoundException e) {
      LogUtil.e("haha", "getNotchSize ClassNotFoundException");
    }catch(NoSuchMethodException e) {
      LogUtil.e("haha", "getNotchSize NoSuchMethodException");
    }catch(Exception e) {
      LogUtil.e("haha", "getNotchSize Exception");
    }catch (Throwable e){

    }
    return ret;
  }


  /**
   * 判断是否开启代理
   */
  public int isVpnUsed() {
    // Returns 1 as soon as an interface that is up and has at least one address is named tun0 or
    // ppp0. It returns 0 when there are no interfaces, none match, or an error is thrown.
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      if (interfaces == null) return 0;
      for (NetworkInterface networkInterface : Collections.list(interfaces)) {
        if (!networkInterface.isUp() || networkInterface.getInterfaceAddresses().size() == 0) {
          continue;
        }
        else if ("tun0".equals(networkInterface.getName()) || "ppp0".equals(networkInterface.getName())) {
          return 1;
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return 0;
  }

  private static String mac;

  public String getMAC() {
    LogUtil.d("===getMAC", "mac: "+mac);
    // A cached non-empty address is returned without scanning again. The "" returned for a null
    // hardware address is never cached.
    if (mac != null && !"".equals(mac)) {
      return mac;
    }
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        // 只读取 wlan0 的硬件地址
        if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

        byte[] hardwareAddress = intf.getHardwareAddress();
        if (hardwareAddress == null) {
          return "";
        }

        StringBuilder buf = new StringBuilder();
        // Each byte becomes two uppercase hex digits plus a colon: bytes 0x1A, 0x2B give "1A:2B:".
        for (byte aMac : hardwareAddress) {
          buf.append(String.format("%02X:", aMac));
        }
        // Drops the trailing colon. The length check keeps an empty address from failing here.
        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
        mac = buf.toString();
        return mac;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Returned when no interface is named wlan0, ignoring case, or when listing interfaces throws.
    return "02:00:00:00:00:00";
  }

  private static String mAndroidId;
  public String getAndroidID() {
    LogUtil.d("===getAndroidID", "mAndroidId: "+mAndroidId);
    if (mAndroidId != null && !"".equals(mAndroidId)) {
      return mAndroidId;
    }
    // On API 29 and above, "UNKNOWN" is cached, so later calls return it without reading settings.
    if (Build.VERSION.SDK_INT>=29){
      mAndroidId = "UNKNOWN";
      return mAndroidId;
    }
    mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
    return mAndroidId;
  }

  public long upTime(){
    // Seconds since boot, including deep sleep, truncated: 125999 ms gives 125.
    return SystemClock.elapsedRealtime() / 1000;
  }

  /**
   * 获取设备默认的 userAgent
   *
   */
  public String getDefaultUserAgent() {
    String userAgent = null;
    try {
      // Looks up the static getDefaultUserAgent(Context) by reflection. If that lookup or the call
      // throws, the catch below leaves userAgent null.
      Method method = WebSettings.class
              .getDeclaredMethod("getDefaultUserAgent", Context.class);
      if (method != null) {
        userAgent = (String) method.invoke(WebSettings.class, mContext);
      }
      if (userAgent == null) {
        // Falls back to the http.agent system property when the WebSettings call returns null.
        userAgent = System.getProperty("http.agent");
      }
    } catch (Exception exception) {
    }
    // Null or empty after both attempts yields "UNKNOW".
    if (TextUtils.isEmpty(userAgent)) {
      return "UNKNOW";
    } else {
      return userAgent;
    }
  }

  /**
   * 屏蔽目标检测
   */
  private String defeatTarget(){
    // Returns a fixed non-empty string, which is what makes the checks in getExtraDatav2 always
    // take their first branch.
    return "unknow";
  }
}
