/*
 * Application subclass that forwards attachBaseContext, onCreate and onConfigurationChanged to
 * overridable do* hooks, each called after the superclass method. By default only doCreate does
 * work: it gathers device info, then SDK info, then loads the channel object, in that order.
 */
package com.zk.chameleon.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;

/**
 * 继承Application，主要是利用application生命周期相关
 */
public class ChannelProxyApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        doAttachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        doCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doConfigurationChanged(this,newConfig);
    }

    /**
     * 重写该方法，可以在其中初始化自己第三方sdk的一些信息
     * 该方法是框架内部的
     * @param application
     */
    public void doCreate(Application application) {
        //获取设备信息
        DeviceInfo.getInstance().init(application);
        //获取sdk信息
        SdkInfo.getInstance().init(application);
        //加载渠道对象
        ZKChannelInterface.loadChannelImp(application);
    }

    /**
     * Called after super.attachBaseContext, so the base context is already attached when an
     * override runs.
     */
    public void doAttachBaseContext(Application application,Context base) {

    }

    public void doConfigurationChanged(Application application,Configuration newConfig) {
    }
}
