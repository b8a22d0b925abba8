/*
 * Hosts an HTML5 game in an X5 WebView behind a channel SDK that handles init, login, exit and
 * lifecycle events. onCreate loads the channel implementation, builds a splash image over the
 * layout and a loading dialog, then starts channel init. A successful init triggers login, and a
 * successful login calls enterGame. enterGame installs a WebViewClient and loads the entry URL
 * from getRequestUrl. A logout puts the splash back, blanks the WebView and starts login again.
 * Init state and the last login result live in static fields.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galratro.h5shellsdk.specialweb.GameDifCommonImp;
import com.galratro.h5shellsdk.specialweb.ResourceResponse;
import com.galratro.h5shellsdk.utils.DialogUtil;
import com.galratro.h5shellsdk.utils.LogUtil;
import com.zk.chameleon.channel.ChannelInterface;
import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.res.UIManager;

import org.json.JSONObject;

public class H5GameActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private RelativeLayout h5Layout;
    private WebView mH5GameWebview;

    private static final String H5_ADDRESS = "ZK_H5_ADDRESS";
    private ImageView splashView;

    public static final int IS_NOT_INIT = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    /**
     * Static, so it outlives this instance within the process. The splash click handler reads it
     * to decide whether tapping may start a login.
     */
    public static int isInit = IS_NOT_INIT;
    /**
     * Holds the message from the last successful channel login.
     */
    public static JSONObject loginJSONObject;

    private Dialog loadingDialog;

    /**
     * Only assigned by specialWeb(true). mWebViewClient dereferences it on every page finish and
     * request.
     */
    public GameWebViewClient mGameWebViewClient;
    /**
     * When true, login() skips the channel and goes straight to enterGame.
     */
    boolean loggedIn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Loads the channel implementation before any of the ChannelInterface init, login and
        // lifecycle calls made later in this class.
        ChannelInterface.loadChannelImp(this);

        initView();

        // Must follow initView, because initVariable shows loadingDialog, which initView creates.
        initVariable();

        initListener();


    }


    public void getAndroidID() {
        LogUtil.d("===getAndroidID2", "mAndroidId: "+getDefImeiID());
    }
    public String getDefImeiID(){

        // Returns "UNKNOWN" when ANDROID_ID is null or empty. Otherwise it returns the ID with a
        // fixed suffix appended.
        String androidId= Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "UNKNOWN";
        }else{
            return androidId+ "z147k";
        }

    }

    private void test(String tag,String tag2){
        LogUtil.d("tag",tag);
        LogUtil.d("tag2",tag2);
    }


    /**
     * Client installed only by specialWeb(true), pairing the X5 callbacks with GameWebViewClient
     * for local-asset interception.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("====wa1","onPageFinished:"+url);
            mGameWebViewClient.onPageFinished(view,url);

            if (loadingDialog.isShowing()) {
                loadingDialog.hide();
                loadingDialog.dismiss();
            }
            mH5GameWebview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("====wa1","onReceivedError:"+description);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            //将shouldInterceptRequest接口返回值要求的类型转换为X5的类型进行返回
            ResourceResponse response = mGameWebViewClient.shouldInterceptRequest(getRequestUrl(),url);
            if (response == null) {
                return null;
            } else {
                // Without headers the three-argument X5 constructor is used. With headers the
                // response is given status 200 "OK" explicitly.
                if (response.responseHeaders == null) {
                    return new WebResourceResponse(response.contentType, response.charset, response.inputStream);
                } else {
                    return new WebResourceResponse(response.contentType, response.charset, 200, "OK", response.responseHeaders, response.inputStream);
                }
            }
        }

        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            LogUtil.d("====wa1","shouldOverrideUrlLoading:"+url);
            if (url == null) return false;
            LogUtil.d("====wa2","====wa22222");

            // The WebView cache is cleared on every navigation. http and https URLs are loaded in
            // place, and any other scheme also returns true without loading. An exception returns
            // false.
            mH5GameWebview.clearCache(true);
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return true;
                }
            }catch(Exception e) {
                return false;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        LogUtil.d("onPause");
        super.onPause();
        ChannelInterface.onPause(this);
        if (mH5GameWebview != null) {
            mH5GameWebview.onPause();
        }

    }



    @Override
    protected void onRestart() {
        LogUtil.d("onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs on every resume so the immersive flags are applied again after the app comes back
        // to the foreground.
        hideBottomUIMenu();
        LogUtil.d("onResume");
        super.onResume();
        ChannelInterface.onResume(this);
        if (mH5GameWebview != null) {
            mH5GameWebview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
        if (mH5GameWebview != null) {
            mH5GameWebview.destroy();
        }
        // Ends the whole process after the WebView is destroyed, so the static isInit and
        // loginJSONObject start fresh on the next launch.
        System.exit(0);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setMessage("确定要退出游戏吗?").create().show();
    }

    private void showInitFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the exit button, which finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).setMessage("初始化失败").create().show();
    }

    public String getH5Address() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing metaData bundle throws and yields null. A missing key yields the string
            // "null", because String.valueOf(Object) renders null that way.
            return String.valueOf(appInfo.metaData.get(H5_ADDRESS));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("GameId meta-data not found: " + e.getMessage());
        }
        return null;
    }
    protected void hideBottomUIMenu() {
        // With IMMERSIVE_STICKY, swiping from the edge shows the bars briefly, and they hide again
        // by themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //Activity 启动时调用
    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
    }


    private void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(UIManager.getLayout(this, "zk_activity_h5_wv"));

        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(this,"zk_h5_loaded")));

        h5Layout = findViewById(UIManager.getID(this,"h5layout"));
        // The splash is added last at full size, so it covers the WebView until a non-blank page
        // finishes loading.
        h5Layout.addView(splashView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mH5GameWebview = (H5GameWebview) findViewById(UIManager.getID(this, "wv_h5"));

        loadingDialog = DialogUtil.createDialog(H5GameActivity.this,false,"加载中...");

        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before init succeeds are ignored. After a failed login the splash stays up,
                // and tapping it retries.
                if (isInit == INIT_SUCCESS) {
                    login();
                }
            }
        });
    }

    private void initVariable() {
        LogUtil.d("init");

        loadingDialog.show();

        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(final int status, JSONObject msg) {
                H5GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Any of these three status codes counts as success. The callback posts to
                        // the UI thread because it touches the dialog and starts a login that
                        // changes views.
                        if (status == Constants.ErrorCode.STATUS_OK || status == Constants.ErrorCode.INIT_SUCCESS_CHANNEL
                                || status == Constants.ErrorCode.INIT_SUCCESS_SDK) {
                            LogUtil.d("init 初始化成功");

                            if (loadingDialog.isShowing()) {
                                loadingDialog.hide();
                                loadingDialog.dismiss();
                            }
                            isInit = INIT_SUCCESS;
                            login();
                        } else {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.hide();
                                loadingDialog.dismiss();
                            }

                            LogUtil.d("init 初始化失败");
                            showInitFailedDialog();
                            isInit = INIT_FAIL;
                        }
                    }
                });
            }
        });
    }

    private void login() {
        if (loggedIn) {
            enterGame();
            return;
        }
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                if (status == Constants.ErrorCode.STATUS_OK) {
                    // Stored before enterGame runs, because enterGame is posted to the UI thread
                    // and this callback may arrive on another thread.
                    loginJSONObject = msg;
                    LogUtil.d("h5 login 成功");

                    H5GameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enterGame();
                        }
                    });

                } else {
                    // Failure only logs. The splash stays visible, and a tap starts the next
                    // attempt.
                    LogUtil.d("h5 login 失败");
                }
            }
        }, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                LogUtil.d("h5 onAccountLogout");
                splashView.setVisibility(View.VISIBLE);

                // about:blank clears the running game. The non-blank check in the page-finished
                // handler keeps the splash visible for this load.
                mH5GameWebview.loadUrl("about:blank");
                mH5GameWebview.setVisibility(View.GONE);

                login();
            }
        });
    }

    private void enterGame() {

        // Called with false on every entry, so a fresh inline client replaces the previous one
        // before each load.
        specialWeb(false); //初始化webview

        mH5GameWebview.loadUrl(getRequestUrl());


    }

    public String getRequestUrl(){
        String url = "", h5Url = "";
        // UIManager returns 0 when no h5_url string resource exists, and then the lookup is
        // skipped.
        int h5UrlResId = UIManager.getString(this, "h5_url");

        if(h5UrlResId != 0 )
            h5Url = getString(h5UrlResId);

        if(!TextUtils.isEmpty(h5Url)){
            url = h5Url;
        }else {
            // Used when h5_url is empty, with values from meta-data. For example, ZK_APPID 100 and
            // ZK_Channel 7 give "...game_entry?game_id=100&ad_id=7".
            url = "https://entry.gamehost.example/pages/game_entry?game_id="+ SdkInfo.getMetaData(this,"ZK_APPID")+"&ad_id="+ SdkInfo.getMetaData(this,"ZK_Channel");
        }
        LogUtil.d("url "+url);
        return url;
    }


    private void specialWeb(boolean isGameUseCache){

        // true pairs GameDifCommonImp with GameWebViewClient through the shared mWebViewClient.
        // false installs an inline client that only manages the dialog, the splash and navigation.
        if(isGameUseCache){

            GameDifCommonImp gameDifCommonImp = new GameDifCommonImp(this);
            mGameWebViewClient = new GameWebViewClient(this,gameDifCommonImp);
            mH5GameWebview.setWebViewClient(mWebViewClient);

        }else {

            mH5GameWebview.setWebViewClient(new WebViewClient(){

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Shown at each page start, and dismissed again in onPageFinished.
                    loadingDialog.show();

                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (loadingDialog.isShowing()) {
                        loadingDialog.hide();
                        loadingDialog.dismiss();
                    }
                    LogUtil.d("finish:" + url);

                    // A page finishing at about:blank, as after a logout, leaves the splash on top
                    // and the WebView as it was.
                    if (!url.equals("about:blank")) {
                        splashView.setVisibility(View.GONE);
                        mH5GameWebview.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                    webView.loadUrl(url);
                    // The URL is already loaded explicitly, so true keeps the WebView from loading
                    // it again.
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A page with a certificate error does not load. No proceed path is offered.
                    handler.cancel();
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. The activity finishes only when the channel reports
        // STATUS_EXIT_SUCCESS, and any other status keeps the game running.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                if (status != Constants.ErrorCode.STATUS_EXIT_SUCCESS) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super so the channel SDK receives results from its own login or payment
        // screens.
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Activity's default implementation forwards to onCreate(Bundle), so setup still runs
        // through the one-argument overload. Android calls this overload only for activities
        // declared with persistableMode persistAcrossReboots.
        super.onCreate(savedInstanceState, persistentState);
        LogUtil.d("onCreate "+ savedInstanceState.toString());
    }
    /**
     * 存储需要保存的数据
     * 当应用处于后台并且进程被杀死时，系统会调用这个函数来保存当前界面的状态，
     * 当软件通过后台恢复进程时，Android系统会通过onRestoreInstanceState()函数把onSaveInstanceState所保存的Bundle对象作为参数传递，
     * 此时软件就可以通过Bundle对象来恢复保存在Bundle中的值。(Bundle对象中保存了界面的数据关联信息)
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs. No keys are added to outState, so nothing game-specific is saved for
        // onRestoreInstanceState.
        LogUtil.d("onSaveInstanceState "+ outState.toString());
    }
    /**
     * 恢复界面
     * 该方法在onStart方法和onResume之间执行.
     * @param savedInstanceState the data most recently supplied in
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("onRestoreInstanceState "+ savedInstanceState.toString());
    }

    private void initListener() {}

}
