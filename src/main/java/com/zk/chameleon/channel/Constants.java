/*
 * Key names for login-response JSON and the integer result codes used by channel callbacks.
 * Numbers repeat across meanings: 0 is both login success and exit success, and 1 is both SDK init
 * success and exit failure, so a code is read according to the callback that delivers it.
 */
package com.zk.chameleon.channel;

/**
 * 常量信息
 */
public class Constants {

    public static final class LOGIN_RSP {
        //登录返回数据，用来与手游服务器通讯识别用户

        public final static String LOGIN_INFO = "loginInfo";
        public final static String UID = "uid";
        public final static String CODE = "code";
        public final static String TOKEN = "token";
    }


    public final static class ErrorCode {
        //1为SDK初始化成功
        public static final int INIT_SUCCESS_SDK = 1;
        /**
         * ChannelInterface.init treats 0, 1 and 2 as initialised, so 3 and 1008 leave the SDK
         * uninitialised.
         */
        public static final int INIT_FAIL = 1008;
        public static final int INIT_SUCCESS_CHANNEL = 2;
        public static final int INIT_SUCCESS_OPPO = 3;

        //登录成功
        public final static int STATUS_OK = 0;
        //请求成功
        public final static int STATUS_OK_V2 = 1001;
        //注销，在登录回调中返回4
        public final static int STATUS_LOGIN_LOGOUT = 4;
        //退出成功码0
        public final static int STATUS_EXIT_SUCCESS = 0;
        //退出失败码1
        public final static int STATUS_EXIT_FAILURE = 1;

        public final static int AGENT_STATUS_FAIL = -1;


    }


    public static String TAG = "GALRATRO";

}
