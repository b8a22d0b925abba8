/*
 * Drives H5GameActivity through Robolectric with the manifest's channel. A start should initialise
 * the channel, log in and load the entry URL, while a failed init should show a dialog that cannot
 * be cancelled, whose button finishes the activity. A splash tap and an SDK logout should each
 * start a new login, and back should finish only when the channel's exit answers 0. Lifecycle and
 * result calls should reach the channel. The tests read the sdk's login count before acting and
 * compare the change, so they do not depend on earlier counts.
 */
package com.galratro.h5shellsdk;

import static com.galratro.h5shellsdk.H5GameStart.idle;
import static com.galratro.h5shellsdk.H5GameStart.launch;
import static com.galratro.h5shellsdk.H5GameStart.loadedUrl;
import static com.galratro.h5shellsdk.H5GameStart.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.flamingo.sdk.access.GPApiStandIn;
import com.welrilio.channel.guopanchannel.GalraTroGuopanChannelAPI;
import com.zk.chameleon.channel.ChannelInterface;
import com.zk.chameleon.channel.IDispatcherCb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    /**
     * The page that the activity should load; its game_id and ad_id match the app id and channel
     * that SdkInfo reads from the meta-data.
     */
    static final String ENTRY_URL = "https://entry.gamehost.example/pages/game_entry?game_id=10001&ad_id=20001";
    /**
     * One static instance whose counters and queued answers the tests read and set.
     */
    private final GPApiStandIn sdk = GPApiStandIn.INSTANCE;

    /** The app's manifest meta-data, which a test may change before the app reads it. */
    public static Bundle metaData() {
        // The mutable package record is live, so edits to this bundle are what later meta-data
        // reads see; make them before the activity is built.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    private static View splash(H5GameActivity activity) {
        // The splash is the second child of h5layout.
        return ((ViewGroup) activity.findViewById(R.id.h5layout)).getChildAt(1);
    }

    @Test
    public void startInitialisesTheChannelLogsInAndLoadsTheEntryUrl() {
        int logins = sdk.logins;
        H5GameActivity activity = launch();

        // isInit and loginJSONObject are static fields on the activity, filled during launch.
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
        assertEquals(logins + 1, sdk.logins);
        // The login JSON's code field carries the SDK's login token.
        assertEquals(sdk.getLoginToken(), H5GameActivity.loginJSONObject.optString("code"));
        assertEquals(ENTRY_URL, loadedUrl(activity));
        // By the time launch returns, the latest dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The game view refuses http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page(activity).getSettings().getMixedContentMode());
    }

    @Test
    public void initFailureShowsTheExitDialogAndLoadsNothing() {
        // Without the app key entry in the meta-data, channel init fails.
        metaData().remove("ZK_GUOPAN_APPKEY");
        H5GameActivity activity = launch();

        assertEquals(H5GameActivity.INIT_FAIL, H5GameActivity.isInit);
        assertNull(loadedUrl(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, so its button is the only way out; the finish takes
        // effect once the main looper runs.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashTapLogsInAgain() {
        H5GameActivity activity = launch();
        // The count is read after launch, so only the tap's login is measured.
        int logins = sdk.logins;

        splash(activity).performClick();

        assertEquals(logins + 1, sdk.logins);
        assertEquals(ENTRY_URL, loadedUrl(activity));
    }

    @Test
    public void sdkLogoutShowsTheSplashBlanksThePageAndLogsInAgain() {
        H5GameActivity activity = launch();
        // The test calls the client's onPageFinished directly, which hides the splash.
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), ENTRY_URL);
        assertEquals(View.GONE, splash(activity).getVisibility());
        int logins = sdk.logins;

        sdk.logout();
        // The logout is handled on the main looper, so idle runs it before the checks.
        idle();

        assertEquals(View.VISIBLE, splash(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wv_h5).getVisibility());
        assertEquals(logins + 1, sdk.logins);
        // Besides showing the splash and hiding the page, the logout starts a new login and
        // reloads the entry URL.
        assertEquals(ENTRY_URL, loadedUrl(activity));
    }

    @Test
    public void backRunsTheChannelExitAndFinishesOnlyOnStatusZero() {
        H5GameActivity quitting = launch();
        // With no queued answer the exit answers 0, and the activity finishes.
        quitting.onBackPressed();
        idle();
        assertTrue(quitting.isFinishing());

        H5GameActivity staying = launch();
        // A non-zero exit status keeps the game running.
        sdk.answerNextExit(7);
        staying.onBackPressed();
        idle();
        assertFalse(staying.isFinishing());
    }

    /** The manifest's channel, recording the lifecycle calls that reach it. */
    public static class RecordingChannel extends GalraTroGuopanChannelAPI {
        public static final List<String> calls = new ArrayList<>();

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permissions " + requestCode);
        }

        @Override
        public void buy(Activity activity, String productId, int productItemId, String productName, String productDes, String price, int count, String roleId, String roleName, String orderNO, String meta, int roleLevel, String serverId, String serverName, String vip, String ext2, String ext3, IDispatcherCb cb) {
            // Records the order fields in argument order; String.join prints any null field as
            // null.
            calls.add(String.join(" ", "buy", orderNO, meta, String.valueOf(roleLevel), serverId, serverName, vip, ext2, ext3));
        }
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        // Points the SDK at the recording channel before the activity creates it.
        metaData().putString("ZKUNION_CHANNEL_CLASS", RecordingChannel.class.getName());
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        // Cleared after setup, so only the calls from the steps below are compared.
        RecordingChannel.calls.clear();

        controller.pause().resume();
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Runs anything posted to the main looper before the list is compared.
        idle();

        // Order is kept: pause, resume, then request codes 7 and 8.
        assertEquals(Arrays.asList("pause", "resume", "result 7", "permissions 8"), RecordingChannel.calls);
    }

    @Test
    public void withoutAChannelResultsAreDropped() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The static channel is set to null to show that results are dropped without an exception;
        // finally puts it back for later tests.
        Object channel = ReflectionHelpers.getStaticField(ChannelInterface.class, "_channelAPI");
        ReflectionHelpers.setStaticField(ChannelInterface.class, "_channelAPI", null);
        try {
            ChannelInterface.onActivityResult(game, 7, Activity.RESULT_OK, null);
            ChannelInterface.onRequestPermissionsResult(game, 8, new String[0], new int[0]);
            idle();
        } finally {
            ReflectionHelpers.setStaticField(ChannelInterface.class, "_channelAPI", channel);
        }
    }
}
