/*
 * Calls the JavaScript bridge object directly, as the page would, and checks each answer that the
 * activity writes back as a javascript: URL. The URL names the page's callback and carries a
 * state, a message and data. The bridge is taken from the WebView's registered interfaces after a
 * launch. Answers are loaded on the main looper, so pageGot idles before reading the last loaded
 * URL. The tests cover init, SDK info, signing, login, logout, pay, rewarded ads, player-info
 * reports, opening a URL in a browser and printing the page's HTML.
 */
package com.galratro.h5shellsdk;

import static com.galratro.h5shellsdk.H5GameActivityTest.ENTRY_URL;
import static com.galratro.h5shellsdk.H5GameStart.idle;
import static com.galratro.h5shellsdk.H5GameStart.launch;
import static com.galratro.h5shellsdk.H5GameStart.loadedUrl;
import static com.galratro.h5shellsdk.H5GameStart.page;
import static com.zk.chameleon.channel.HelpersTest.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.adnetwork.stub.StubAdManager;
import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.welrilio.channel.guopanchannel.GalraTroGuopanChannelAPI;
import com.zk.chameleon.channel.ChannelInterface;
import com.zk.chameleon.channel.ad.IZKAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * The page's calls on the ZKh5game object that the game view registered.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameJsImplTest {

    /**
     * Answer on success: state 1 and data as an empty object inside a string, wrapped in
     * parentheses so the URL reads as a call, as in javascript:onInit({...}).
     */
    private static final String OK = "({\"state\":1,\"msg\":\"success\",\"data\":\"{}\"})";
    /**
     * Answer on failure: state 0 and message fail, with the same data.
     */
    private static final String FAIL = "({\"state\":0,\"msg\":\"fail\",\"data\":\"{}\"})";

    private final GPApiStandIn sdk = GPApiStandIn.INSTANCE;
    private H5GameActivity activity;
    private H5GameJsImpl page;

    @Before
    public void startTheGame() {
        activity = launch();
        // The bridge registered under INTERFACE_NAME; calling it directly skips the JavaScript
        // engine.
        page = (H5GameJsImpl) shadowOf(page(activity)).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    private String pageGot() {
        idle();
        return loadedUrl(activity);
    }

    @Test
    public void sdkInitAnswersTheInitStateAndInitialisesTheAdAdapter() {
        page.sdkInit("{\"callback\":\"onInit\"}");
        assertEquals("javascript:onInit" + OK, pageGot());
        // sdkInit also installs the ad adapter, which here is StubAdManager from the test
        // classpath.
        assertTrue(IZKAdManager.getInstance() instanceof StubAdManager);

        // Setting the static init flag to failed turns the same call's answer into FAIL.
        H5GameActivity.isInit = H5GameActivity.INIT_FAIL;
        page.sdkInit("{\"callback\":\"onInit\"}");
        assertEquals("javascript:onInit" + FAIL, pageGot());
    }

    @Test
    public void getSdkInfoGivesTheManifestIds() {
        // The key order is fixed; app_id and ad_id come from the manifest meta-data.
        assertEquals("{\"ad_id\":\"20001\",\"app_id\":\"10001\",\"sdk_version\":\"1.1.0\"}", page.getSdkInfo());
    }

    @Test
    public void getSignIsTheMd5OfTheKeySortedParamsAndTheServerSecret() throws Exception {
        // Parameters are sorted by key and joined as key=value with &, then the server secret is
        // appended with no separator before hashing: {c:"x y",b:2,a:"1"} gives a=1&b=2&c=x y plus
        // the secret. Values are not URL-encoded, so the space stays.
        assertEquals(md5("a=1&b=2&c=x yplaceholder-server-secret"), page.getSign("{\"c\":\"x y\",\"b\":2,\"a\":\"1\"}"));
        // Both empty and unparsable input sign the secret alone.
        assertEquals(md5("placeholder-server-secret"), page.getSign("{}"));
        assertEquals(md5("placeholder-server-secret"), page.getSign("not json"));
    }

    @Test
    public void loginAnswersTheLoginDataOnceLoggedInAndFailsBefore() {
        page.login("{\"callback\":\"onLogin\"}");
        String url = pageGot();
        // Unlike OK, data here is a JSON object, not a string.
        assertTrue(url, url.startsWith("javascript:onLogin({\"state\":1,\"msg\":\"success\",\"data\":{"));
        assertTrue(url, url.contains("\"code\":\"" + sdk.getLoginToken() + "\""));

        // Clearing the static login data makes the same call fail.
        H5GameActivity.loginJSONObject = null;
        page.login("{\"callback\":\"onLogin\"}");
        assertEquals("javascript:onLogin" + FAIL, pageGot());
    }

    @Test
    public void onLoginRspKeepsThePartOfTheUidAfterTheUnderscore() {
        // gp_12345 keeps only 12345, which is stored in the channel's static user id.
        page.onLoginRsp("{\"uid\":\"gp_12345\",\"token\":\"t\"}");
        assertEquals("12345", GalraTroGuopanChannelAPI.mUserId);
    }

    @Test
    public void logoutLogsOutOfTheSdkAndGoesBackToLogin() {
        int logins = sdk.logins;
        page.logout("{}");
        idle();
        assertEquals(logins + 1, sdk.logins);
        // Logout brings the splash back, counts one more login and reloads the entry URL.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) activity.findViewById(R.id.h5layout)).getChildAt(1).getVisibility());
        assertEquals(ENTRY_URL, loadedUrl(activity));
    }

    /**
     * total_charge 650 becomes a payment price of 6.5, that is 650 / 100, and the other fields map
     * one to one.
     */
    private static final String ORDER = "{\"out_trade_no\":\"T100\",\"total_charge\":650,\"callback_url\":\"https://game.example/cb\","
            + "\"product_id\":\"gem65\",\"product_name\":\"65 gems\",\"product_desc\":\"a bag of gems\",\"product_amount\":65,"
            + "\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"extend\":\"x\",\"callback\":\"onPay\"}";

    @Test
    public void payHandsTheOrderToTheChannelAndAnswersUnpaid() {
        page.pay(ORDER);
        // With no purchase status queued, pay answers FAIL and still hands the order on.
        assertEquals("javascript:onPay" + FAIL, pageGot());
        GPSDKGamePayment payment = sdk.lastPayment;
        assertEquals(6.5f, payment.mItemPrice, 0);
        assertEquals("65 gems", payment.mItemName);
        assertEquals("gem65", payment.mItemId);
        assertEquals("T100", payment.mSerialNumber);
        assertEquals("r1", payment.mPlayerId);
        assertEquals("Hero", payment.mPlayerNickName);
        assertEquals("s1", payment.mServerId);
    }

    @Test
    public void payAnswersPaidWhenTheSdkSaysSo() {
        // Queuing status 0 for the next buy makes the page's answer OK.
        sdk.answerNextBuy(0);
        page.pay(ORDER);
        assertEquals("javascript:onPay" + OK, pageGot());
    }

    @Test
    public void rewardedVideoAdShowsTheManifestCodeAndRewardsThePage() {
        page.sdkInit("{\"callback\":\"onInit\"}");
        page.createRewardedVideoAd("{\"callback\":\"onReward\"}");
        assertEquals("javascript:onReward" + OK, pageGot());
        // The ad code id comes from the manifest meta-data, not from the page's arguments.
        assertEquals("placeholder-reward-code", ((StubAdManager) IZKAdManager.getInstance()).lastCodeId);
    }

    @Test
    public void reportInfoAndUploadUserDataReachThePlayerInfoUpload() {
        // createRole maps to player-info type 102, enter to 100 and levelUp to 101; uploadUserData
        // takes the same events.
        page.reportInfo("{\"event\":\"createRole\",\"role_id_s\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"1\"}");
        assertEquals(102, sdk.lastPlayerInfo.mType);
        assertEquals("r1", sdk.lastPlayerInfo.mPlayerId);
        page.reportInfo("{\"event\":\"enter\"}");
        assertEquals(100, sdk.lastPlayerInfo.mType);
        page.uploadUserData("{\"event\":\"levelUp\"}");
        assertEquals(101, sdk.lastPlayerInfo.mType);
    }

    @Test
    public void reportInfoRefusesAnUnknownEvent() {
        // Cleared so that a null afterwards shows no upload happened.
        sdk.lastPlayerInfo = null;
        page.reportInfo("{\"event\":\"chat\"}");
        assertNull(sdk.lastPlayerInfo);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("h5 reportInfo event type incorrect")));
    }

    @Test
    public void checkContentOpensTheUrlInABrowserWithHttpsAdded() {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registers a browser for https only, which is enough to resolve the view intent.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        page.checkContent("{\"params\":{\"type\":\"callUrl\",\"data\":\"news.game.example/today\"},\"callback\":\"onCheck\"}");

        assertEquals("https://news.game.example/today", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("javascript:onCheck" + OK, pageGot());
    }

    @Test
    public void checkContentWithoutABrowserToastsAndStillAnswers() {
        page.checkContent("{\"params\":{\"type\":\"callUrl\",\"data\":\"https://news.game.example\"},\"callback\":\"onCheck\"}");

        // When no activity can handle the intent, nothing starts and a toast reports it, yet the
        // page still gets OK.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("未找到可用的浏览器", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onCheck" + OK, pageGot());
    }

    @Test
    public void getHtmlContentPrintsThePage() {
        // System.out is swapped for a buffer and restored in finally, so later tests print
        // normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            page.getHtmlContent("<p>hi</p>");
        } finally {
            System.setOut(out);
        }
        // The HTML is printed after a fixed prefix.
        assertEquals("====>html=<p>hi</p>", printed.toString().trim());
    }
}
