package com.galratro.h5shellsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start: launches H5GameActivity with the manifest's Application, lets the
 * main looper run and prints the URL that the game view loaded. Run it with README's start
 * command; the tests start the app the same way. The activity is never destroyed: its onDestroy
 * ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameStart {

    static H5GameActivity launch() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // Runs the main-looper work posted during start, such as the login and the page load.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system WebView that the game view hands its calls to. */
    static android.webkit.WebView page(H5GameActivity activity) {
        // wv_h5 is a container, and the WebView is its first child.
        return (android.webkit.WebView) ((ViewGroup) activity.findViewById(R.id.wv_h5)).getChildAt(0);
    }

    static String loadedUrl(H5GameActivity activity) {
        // javascript: URLs are recorded too, which is how answers to the page are read.
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    @Test
    public void start() {
        System.out.println("Game view loaded: " + loadedUrl(launch()));
    }
}
