/*
 * Looks up a string resource by name, at run time, in the context's own package.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * 按名称取字符串资源，没有该资源时返回 ""
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, and 0 maps to "".
        return id == 0 ? "" : context.getString(id);
    }
}
