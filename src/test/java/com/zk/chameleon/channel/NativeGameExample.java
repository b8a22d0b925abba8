package com.zk.chameleon.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubHttpsServer;

/**
 * A native game's use of the channel SDK, step by step, against the stand-in server of stubs/.
 * Run it with README's example command; it prints each callback's result.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {

    private final AtomicReference<String> result = new AtomicReference<>();

    private <T> ZKChannelUnionCallBack<T> print(final String step) {
        return new ZKChannelUnionCallBack<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(step + " onSuccess: " + value);
            }

            @Override
            public void onFailure(int code, String msg) {
                result.set(step + " onFailure: " + code + " " + msg);
            }
        };
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(result.getAndSet(null));
    }

    @Test
    public void run() throws Exception {
        StubHttpsServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZKChannelInterface.loadChannelImp(activity);
        ZKChannelInterface.init(activity, print("init"));
        await();
        ZKChannelInterface.login(activity, print("login"), () -> System.out.println("logged out"));
        await();
        JSONObject role = new JSONObject().put("role_id", "r1").put("role_name", "Hero")
                .put("role_level", "1").put("server_id", "s1").put("server_name", "Server 1");
        ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_CREATE, role);
        ZKChannelInterface.buy(activity, "order-1", 600, "gem60", "", 60, "", "r1", "Hero", "s1", "Server 1", "",
                print("buy"));
        await();
        ZKChannelInterface.textDetect(activity, 1, "no cheat here", print("textDetect"));
        await();
        ZKChannelInterface.exit(activity, print("exit"));
        await();
    }
}
