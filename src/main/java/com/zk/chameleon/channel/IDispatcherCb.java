package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * Result callback of every channel call: a status code and the channel's data, which may be null.
 */
public interface IDispatcherCb {
    /**
     * For exit and buy, status 0 means success; data can be null, so check it first.
     */
    void onFinished(int status, JSONObject data);
}
