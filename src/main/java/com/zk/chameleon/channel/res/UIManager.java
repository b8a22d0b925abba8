/*
 * Turns a resource name into its generated id by asking the context's Resources for that name
 * under one fixed type, inside the context's own package. Each public getter only fixes the type,
 * and a missing name gives 0, so callers must check for 0 before using the id.
 */
package com.zk.chameleon.channel.res;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package; 0 when there is no such resource.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * getIdentifier searches by name at run time on every call, and nothing here caches the
     * result.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
