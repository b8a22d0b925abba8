/*
 * Checks how GameWebViewClient, backed by GameDifCommonImp, answers resource requests from the
 * app's assets. Configured URL paths are served from asset files with a content type taken from an
 * asset table, or from a built-in suffix list when no table exists. A canLoadLocal=0 page flag or
 * a missing config turns local serving off. A local HTTP server checks ReplaceResourceUtil's field
 * rewriting. The helpers build an asset package from a list of file names and wrap a context so
 * that it hands out those assets.
 */
package com.galratro.h5shellsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.galratro.h5shellsdk.specialweb.GameDifCommonImp;
import com.galratro.h5shellsdk.specialweb.ReplaceResourceUtil;
import com.galratro.h5shellsdk.specialweb.ResourceResponse;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local resources as specialWeb(true) joins them: GameWebViewClient over GameDifCommonImp, with
 * the game's config and content-type table in the test assets.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWebViewClientTest {

    /**
     * The page URL is the first argument of shouldInterceptRequest, and its query is where the
     * canLoadLocal flag is read, as the last test shows by appending it.
     */
    private static final String PAGE = "https://entry.gamehost.example/pages/game_entry?game_id=10001";
    /**
     * Every request is this host plus a path; the tests vary only the path and its query.
     */
    private static final String CDN = "https://cdn.game.example/";

    /**
     * A Robolectric activity whose assets are the test assets, which hold the config and the
     * content-type table.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads the whole stream, which consumes it, so call this at most once per response.
     */
    private static String body(ResourceResponse response) throws IOException {
        return new String(response.inputStream.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Another game's assets: a package holding only the given files. */
    private static AssetManager assetsOf(String... files) throws Exception {
        // The temp file is a zip laid out like an APK, and deleteOnExit removes it when the JVM
        // ends.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String file : files) {
                zip.putNextEntry(new ZipEntry("assets/" + file));
                // Every .json entry holds {"level":1} and every other entry the word text, so a
                // content check can tell them apart.
                zip.write(file.endsWith(".json") ? "{\"level\":1}".getBytes() : "text".getBytes());
                zip.closeEntry();
            }
        }
        // The no-argument constructor and addAssetPath are hidden APIs reached by reflection; the
        // result sees only the zip's assets/ entries.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        return assets;
    }

    /**
     * Only getAssets is overridden, so everything else, including the package name, still comes
     * from base.
     */
    private static Context withAssets(Context base, AssetManager assets) {
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void configuredPathsAreServedFromTheAssetsWithTheTablesContentType() throws Exception {
        // The client and the compatibility object read the same activity, so the config and the
        // table both come from the test assets.
        GameWebViewClient client = new GameWebViewClient(game, new GameDifCommonImp(game));

        // The ?v=3 query does not stop the match, so the level asset is still served.
        ResourceResponse level = client.shouldInterceptRequest(PAGE, CDN + "res/level.json?v=3");
        assertEquals("application/json", level.contentType);
        // The trailing newline is the asset file's own last byte.
        assertEquals("{\"level\":1}\n", body(level));
        // Per the table, .txt and a name with no suffix both get the generic binary type.
        assertEquals("application/octet-stream", client.shouldInterceptRequest(PAGE, CDN + "res/intro.txt").contentType);
        assertEquals("application/octet-stream", client.shouldInterceptRequest(PAGE, CDN + "res/notes").contentType);

        ResourceResponse script = client.shouldInterceptRequest(PAGE, CDN + "js/main.js?v=2");
        assertEquals("console.log('served from the assets');\n", body(script));
        // Scripts come back with Access-Control-Allow-Origin set to *, so the page may read them
        // across origins.
        assertEquals("*", script.responseHeaders.get("Access-Control-Allow-Origin"));
        // The expected bytes are read straight from the asset, so the image must pass through
        // unchanged, byte for byte.
        byte[] logo = game.getAssets().open("zk_h5_resource/logo.png").readAllBytes();
        assertArrayEquals(logo, client.shouldInterceptRequest(PAGE, CDN + "img/logo.png").inputStream.readAllBytes());

        // A path that the config does not list gets null, meaning there is no local answer.
        assertNull(client.shouldInterceptRequest(PAGE, CDN + "res/other.png"));
    }

    @Test
    public void withoutATableTheBuiltInSuffixListGivesTheType() throws Exception {
        // The client reads from a package that holds level.json and intro.txt but no content-type
        // table, while GameDifCommonImp still gets the full test config from the activity.
        Context noTable = withAssets(game, assetsOf("zk_h5_resource/level.json", "zk_h5_resource/intro.txt"));
        GameWebViewClient client = new GameWebViewClient(noTable, new GameDifCommonImp(game));

        // With no table, .json falls back to text/plain from the built-in suffix list.
        assertEquals("text/plain", client.shouldInterceptRequest(PAGE, CDN + "res/level.json").contentType);
        // .txt is not on that list, so the file is not served at all even though it exists.
        assertNull(client.shouldInterceptRequest(PAGE, CDN + "res/intro.txt"));
    }

    @Test
    public void fieldOverridesRewriteAResourceFetchedOverPlainHttp() throws Exception {
        // Only the cdn value inside the conf object should change; the comment line, the v field
        // and the start call stay as they are.
        String script = "// settings\nvar conf = {\"cdn\":\"https://old.example\",\"v\":1}\nstart()\n";
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back below.
        HttpServer origin = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        origin.createContext("/", exchange -> {
            byte[] out = script.getBytes(StandardCharsets.UTF_8);
            // Sending the length up front gives the body a fixed size instead of chunked transfer.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        origin.start();
        try {
            String url = "http://localhost:" + origin.getAddress().getPort() + "/js/conf.js";
            // getWebResourceResponse fetches the URL itself, with no WebView involved, and applies
            // the overrides to the text.
            ResourceResponse response = ReplaceResourceUtil.getWebResourceResponse(game, url,
                    new JSONObject().put("cdn", "https://new.example"));
            assertEquals(script.replace("old.example", "new.example"), body(response));
        } finally {
            // Stopping with no delay frees the port even when the assertion fails.
            origin.stop(0);
        }
    }

    /** A game whose assets hold no local-resource config. */
    public static class GameWithoutConfig extends Activity {
        @Override
        public AssetManager getAssets() {
            try {
                // Each call builds a fresh package that holds only level.json, so the config is
                // never found.
                return assetsOf("zk_h5_resource/level.json");
            } catch (Exception e) {
                // getAssets cannot throw checked exceptions, so a failure while building the zip
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void canLoadLocalZeroOrNoConfigTurnsLocalLoadingOff() {
        GameWebViewClient client = new GameWebViewClient(game, new GameDifCommonImp(game));
        // Appending canLoadLocal=0 to the page query turns off both the configured data file and
        // the script.
        assertNull(client.shouldInterceptRequest(PAGE + "&canLoadLocal=0", CDN + "res/level.json"));
        assertNull(client.shouldInterceptRequest(PAGE + "&canLoadLocal=0", CDN + "js/main.js"));

        Activity noConfig = Robolectric.buildActivity(GameWithoutConfig.class).setup().get();
        GameDifCommonImp imp = new GameDifCommonImp(noConfig);
        // With no config in the assets, canLoadLocal reports false and the client then serves
        // nothing.
        assertFalse(imp.canLoadLocal());
        assertNull(new GameWebViewClient(noConfig, imp).shouldInterceptRequest(PAGE, CDN + "res/level.json"));
    }
}
