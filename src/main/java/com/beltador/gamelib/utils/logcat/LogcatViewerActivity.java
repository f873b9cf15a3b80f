/*
 * Shows captured logcat output in a LogcatView and adds three controls: an exit button that
 * finishes the activity, an upload button that sends the log through LogcatUtils and shows the
 * returned id, and a double tap on the toolbar that jumps to the newest entry. The activity is its
 * own gesture listener. A GestureDetector fed by the toolbar's touch events sends double taps to
 * scrollToBottom, and every other gesture callback declines the event.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltador.gamelib.R;
import com.beltador.log.widget.LogcatView;
import com.beltador.log.widget.RecyclerViewCompat;

public class LogcatViewerActivity extends Activity implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private LogcatView logcatView;

    /**
     * Jumps to the last adapter position, so with 50 items it scrolls to position 49. A missing
     * adapter or zero items does nothing, which keeps it from scrolling to -1.
     */
    private void scrollToBottom() {
        final RecyclerViewCompat view = logcatView.getLogRecyclerView();
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            view.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LogcatUtils is initialised before the layout inflates the LogcatView and before any
        // upload can be requested.
        LogcatUtils.init(this);
        setContentView(R.layout.dalremex_activity_logviewer);
        logcatView = findViewById(R.id.logcat);
        (findViewById(R.id.exit_rl)).setOnClickListener(view -> finish());
        final GestureDetector detector = new GestureDetector(this, this);
        // Double taps reach this activity only through this registration; without it onDoubleTap
        // would never fire.
        detector.setOnDoubleTapListener(this);
        (findViewById(R.id.toolbar)).setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        logcatView.getRegexEditor().setCursorVisible(false);
        final TextView logId = findViewById(R.id.log_id_tv);
        (findViewById(R.id.upload_rl)).setOnClickListener(view -> {
            // This status text stays until the upload callback replaces it with the returned id.
            logId.setText("上传中...");
            LogcatUtils.uploadLog(new LogcatUtils.uploadListener() {
                @Override
                public void finish(String id) {
                    // The callback is not assumed to run on the main thread, so the TextView
                    // update is posted to the UI thread.
                    LogcatViewerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logId.setText(id);
                        }
                    });
                }
            });
        });
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        scrollToBottom();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
