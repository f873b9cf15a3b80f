/*
 * Resolves resources by name against the calling context's own package, using
 * Resources.getIdentifier with a fixed type such as anim, drawable, id or layout, or with a type
 * the caller supplies.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

public class ResourceHelper {

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * The general form of the lookups here; for example, getId(ctx, "btn_ok", "id") gives the same
     * value as getId(ctx, "btn_ok").
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String viewName) {
        return context.getResources().getIdentifier(viewName, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    /**
     * getIdentifier returns 0 for an unknown name, and Resources.getString(0) then throws
     * Resources.NotFoundException, so this method needs a name that exists.
     */
    public static String getString(Context context, String resId) {
        return context.getResources().getString(context.getResources().getIdentifier(resId, "string", context.getPackageName()));
    }

}
