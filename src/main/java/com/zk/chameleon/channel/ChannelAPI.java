package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base class for one channel SDK integration. Exactly one subclass is created by reflection from
 * manifest metadata and driven through ChannelInterface, so a subclass needs a public no-argument
 * constructor.
 */
public abstract class ChannelAPI {

    /**
     * Optional extra fields merged into the login result map after "code" and "app_id", so a key
     * here with the same name overrides those two.
     */
    public HashMap<String,Object> loginExtra;
    //抽象方法

    /**
     * 渠道SDK的初始化方法
     * @param activity
     * @param deCb
     */
    public abstract void init(Activity activity, IDispatcherCb deCb);

    /**
     * 渠道SDK的登录方法
     * @param activity
     * @param deCb  （自定义参数）
     * @param accountActionListener 账号监听反馈主要用于：如玩家切换账号,开发者需要重新退到登录选择页面.
     */
    public abstract void login(Activity activity, IDispatcherCb deCb, IAccountActionListener accountActionListener);

    /**
     * 如果需要注销功能，需渠道API 实现方法
     * @param activity
     * @param deCb
     */
    public abstract void logout(Activity activity, IDispatcherCb deCb);

    /**
     * 渠道退出SDK 方法
     * @param activity
     * @param deCb
     */
    public abstract void exit(Activity activity, IDispatcherCb deCb);

    /**
     * 渠道支付方法
     * @param activity
     * @param productId
     * @param productItemId
     * @param productName
     * @param productDes
     * @param price
     * @param count
     * @param roleId
     * @param roleName
     * @param orderNO
     * @param meta
     * @param roleLevel
     * @param serverId
     * @param serverName
     * @param vip
     * @param ext2
     * @param ext3
     * @param iDispatcherCb
     */
    public abstract void buy(Activity activity, String productId, int productItemId, String productName, String productDes, String price, int count, String roleId, String roleName, String orderNO,String meta,int roleLevel,String serverId,String serverName,String vip, String ext2, String ext3, IDispatcherCb iDispatcherCb);

    /**
     * Overload for callers without role data. It fills roleLevel 0, serverId "0", serverName "0"
     * and vip "无", and passes ext1 through as meta.
     */
    public void buy(Activity activity, String productId, int productItemId, String productName, String productDes, String price, int count, String roleId, String roleName, String orderNO, String ext1, String ext2,String ext3, IDispatcherCb iDispatcherCb) {
        buy(activity,productId, productItemId, productName, productDes, price, count, roleId, roleName, orderNO, ext1, 0, "0", "0", "无", ext2, ext3, iDispatcherCb);
    }
    /**
     * Same as the overload above but with no ext1. An empty string is passed in the meta position
     * instead.
     */
    public void buy(Activity activity, String productId, int productItemId, String productName, String productDes, String price, int count, String roleId, String roleName, String orderNO, String ext2, String ext3, IDispatcherCb iDispatcherCb) {
        buy(activity,productId, productItemId, productName, productDes, price, count, roleId, roleName, orderNO, "", 0, "0", "0", "无", ext2, ext3, iDispatcherCb);
    }

    /**
     * The default returns null, so callers must treat null as "no pay info" unless a channel
     * overrides this.
     */
    public Map<String, Object> getPayInfo(Activity activity, Map<String, Object> payMap) {
        return null;
    }

    /**
     * 游戏的生命周期需要传递给渠道，所以需要实现下面周期的方法
     * 部分方法可以为空，只是预留给渠道，具体实现，看需求
     */
    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onBackPressed(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject data);

    /**
     * No-op by default. Channels that report view content override it.
     */
    public void uploadViewContent(Activity currentActivity,String tag, JSONObject data) {

    }
}
