package com.dalremex.share.core.util;

import android.content.Context;
import android.net.Uri;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.provider.PCProvider;
import com.dalremex.share.core.provider.ShareFileProvider;

import java.io.File;

public class FileProviderUtil {

    private final static String NEW_AUTHORITY_SUFFIX = ".dalremex.provider";

    /**
     * From SDK 1.7.9 the authority argument is ignored, and the package name plus
     * ".dalremex.provider" is used. Older versions go through ShareFileProvider with the given
     * authority.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (SdkVersion.ge("1.7.9")) {
            return PCProvider.getUriForFile(context, context.getPackageName() + NEW_AUTHORITY_SUFFIX, file);
        } else {
            return ShareFileProvider.getUriForFile(context, authority, file);
        }
    }

    /**
     * Must agree with getUriForFile. From 1.7.9, "com.a.b" gives "com.a.b.dalremex.provider". Before
     * that, authority is appended as given, so it needs its own leading dot.
     */
    public static String getAuthority(String packageName, String authority) {
        if (SdkVersion.ge("1.7.9")) {
            return packageName + NEW_AUTHORITY_SUFFIX;
        } else {
            return packageName + authority;
        }
    }
}
