/*
 * Reads a text file from the app's assets into one String, line by line. Any failure is printed
 * and returns whatever was read so far, which may be "".
 */
package com.galratro.h5shellsdk.specialweb;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {
    public static String readFile(Context context, String assetsFilePath) {
        String result = "";
        try {
            //打开assets资源文件
            AssetManager inAsset = context.getAssets();
            InputStream in = inAsset.open(assetsFilePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, so a two-line file "a" then "b" comes back as
                // "a\nb\n".
                result += line + "\n";
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
