package com.zk.chameleon.channel;

import static com.galratro.h5shellsdk.H5GameActivityTest.metaData;
import static com.galratro.h5shellsdk.H5GameStart.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adnetwork.stub.StubAdManager;
import com.flamingo.sdk.access.GPApiStandIn;
import com.galratro.h5shellsdk.H5GameActivityTest.RecordingChannel;
import com.welrilio.channel.guopanchannel.GalraTroGuopanChannelAPI;
import com.zk.chameleon.channel.NativeGameExample.Answer;
import com.zk.chameleon.channel.ad.IZKAdManager;
import com.zk.chameleon.channel.ad.ZKAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prj.chameleon.zkchannelapi.exception.GalraTroRuntimeException;
import stubserver.StubHttpsServer;

/**
 * The channel SDK as a native game calls it, against the stand-in agent server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ZKChannelInterfaceTest {

    /**
     * The singleton that the stub factory hands to the channel, so its recorded payments and
     * player info show what the channel sent.
     */
    private final GPApiStandIn sdk = GPApiStandIn.INSTANCE;
    private StubHttpsServer server;
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        server = StubHttpsServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next request that the stand-in server gets on this path after the one given. */
    private Map<String, String> nextRequest(String path, Map<String, String> before) throws InterruptedException {
        // Compares by reference, not content, so an identical request that arrives later still
        // counts as new. After about ten seconds it gives up and returns the unchanged map.
        for (int i = 0; i < 1000 && server.last(path) == before; i++) {
            Thread.sleep(10);
        }
        return server.last(path);
    }

    private void init() throws InterruptedException {
        Answer<Integer> init = new Answer<>();
        ZKChannelInterface.init(game, init);
        // The channel reports a successful init as the integer 0.
        assertEquals("onSuccess 0", init.await());
    }

    private JSONObject login() throws InterruptedException {
        Answer<JSONObject> login = new Answer<>();
        ZKChannelInterface.login(game, login, () -> {
        });
        // The second await() returns at once, because text is already set. Its text serves as the
        // failure message.
        assertTrue(login.await(), login.await().startsWith("onSuccess"));
        return (JSONObject) login.value;
    }

    @Test
    public void initInitialisesTheChannelAndReportsTheActivation() throws Exception {
        // Taken before init, so nextRequest waits for this init's activation rather than one from
        // an earlier test.
        Map<String, String> before = server.last("/activate/init");
        init();
        Map<String, String> activation = nextRequest("/activate/init", before);
        assertEquals("101", activation.get("game_id"));
        assertEquals("201", activation.get("package_id"));
        assertEquals("301", activation.get("chl_id"));
        assertTrue(activation.get("client_info").contains("\"package_name\":\"com.galratro.h5shellsdk\""));
    }

    @Test
    public void initWithAMissingIdShowsTheExitDialog() {
        // Clearing both the cached static and the manifest entry makes loadChannelImp find no game
        // id.
        ReflectionHelpers.setStaticField(ZKChannelSdkInfo.class, "game_id", null);
        metaData().remove("ZKFX_GAMEID");
        ZKChannelInterface.loadChannelImp(game);
        Answer<Integer> init = new Answer<>();

        ZKChannelInterface.init(game, init);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败,渠道信息为空", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be dismissed, so its only way out is the positive button, which
        // finishes the Activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        // Checked directly without await, because on this path the callback is never invoked.
        assertNull(init.text);
    }

    @Test
    public void initFailureAnswers1008() throws Exception {
        // Without the app key, GPApiStandIn.initSdk finds isSet false and returns
        // INIT_CONFIG_ERROR (2). The interface turns that into failure code 1008.
        metaData().remove("ZK_GUOPAN_APPKEY");
        Answer<Integer> init = new Answer<>();
        ZKChannelInterface.init(game, init);
        assertEquals("onFailure 1008 初始化失败", init.await());
    }

    @Test
    public void loginAuthorizesTheChannelLoginWithTheAgentServer() throws Exception {
        init();
        Map<String, String> before = server.last("/v2//sdk/authorize");

        JSONObject user = login();

        // The stub derives the uin from its running login count, 100000 + logins, so the expected
        // id is read back rather than hard-coded.
        String uin = sdk.getLoginUin();
        // The user id the game gets is the channel id 301, an underscore, then the channel uin,
        // e.g. "301_100001" for the first login.
        assertEquals("301_" + uin, user.getString("user_id"));
        assertFalse(user.getString("session_id").isEmpty());
        assertEquals(uin, GalraTroGuopanChannelAPI.mUserId);
        JSONObject chlInfo = new JSONObject(nextRequest("/v2//sdk/authorize", before).get("chl_info"));
        // The channel's login token is sent to the server as chl_info.code.
        assertEquals(sdk.getLoginToken(), chlInfo.getString("code"));
    }

    @Test
    public void serverRefusalsReachTheCallers() throws Exception {
        Answer<Void> login = new Answer<>();
        // All ids are present here, yet the server still refuses. The refusal comes back as status
        // -1, with state 0 in the payload.
        ZKEventAnalysisCenter.LoginV2("101", "201", "301", new HashMap<>(), login);
        assertEquals("onFinished -1", login.await());
        assertEquals(0, ((JSONObject) login.value).getInt("state"));

        // Without a game_id the server answers HTTP 400.
        List<Answer<Void>> badRequests = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            badRequests.add(new Answer<>());
        }
        // The four requests are sent before any is awaited, so they run side by side. Each has its
        // own Answer.
        ZKEventAnalysisCenter.Login(null, "201", "301", new HashMap<>(), badRequests.get(0));
        ZKEventAnalysisCenter.LoginV2(null, "201", "301", new HashMap<>(), badRequests.get(1));
        ZKEventAnalysisCenter.loginWithoutCode(null, "201", "301", new JSONObject(), badRequests.get(2));
        ZKEventAnalysisCenter.Buy(null, "201", "301", new ZKAgentPayInfo(), badRequests.get(3));
        for (Answer<Void> badRequest : badRequests) {
            assertEquals("onFinished -1", badRequest.await());
        }

        init();
        Answer<Integer> buy = new Answer<>();
        // With an empty order id the order request fails, so the channel payment is never reached
        // and the caller gets -1.
        ZKChannelInterface.buy(game, "", 600, "gem60", "", 60, "", "r1", "Hero", "s1", "Server 1", "", buy);
        assertEquals("onFailure -1 获取订单失败", buy.await());
    }

    @Test
    public void aFailedChannelLoginReachesTheCaller() throws Exception {
        init();
        // The stub uses this code for one login only and then resets to 0, so later tests sign in
        // normally.
        sdk.answerNextLogin(1);
        Answer<JSONObject> login = new Answer<>();
        ZKChannelInterface.login(game, login, () -> {
        });
        // The channel's error code is passed through, and the message is null.
        assertEquals("onFailure 1 null", login.await());
    }

    @Test
    public void channelBuyOverloadsPutExt1AsMetaAndFillTheRoleSlots() {
        RecordingChannel channel = new RecordingChannel();
        // calls is static and shared with other tests, so it is cleared before recording.
        RecordingChannel.calls.clear();
        channel.buy(game, "gem60", 1, "Gems", "60 gems", "600", 60, "r1", "Hero", "o1", "meta-1", "e2", "e3", null);
        channel.buy(game, "gem60", 1, "Gems", "60 gems", "600", 60, "r1", "Hero", "o2", "e2", "e3", null);
        // The 14-argument overload places "meta-1" in the meta slot, while the 13-argument one
        // leaves it empty. Both fill the role slots with "0 0 0 无".
        assertEquals(Arrays.asList("buy o1 meta-1 0 0 0 无 e2 e3", "buy o2  0 0 0 无 e2 e3"), RecordingChannel.calls);
    }

    @Test
    public void everyBuyOverloadOrdersThenPaysThroughTheChannel() throws Exception {
        init();
        List<Answer<Integer>> answers = new ArrayList<>();
        for (int overload = 0; overload < 4; overload++) {
            Answer<Integer> buy = new Answer<>();
            String order = "order-" + overload;
            switch (overload) {
                case 0:
                    ZKChannelInterface.buy(game, order, 600, "gem60", "", 60, "", "r1", "Hero", "s1", "Server 1", "", buy);
                    break;
                case 1:
                    ZKChannelInterface.buy(game, order, 600, "gem60", "", 60, "", "r1", "Hero", "3", 0, "1", "guild", "s1", "Server 1", "", buy);
                    break;
                case 2:
                    ZKChannelInterface.buy(game, order, 600, "gem60", "", 60, "", "r1", "Hero", "3", 0, "1", "guild", "s1", "Server 1", "", new JSONObject(), buy);
                    break;
                default:
                    // Only this overload gets a paid result. The stub resets nextPayErrCode to
                    // PAY_UNPAID after every buy, so the other three are answered as unpaid.
                    sdk.answerNextBuy(0);
                    ZKChannelInterface.buy(game, order, 600, "gem60", "", 60, "", "r1", "Hero", "3", 0, "1", "guild", "s1", "Server 1", "", "", new JSONObject(), buy);
            }
            answers.add(buy);
            // Awaiting first makes sure the stub has received this payment before lastPayment is
            // checked.
            buy.await();
            // The serial number the channel receives is "ZK101-" followed by the game's order id,
            // e.g. "ZK101-order-2".
            assertEquals("ZK101-" + order, sdk.lastPayment.mSerialNumber);
            // An amount of 600 reaches the channel as an item price of 6.
            assertEquals(6f, sdk.lastPayment.mItemPrice, 0);
        }
        // The stub's PAY_UNPAID code 1 comes back as failure 1 with the message 支付失败.
        assertEquals("onFailure 1 支付失败", answers.get(0).text);
        assertEquals("onFailure 1 支付失败", answers.get(1).text);
        assertEquals("onFailure 1 支付失败", answers.get(2).text);
        assertEquals("onSuccess 0", answers.get(3).text);
    }

    @Test
    public void buyBeforeInitThrowsButThe19ArgumentOverloadReturns() {
        // Forces the not-initialised state directly, without calling loadChannelImp or init.
        ReflectionHelpers.setStaticField(ZKChannelInterface.class, "isInit", false);
        Answer<Integer> buy = new Answer<>();
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.buy(game, "o", 600, "g", "", 60, "", "r1", "Hero", "s1", "S", "", buy));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.buy(game, "o", 600, "g", "", 60, "", "r1", "Hero", "3", 0, "1", "p", "s1", "S", "", buy));
        assertThrows(GalraTroRuntimeException.class, () -> ZKChannelInterface.buy(game, "o", 600, "g", "", 60, "", "r1", "Hero", "3", 0, "1", "p", "s1", "S", "", null, buy));
        // This overload neither throws nor answers. The main looper is idled first, so a callback
        // posted there would have been seen.
        ZKChannelInterface.buy(game, "o", 600, "g", "", 60, "", "r1", "Hero", "3", 0, "1", "p", "s1", "S", "", "", null, buy);
        idle();
        assertNull(buy.text);
    }

    @Test
    public void uploadInformationReportsToTheChannelAndTheAgentServer() throws Exception {
        init();
        // Login has to come first, because the role report carries the user id built from the
        // login uin.
        login();
        Map<String, String> roleBefore = server.last("/role/role_change");
        Map<String, String> enterBefore = server.last("/game/game_access");
        JSONObject role = new JSONObject().put("role_id", "r42").put("role_name", "Hero").put("server_id", "s7");

        ZKChannelInterface.uploadInformation(game, InfomationType.ROLE_CREATE, role);
        // ROLE_CREATE reaches the channel as player-info type 102, and the server records it as
        // action_type "0".
        assertEquals(102, sdk.lastPlayerInfo.mType);
        assertEquals("r42", sdk.lastPlayerInfo.mPlayerId);
        Map<String, String> created = nextRequest("/role/role_change", roleBefore);
        assertEquals("0", created.get("action_type"));
        assertEquals("s7", created.get("server_id"));
        assertEquals("301_" + sdk.getLoginUin(), created.get("user_id"));
        assertEquals("r42", new JSONObject(created.get("role_info")).getString("role_id"));

        ZKChannelInterface.uploadInformation(game, InfomationType.ENTER_GAME_SERVER, role);
        // ENTER_GAME_SERVER reaches the channel as type 100 and is sent to the game-access path
        // instead.
        assertEquals(100, sdk.lastPlayerInfo.mType);
        assertEquals("s7", nextRequest("/game/game_access", enterBefore).get("server_id"));
    }

    @Test
    public void logoutLogsTheChannelOutAndExitAnswersQuitOrStay() throws Exception {
        init();
        List<String> logouts = new ArrayList<>();
        Answer<JSONObject> login = new Answer<>();
        ZKChannelInterface.login(game, login, () -> logouts.add("logout"));
        login.await();

        // The stub's logout clears its token and notifies its inner-event observer. The channel
        // then runs the logout callback given at login.
        ZKChannelInterface.logout(game);
        // Runs what is queued on the main looper before the logout callback is checked.
        idle();
        assertNull(sdk.getLoginToken());
        assertEquals(Arrays.asList("logout"), logouts);

        Answer<Integer> quit = new Answer<>();
        ZKChannelInterface.exit(game, quit);
        // By default the stub answers exit with EXIT_QUIT (1), which the interface reports as
        // success 0.
        assertEquals("onSuccess 0", quit.await());
        // Any other result code, here 7, is reported as failure 1 继续游戏. The stub then reverts to
        // quit.
        sdk.answerNextExit(7);
        Answer<Integer> stay = new Answer<>();
        ZKChannelInterface.exit(game, stay);
        assertEquals("onFailure 1 继续游戏", stay.await());
    }

    @Test
    public void adsShowThroughTheAdapterWithPlacementKeysMapped() {
        List<String> events = new ArrayList<>();
        ZKAdListener listener = new ZKAdListener() {
            public void onAdLoadFailed(String msg) {
                events.add("loadFailed");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onAdShowError(String msg) {
                events.add("showError");
            }

            public void onAdReady() {
                events.add("ready");
            }

            public void onAdClick() {
                events.add("click");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onAdRewarded(double amount) {
                events.add("rewarded " + amount);
            }
        };
        // The adapter calls onAdReady as soon as it is initialised, which is why "ready" comes
        // first.
        ZKChannelInterface.initAd(game, listener);
        ZKChannelInterface.adShow(game, "reward_main");
        StubAdManager adapter = (StubAdManager) IZKAdManager.getInstance();
        // The placement key "reward_main" is mapped to the code id "code-main" before it reaches
        // the adapter.
        assertEquals("code-main", adapter.lastCodeId);
        assertEquals(Arrays.asList("ready", "show", "rewarded 1.0", "close"), events);

        ZKChannelInterface.releaseAd();
        events.clear();
        ZKChannelInterface.adShow(game, "reward_main");
        // After releaseAd the adapter has no listener, so adShow returns without any event.
        assertTrue(events.isEmpty());

        ChannelInterface.initAd(game, listener);
        ChannelInterface.adShow(game, "bonus_code");
        // Through ChannelInterface the key is passed on unchanged. The same adapter instance
        // serves both entry points.
        assertEquals("bonus_code", adapter.lastCodeId);
        // An empty code id produces only onAdShowError.
        ChannelInterface.adShow(game, "");
        assertEquals(Arrays.asList("ready", "show", "rewarded 1.0", "close", "showError"), events);
        ChannelInterface.releaseAd();
    }

    @Test
    public void textDetectAnswersTheWordsFoundOrFails() throws Exception {
        Map<String, String> before = server.last("/api/v1/text/detect");
        Answer<JSONObject> found = new Answer<>();
        ZKChannelInterface.textDetect(game, 2, "a Cheat and a hack", found);
        found.await();
        // Matching ignores case: "Cheat" is found and reported as "cheat".
        assertEquals("{\"hit\":true,\"words\":[\"cheat\",\"hack\"]}", found.value.toString());
        Map<String, String> request = server.last("/api/v1/text/detect");
        assertEquals("2", request.get("scene"));
        // Text detection sends game_id 10001, not the channel's game id 101 used elsewhere.
        assertEquals("10001", request.get("game_id"));
        assertEquals(32, request.get("sign").length());
        // A reference check that proves this call produced a new request, without waiting the way
        // nextRequest does.
        assertTrue(request != before);

        Answer<JSONObject> empty = new Answer<>();
        ZKChannelInterface.textDetect(game, 2, "", empty);
        // Empty text gets failure -1 with the message 检测失败.
        assertEquals("onFailure -1 检测失败", empty.await());
    }

    @Test
    public void channelInfoProtocolAndLifecycleForwards() throws Exception {
        // The ids come back in the order game, channel, package: 101, 301, 201.
        assertArrayEquals(new String[]{"101", "301", "201"}, ZKChannelInterface.getZKChannelInfo());
        Answer<Integer> protocol = new Answer<>();
        ZKChannelInterface.showProtocol(game, protocol);
        // Read without await, because the protocol callback has already run by the time
        // showProtocol returns.
        assertEquals("onSuccess 0", protocol.text);

        // Clearing the cached implementation makes loadChannelImp create the class named in
        // ZKFX_CHANNEL_CLASS again.
        ReflectionHelpers.setStaticField(ZKChannelSdkInfo.class, "mChannelCommonProject", null);
        metaData().putString("ZKFX_CHANNEL_CLASS", RecordingChannel.class.getName());
        try {
            ZKChannelInterface.loadChannelImp(game);
            RecordingChannel.calls.clear();
            ZKChannelInterface.onPause(game);
            ZKChannelInterface.onResume(game);
            ZKChannelInterface.onActivityResult(game, 3, Activity.RESULT_OK, null);
            ZKChannelInterface.onRequestPermissionsResult(game, 4, new String[0], new int[0]);
            ZKChannelInterface.uploadViewContent(game, "shop", new JSONObject());
            // uploadViewContent adds nothing to the recorded calls, so only the four lifecycle
            // forwards appear.
            assertEquals(Arrays.asList("pause", "resume", "result 3", "permissions 4"), RecordingChannel.calls);
        } finally {
            // Reset again so that later tests load the default channel instead of
            // RecordingChannel.
            ReflectionHelpers.setStaticField(ZKChannelSdkInfo.class, "mChannelCommonProject", null);
        }
    }

    @Test
    public void channelInterfaceLoginWithATypeAnswersTheChannelLogin() throws Exception {
        ChannelInterface.loadChannelImp(game);
        Answer<Void> init = new Answer<>();
        ChannelInterface.init(game, false, init);
        assertEquals("onFinished 0", init.await());
        List<String> logouts = new ArrayList<>();
        Answer<Void> login = new Answer<>();

        ChannelInterface.login(game, "guopan", login, () -> logouts.add("logout"));

        assertEquals("onFinished 0", login.await());
        // The dispatcher form returns the channel login token as "code" for the game to send on.
        assertEquals(sdk.getLoginToken(), ((JSONObject) login.value).getString("code"));
        // A logout started by the channel SDK itself, not by the game, still reaches the game's
        // logout callback.
        sdk.logout();
        idle();
        assertEquals(Arrays.asList("logout"), logouts);
    }

    @Test
    public void logReportRenamesTheGamesKeysForTheChannel() throws Exception {
        ChannelInterface.loadChannelImp(game);
        JSONObject data = new JSONObject().put("role_id_s", "r9").put("vip_level", "3").put("group_name", "Guild")
                .put("game_coin", "50").put("role_cts", "1700000000");

        ChannelInterface.logReport(game, InfomationType.ROLE_LEVEL_UP, data);

        // logReport renames the keys inside the caller's own JSONObject: role_id_s to role_id,
        // vip_level to vip, group_name to union, game_coin to balance, role_cts to create_time.
        assertEquals("{\"role_id\":\"r9\",\"vip\":\"3\",\"union\":\"Guild\",\"balance\":\"50\",\"create_time\":\"1700000000\"}", data.toString());
        assertEquals("r9", sdk.lastPlayerInfo.mPlayerId);
        assertEquals("3", sdk.lastPlayerInfo.mGameVipLevel);
        assertEquals("Guild", sdk.lastPlayerInfo.mPartyName);
        // The string "50" arrives at the channel as the float balance 50.
        assertEquals(50f, sdk.lastPlayerInfo.mBalance, 0);
        // ROLE_LEVEL_UP is reported to the channel as type 101.
        assertEquals(101, sdk.lastPlayerInfo.mType);
    }

    @Test
    public void onLoginRspWithoutATokenThrowsOnceInitialised() throws Exception {
        ChannelInterface.loadChannelImp(game);
        Answer<Void> init = new Answer<>();
        ChannelInterface.init(game, false, init);
        init.await();
        // After init, a login response that has a uid but no token is rejected with
        // GalraTroRuntimeException.
        assertThrows(GalraTroRuntimeException.class, () -> ChannelInterface.onLoginRsp("{\"uid\":\"gp_1\"}"));
    }
}
