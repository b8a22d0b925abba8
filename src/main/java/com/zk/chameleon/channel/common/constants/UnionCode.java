/*
 * Groups fixed keys and codes used across the SDK into nested static classes, one per concern:
 * page-jump types, fragment ids, login and pay modes, preference keys, intent extras and action
 * strings, observer event ids, and server request parameter names. None of these classes hold
 * state. Every member is a compile-time constant, so its value is inlined into callers when they
 * compile, and changing one means recompiling those callers. Several ServerParams names differ
 * from the wire key they hold, so match server fields by the string value, not the constant name.
 */
package com.zk.chameleon.channel.common.constants;

public class UnionCode {
    //页面跳转类型
    public static final class ActivityType {
        /**
         * Apart from TYPE_URL, these values are Chinese display texts rather than ids.
         * TYPE_RECHARGE_VIP_SERVICE and TYPE_RECHARGE_VIP_INTRO both contain a space after VIP.
         */
        public static final String TYPE = "ActivityType";
        //URL
        public static final String TYPE_URL = "type_url";
        //充值-常见问题
        public static final String TYPE_RECHARGE_FAQ = "常见问题";
        //充值-充值记录
        public static final String TYPE_RECHARGE_RECORD = "充值记录";
        //充值-我的礼包
        public static final String TYPE_RECHARGE_MY_FIGT = "我的礼包";
        //充值-积分兑换
        public static final String TYPE_RECHARGE_SCORE_EXCHANGE = "积分兑换";
        //充值-积分说明
        public static final String TYPE_RECHARGE_SCORE_EXPLAIN = "积分说明";
        //充值-VIP服务
        public static final String TYPE_RECHARGE_VIP_SERVICE = "VIP 专属客服";
        //充值-VIP介绍
        public static final String TYPE_RECHARGE_VIP_INTRO = "VIP 服务";
        //充值-游戏礼包
        public static final String TYPE_RECHARGE_GAME_GIFT = "游戏礼包";
        //充值-最新资讯
        public static final String TYPE_RECHARGE_NEWS = "最新资讯";
    }

    // 页面类型
    public static final class FragmentType {
        /**
         * Fragment ids run from 0 to 5 with no gaps, and each one is distinct.
         */
        public static final String TYPE = "FragmentType";
        //默认
        public static final int FRAGMENT_DEFAULT = 0;
        //一键登录
        public static final int FRAGMENT_ONE_KEY_LOGIN = 1;
        //一键注册
        public static final int FRAGMENT_ONE_KEY_REGISTER = 2;
        //手动注册
        public static final int FRAGMENT_REGISTER = 3;
        //手动登录
        public static final int FRAGMENT_LOGIN = 4;
        public static final int FRAGMENT_SERVICE = 5;
    }

    // 登陆方式
    public static final class LoginType {
        public static final int BASE = 0;//本地
        public static final int UNION = 1;//联运
    }

    // 支付方式
    public static final class PayType {
        public static final int BASE = 0;//本地
        public static final int ALI = 1;//支付宝
        /**
         * The values are not consecutive: WX is 6, not 2, so code must not assume a dense range of
         * pay types.
         */
        public static final int WX = 6;//微信
    }

    public static final class SPCode {
        // 用户相关
        public static final String IS_INVOKE_LOGIN = "is_invoke_login";// 登录状态
        public static final String IS_REMEMBER_PASSWORD = "is_remember_password";//是否记住密码
        public static final String IS_SHOW_LOGIN_TAB = "is_show_login_tab";//登录页 tab 类型
        public static final String IS_LOGIN = "is_login";//登录状态

        // 旧版本用户信息
        public static final String OLD_USER_INFO_FILE = "jh_user_info";// 用户信息
        public static final String OLD_USER_NAME = "user_name";//账号
        public static final String OLD_PASSWORD = "password";//密码
    }

    public static final class IntentParam {
        public static final String EXTRA_TARGET_TAB = "target_tab";// 登录页的TAB
        public static final String EXTRA_ACCOUNT = "account";//账号
        /**
         * The action strings share one prefix and differ by suffix. ACITON_USER_CENTER_TARGET adds
         * one more segment after the prefix.
         */
        public static final String ACITON_ON_EXIT = "com.dalan.onExit";//退出
        public static final String ACITON_ON_PAUSE = "com.dalan.onPause";
        public static final String ACITON_ON_STOP = "com.dalan.onStop";
        public static final String ACITON_ON_RESUME = "com.dalan.onResume";
        public static final String ACITON_USER_CENTER_TARGET = "com.dalan.userCenter.target";//跳转页面
    }

    public static final class ObserverEvent {//观察者模式
        /**
         * Each event is an offset from ObserverEvent_BASE, which gives 501 for ON_CREATE up to 505
         * for ON_LOGIN_SUCCESS. A new event would take BASE + 6 to keep the ids unique.
         */
        public static final int ObserverEvent_BASE = 500;
        public static final int ON_CREATE = ObserverEvent_BASE + 1;        // activity 生命周期
        public static final int ON_PAUSE = ObserverEvent_BASE + 2;        // activity 生命周期
        public static final int ON_RESUME = ObserverEvent_BASE + 3;        // activity 生命周期
        public static final int ON_PAY_SUCCESS = ObserverEvent_BASE + 4;        // 支付成功
        public static final int ON_LOGIN_SUCCESS = ObserverEvent_BASE + 5;        // 登录成功
    }

    // 服务端的请求参数
    public static final class ServerParams {
        // 公共的
        public static final String ACTION_TYPE = "action_type";
        public static final String APP_DATA = "app_data";
        /**
         * ServiceInfo writes the signature under this key. Its sign methods also hash any "sign"
         * entry the map already holds.
         */
        public static final String SIGN = "sign";                            // 签名
        /**
         * The wire key is "extra". ServiceInfo.putSignAndExtraData adds it after signing.
         */
        public static final String EXTRA_DATA = "extra";                          // 附加数据
        public static final String SDK_VERSION = "sdk_version";
        // 设备信息
        public static final String DEVICE_ID = "client_id";                  // 设备标识
        /**
         * ServiceInfo.putClientInfoAndSign adds this entry before signing, and
         * putClientInfowithoutSign adds it after signing.
         */
        public static final String CLIENT_INFO = "client_info";              // 设备信息
        public static final String SCREEN_SIZE = "screen_size";                     // 分辨率
        /**
         * The constant FROM holds the key "os".
         */
        public static final String FROM = "os";
        public static final String SYSTEM_VERSION = "system_version";              // 操作系统版本
        public static final String IMEI = "imei";                           // imei
        public static final String IMSI = "imsi";                           // imsi

        // 基础的
        public static final String UNION_USER_ID = "user_id";                     // 用户id
        public static final String CODE = "code";
        public static final String ORDER = "order";                          // 订单号
        public static final String EXTEND = "extend";                         // 扩展列表
        public static final String TIME = "time";                            // 时间

        // APP信息
        public static final String APP_NAME = "application_name";
        public static final String APPLICATION_VERSION = "application_version";
        public static final String PACKAGE_NAME = "package_name";

        // 联运参数
        public static final String UNION_USER_ACCOUNT = "login_username";            // 联运用户账号
        /**
         * "app_id" and "ad_id" match the literal keys ServiceInfo.getServerPublicParams puts, so
         * UNION_APP_ID and UNION_CHANNEL name those same entries.
         */
        public static final String UNION_APP_ID = "app_id";                    // 联运应用id
        public static final String ACCESS_TOKEN = "access_token";                   // 联运Token
        public static final String UNION_CHANNEL = "ad_id";                    // 联运渠道
        public static final String UNION_EXTEND = "union_extend";

        // 支付参数
        public static final String PAY_TYPE = "pay_type";                     // 支付类型
        public static final String PRODUCT_ID = "product_id";                  // 商品ID
        public static final String CURRENCY_CODE = "currency_code";
        public static final String PRODUCT_AMOUNT = "product_amount";      // 金额
        public static final String PRODUCT_NAME = "product_name";                     // 商品名称
        public static final String RATE = "rate";                      // 游戏币与真实货币的兑换比例
        public static final String PRODUCT_DESC = "product_desc";                     // 商品描述
        public static final String OUT_TRADE_NO = "out_trade_no";                     // 外部订单号
        public static final String ASYNC_CALLBACK_URL = "callback_url";
        public static final String TOTAL_CHARGE = "total_charge";

        // 绑定信息
        public static final String ROLE_ID = "role_id";                     // 角色ID
        public static final String ROLE_NAME = "role_name";                     // 角色名称
        public static final String SERVER_ID = "server_id";                    // 服务器

        // 账号安全
        public static final String TEL_NUM = "phone";                        // 手机号
        public static final String VERIFY_CODE = "verifycode";                        // 验证码
        /**
         * Holds the same string "password" as SPCode.OLD_PASSWORD, but the two constants sit in
         * different classes.
         */
        public static final String PASSWORD = "password";                        // 密码
        public static final String REAL_NAME = "realname";                        // 实名
        public static final String ID_CARD = "idcard";                        // 身份证

        // 联运参数
        public static final String UNION_PASSWORD = "login_password";             // 联运用户密码
        public static final String UNION_NEW_PASSWORD = "new_password";             // 新密码
        public static final String UNION_REPEAT_PASSWORD = "repeat_password";             // 确认密码
        public static final String UNION_EVENT = "scene"; // 绑定事件类型
        public static final String UNION_EVENT_BIND_TEL = "phone_bind";             // 绑定
        public static final String UNION_EVENT_UNBIND_TEL = "phone_unbunding";             // 解绑
        public static final String UNION_EVENT_FORGET_PASSWORD = "forgot_password";             // 忘记密码
        /**
         * Sits beside new_password and repeat_password. All three are separate request keys, so a
         * password change can send each one on its own.
         */
        public static final String UNION_RAW_PASSWORD = "raw_password";             // 原密码

        public static final String SSID = "ssid";                            // 无线网名
        // Scope
        public static final String SCOPE = "scope";
        public static final String DEVICE_NAME = "device_name";          // 设备名称
    }

}
