package com.galratro.h5shellsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

/**
 * 浏览器工具类
 */
public class BrowserUtil {

    /**
     * 安全地打开URL，自动处理无浏览器的情况
     */
    public static boolean openUrl(Context context, String url) {
        try {
            // 确保URL有协议头
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // 检查是否有浏览器可以处理
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // browser.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                Toast.makeText(context, "未找到可用的浏览器", Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Toast.makeText(context, "发生未知错误", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开URL到指定浏览器，如果指定的浏览器不可用，则打开默认浏览器
     */
    public static boolean openUrlWithChrome(Context context, String url) {
        try {
            // The same prefixing as in openUrl, so the fallback receives a URL that already has a
            // scheme and isn't prefixed twice.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            // 如果没有Chrome，使用默认浏览器
            return openUrl(context, url);

        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; other exceptions from this method
            // propagate to the caller, unlike in openUrl.
            return openUrl(context, url);
        }
    }

    /**
     * 检查是否有可用的浏览器
     */
    public static boolean isBrowserAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 获取所有可用的浏览器
     */
    public static List<ResolveInfo> getAvailableBrowsers(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
        // MATCH_DEFAULT_ONLY keeps only activities in the default category, the ones an implicit
        // ACTION_VIEW start can reach.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
