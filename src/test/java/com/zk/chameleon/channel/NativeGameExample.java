/*
 * Walks a native game through the channel SDK once, in the order the calls need: start the local
 * HTTPS stub server, load the channel implementation, init, log in, report a created role, buy,
 * check a text and exit. Each asynchronous step hands in an Answer and prints what it received.
 * Answer works both as the typed callback and as the dispatcher callback, and it pumps the
 * Robolectric main looper until a result arrives.
 */
package com.zk.chameleon.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubHttpsServer;

/**
 * A native game's use of the channel SDK, step by step, against the stand-in server of stubs/.
 * Run it with README's example command; it prints each callback's result.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {

    /** A callback that keeps the first answer; await() runs the main looper until it comes. */
    static class Answer<T> implements ZKChannelUnionCallBack<T>, IDispatcherCb {
        /**
         * Volatile because callbacks may set these fields on another thread while await() polls
         * them from the test thread.
         */
        volatile String text;
        volatile Object value;

        /**
         * Stores the typed result in value, so a caller can read it after await().
         */
        @Override
        public void onSuccess(T result) {
            value = result;
            text = "onSuccess " + result;
        }

        /**
         * Sets only the text, so value keeps whatever an earlier callback stored, null if none
         * did.
         */
        @Override
        public void onFailure(int code, String msg) {
            text = "onFailure " + code + " " + msg;
        }

        /**
         * The dispatcher form keeps the JSON payload as value and only the status in the text, so
         * "onFinished 0" means status 0.
         */
        @Override
        public void onFinished(int status, JSONObject data) {
            value = data;
            text = "onFinished " + status;
        }

        /**
         * Polls at most 1000 times with 10 ms sleeps, about ten seconds, and returns null if no
         * callback came by then.
         */
        String await() throws InterruptedException {
            for (int i = 0; i < 1000 && text == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return text;
        }
    }

    /**
     * Returns the same Answer so a step can go on to read its value after printing.
     */
    private static <T> Answer<T> print(String step, Answer<T> answer) throws InterruptedException {
        System.out.println(step + ": " + answer.await());
        return answer;
    }

    @Test
    public void run() throws Exception {
        // The server must be running before init, because init reports the activation over HTTPS.
        StubHttpsServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Loading the implementation comes before init. The tests show that buy throws if init has
        // not completed.
        ZKChannelInterface.loadChannelImp(activity);
        Answer<Integer> init = new Answer<>();
        ZKChannelInterface.init(activity, init);
        print("init", init);

        Answer<JSONObject> login = new Answer<>();
        ZKChannelInterface.login(activity, login, () -> System.out.println("logged out"));
        print("login", login);

        JSONObject role = new JSONObject().put("role_id", "r1").put("role_name", "Hero")
                .put("role_level", "1").put("server_id", "s1").put("server_name", "Server 1");
        // This call takes no callback, so there is nothing to await and the line is printed
        // straight away.
        ZKChannelInterface.uploadInformation(activity, InfomationType.ROLE_CREATE, role);
        System.out.println("uploadInformation: ROLE_CREATE sent");

        Answer<Integer> buy = new Answer<>();
        // With the stub channel SDK, a buy is answered as unpaid unless a test has set the next
        // result, so this step normally prints a failure.
        ZKChannelInterface.buy(activity, "order-1", 600, "gem60", "", 60, "", "r1", "Hero", "s1", "Server 1", "", buy);
        print("buy", buy);

        Answer<JSONObject> detect = new Answer<>();
        ZKChannelInterface.textDetect(activity, 1, "no cheat here", detect);
        print("textDetect", detect);

        Answer<Integer> exit = new Answer<>();
        ZKChannelInterface.exit(activity, exit);
        print("exit", exit);
    }
}
