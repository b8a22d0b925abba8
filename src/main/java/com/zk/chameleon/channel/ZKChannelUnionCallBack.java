package com.zk.chameleon.channel;

/**
 * Result of a ZKChannelInterface call as a native game receives it.
 */
public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    /**
     * Only code and msg describe the failure; no result is given.
     */
    void onFailure(int code, String msg);
}
