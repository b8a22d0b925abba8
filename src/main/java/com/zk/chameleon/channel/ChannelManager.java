/*
 * Lazily created singleton that builds channel objects by reflection. loadChannelAPI creates a
 * named ChannelAPI subclass, and loadAdManager gets the ad manager after setting its channel name.
 * Both log any exception and return null.
 */
package com.zk.chameleon.channel;

import android.util.Log;

import com.zk.chameleon.channel.ad.IZKAdManager;

class ChannelManager {

    private static ChannelManager _manager;

    private ChannelManager() {

    }

    /**
     * 单例模式获取Manager
     * @return
     */
    public static ChannelManager getInstance() {
        // The lock is taken only while the instance is unset, and the inner check stops two
        // threads that both passed the outer check from each creating one.
        if(_manager == null) {
            synchronized (ChannelManager.class) {//保证多线程安全问题
                if(_manager == null) {
                    _manager = new ChannelManager();
                }
            }
        }
        return _manager;
    }

    /**
     * 如果找不到渠道对接，捕获异常，然后提示错误
     * @param channelClassName
     * @return
     */
    ChannelAPI loadChannelAPI(String channelClassName) {
        try {
            Class<?> channelClass = Class.forName(channelClassName);
            return (ChannelAPI) channelClass.newInstance();
        } catch (Exception e) {
            Log.e("ChannelManager","寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return null;
    }

    /**
     * Sets the channel name on IZKAdManager before asking it for the instance;
     * ChannelInterface.initAd keeps the result.
     */
    IZKAdManager loadAdManager(String channelName) {
        try {
            IZKAdManager.setChannel(channelName);
            return IZKAdManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ChannelManager","寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return null;
    }
}
