/*
 * Unit checks for the helpers that sign requests, build login JSON, parse login responses, gather
 * device data, read meta-data, open a browser and build the loading dialog. The local md5 computes
 * expected hashes on its own, so the signing checks compare two separate implementations.
 * Meta-data edits go through the mutable package record that H5GameActivityTest exposes.
 */
package com.zk.chameleon.channel;

import static com.galratro.h5shellsdk.H5GameActivityTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galratro.h5shellsdk.R;
import com.galratro.h5shellsdk.utils.BrowserUtil;
import com.galratro.h5shellsdk.utils.DialogUtil;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import prj.chameleon.zkchannelapi.UserInfo;

/**
 * The rules of the helpers that the SDK and the shell rest on: signing, login JSON, device data,
 * meta-data, the browser and the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * BigInteger with signum 1 reads the digest as unsigned, and %032x pads back the leading zeros
     * it would drop, giving the same 32 lower-case digits as EncryptUtil.md5.
     */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void serviceInfoSignsTheKeySortedParamsWithTheAppKey() throws Exception {
        // A HashMap has no key order, so getSign must sort the keys itself.
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", "1");
        // getSign joins the key-sorted pairs with & and appends the app key with no separator; the
        // number 2 prints as 2.
        assertEquals(md5("a=1&b=2placeholder-app-key"), ServiceInfo.getSign(params));

        Map<String, Object> nested = new TreeMap<>();
        nested.put("y", "2");
        nested.put("x", "1");
        params.put("n", nested);
        // getAllSign turns the nested map into its own sorted x=1&y=2 inside the outer pair,
        // giving n=x=1&y=2.
        assertEquals(md5("a=1&b=2&n=x=1&y=2placeholder-app-key"), ServiceInfo.getAllSign(params));

        String sign = ServiceInfo.getAllSign(params);
        // putSignV2 stores the getAllSign value under the key sign.
        assertEquals(sign, ServiceInfo.putSignV2(params).get("sign"));
    }

    @Test
    public void jsonMakersBuildLoginResponsesAndRefuseMissingParts() throws Exception {
        // A missing session id gives null rather than a partial object.
        assertNull(JsonMaker.makeLoginResponse("u", "name", null, "ch", false, null));
        JSONObject guest = JsonMaker.makeLoginResponse("u", "name", "s", "ch", true, "x");
        // others comes first in the output, and guest true is written as 1.
        assertEquals("{\"others\":\"x\",\"uid\":\"u\",\"user_name\":\"name\",\"session_id\":\"s\",\"channel\":\"ch\",\"guest\":1}", guest.toString());
        assertEquals("{\"code\":\"c\",\"v2\":\"v2\"}", JsonMaker.makeLoginResponseV2("c").toString());
        assertEquals("{\"code\":\"c\",\"account\":\"a\"}", JsonMaker.makeLoginResponse("c", "a").toString());
        // An empty account or code throws NullPointerException instead of returning null.
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponse("c", ""));
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponseV2(""));

        // The second JsonMaker refuses a null channel the same way and writes guest false as 0.
        assertNull(prj.chameleon.zkchannelapi.JsonMaker.makeLoginResponse("u", "a", "t", null, false, null));
        assertEquals(0, prj.chameleon.zkchannelapi.JsonMaker.makeLoginResponse("u", "a", "t", "ch", false, null).getInt("guest"));
        assertEquals("a", prj.chameleon.zkchannelapi.JsonMaker.makeLoginResponse("c", "a").getString("account"));
        // Its two-argument form throws on a null code.
        assertThrows(NullPointerException.class, () -> prj.chameleon.zkchannelapi.JsonMaker.makeLoginResponse(null, "a"));
    }

    @Test
    public void userInfoLoadsOnlyACompleteSuccessfulResponse() {
        UserInfo user = new UserInfo();
        // Only state 0 with both uid and token set loads the user.
        assertTrue(user.loadFromRsp("{\"state\":0,\"loginInfo\":{\"uid\":\"u1\",\"token\":\"t1\"}}"));
        assertEquals("u1", user.uid);
        assertEquals("t1", user.token);
        assertTrue(user.isLogined());

        UserInfo refused = new UserInfo();
        // A non-zero state, a missing token or unparsable text returns false and leaves the user
        // not logged in.
        assertFalse(refused.loadFromRsp("{\"state\":1,\"loginInfo\":{\"uid\":\"u1\",\"token\":\"t1\"}}"));
        assertFalse(refused.loadFromRsp("{\"state\":0,\"loginInfo\":{\"uid\":\"u1\"}}"));
        assertFalse(refused.loadFromRsp("not json"));
        assertFalse(refused.isLogined());
    }

    @Test
    public void deviceExtraDataDescribesTheAppAndDevice() {
        // commit writes synchronously, so getExtraData reports the stored zkOaid value as oaid.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("zkOaid", "oaid-1").commit();
        Map<String, Object> data = DeviceInfo.getInstance().getExtraData();
        assertEquals("com.galratro.h5shellsdk", data.get("package_name"));
        assertEquals("H5 Game", data.get("application_name"));
        assertEquals("1.1.0", data.get("sdk_version"));
        assertEquals("oaid-1", data.get("oaid"));
        // screen_size is two integers joined by |, such as 320|470.
        assertTrue(String.valueOf(data.get("screen_size")).matches("\\d+\\|\\d+"));
    }

    @Test
    public void sdkInfoReadsEachIdFromItsOwnMetaData() {
        // Set before SdkInfo reads it, so the agent key can be checked alongside the other ids.
        metaData().putString("ZK_AGENT_KEY", "placeholder-agent-key");
        SdkInfo info = SdkInfo.getInstance();
        assertEquals("placeholder-agent-app", info.getAgentAppId());
        assertEquals("10001", info.getAppId());
        assertEquals("20001", info.getUnionChannel());
        assertEquals("placeholder-server-secret", info.getUnionServerSecret());
        assertEquals("placeholder-app-key", info.getUnionAppKey());
        assertEquals("placeholder-agent-key", info.getAgentAppKey());
        // A missing key gives the four-character string null, not a null reference.
        assertEquals("null", SdkInfo.getMetaData(activity, "NO_SUCH_KEY"));
    }

    @Test
    public void browserUtilOpensTheDefaultBrowserWhenChromeIsMissing() {
        // With no browser registered, none is available.
        assertFalse(BrowserUtil.isBrowserAvailable(activity));
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        // Even without Chrome, the call succeeds by sending a view intent with no package, which
        // the default browser resolves; the intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue(BrowserUtil.openUrlWithChrome(activity, "http://news.game.example"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://news.game.example", opened.getDataString());
        assertNull(opened.getPackage());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void loadingDialogShowsItsTextAndCannotBeCancelled() {
        // With true the text view is shown; with false it is hidden while the progress bar stays
        // visible.
        Dialog dialog = DialogUtil.createDialog(activity, true, "加载中...");
        dialog.show();
        TextView text = dialog.findViewById(R.id.tv_loading);
        assertEquals("加载中...", text.getText().toString());
        // The text is opaque white, the window alpha is 0.8, and the dialog cannot be cancelled.
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        assertEquals(0.8f, dialog.getWindow().getAttributes().alpha, 0);
        assertFalse(shadowOf(dialog).isCancelable());

        Dialog silent = DialogUtil.createDialog(activity, false, "");
        silent.show();
        assertEquals(View.GONE, silent.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.VISIBLE, silent.findViewById(R.id.pb_progress_bar).getVisibility());
    }
}
