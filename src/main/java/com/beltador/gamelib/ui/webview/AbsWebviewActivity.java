/*
 * Activity base that answers the bridge's close, screenshot and share calls, and leaves the image
 * result and the screenshot outcome to subclasses. openFileChooseProcess starts a picker,
 * onActivityResult routes its answer to handleChooseImage, and screenShot renders the window and
 * reports through screenShotCB.
 */
package com.beltador.gamelib.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.utils.FileUtil;

/**
 * Base of the legacy web page: the "PGJSBridge" object (close, screenshot, share) and the
 * image chooser started for a page's file input.
 */
public abstract class AbsWebviewActivity extends Activity implements JSBridge.JSListener {
    public static final int REQUEST_CHOOSE_IMAGE = 1001;

    protected final JSBridge mJSBridge = new JSBridge(this);

    public abstract void handleChooseImage(int requestCode, int resultCode, Intent intent);

    public abstract void screenShotCB(boolean success);

    public void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code for the picker request is passed on, including a cancel with a null
        // intent, so handleChooseImage has to cope with both.
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            handleChooseImage(requestCode, resultCode, data);
        }
    }

    @Override
    public void screenShot() {
        // Drawing the decor view must happen on the UI thread, and bridge calls can arrive on
        // another one.
        runOnUiThread(() -> {
            View decorView = getWindow().getDecorView();
            // A window not yet laid out has zero size, and createBitmap rejects zero dimensions,
            // so failure is reported instead.
            if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
                screenShotCB(false);
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            decorView.draw(new Canvas(bitmap));
            screenShotCB(FileUtil.saveShareBitmap(bitmap));
        });
    }

    @Override
    public void share(ShareData shareData) {
        PCShare.getInstance().share(shareData);
    }
}
