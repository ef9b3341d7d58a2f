/*
 * Looks up resource ids at runtime, by name and type, in the calling app's package.
 */
package com.mitanor.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class MResource {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so a mistyped name shows up later as an
        // invalid id rather than here.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }
}
