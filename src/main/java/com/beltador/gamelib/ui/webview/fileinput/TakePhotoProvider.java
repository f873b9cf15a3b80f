package com.beltador.gamelib.ui.webview.fileinput;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the camera's output file with the camera app; authority is "<package>.takephoto".
 */
public class TakePhotoProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".takephoto", file);
    }
}
