/*
 * Schedules uploads of tracking data on a dedicated background HandlerThread. The public flush
 * methods post FLUSH_QUEUE or FLUSH_INSTANT messages to MessageWorker, whose handler calls
 * sendData. sendData checks the server URL, connectivity and the configured network-type policy
 * before asking ISender to send. A FLUSH_QUEUE message sends instant data first and then ordinary
 * data, while FLUSH_INSTANT sends instant data only. All sends run on the single worker looper, so
 * doSend calls from one reporter never overlap.
 */
package com.dalmeto.android.echotracker.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalmeto.android.echotracker.core.context.ContextHolder;
import com.dalmeto.android.echotracker.core.sender.ISender;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.android.echotracker.util.NetworkUtils;

/**
 * <li>Description: 发送数据的任务调度组件</li>
 */
public class MessageReporter {

    private static final String TAG = "MessageReporter";

    /**
     * 队列里面的数据入库并发送
     */
    private static final int FLUSH_QUEUE = 1;

    /**
     * 使用临时通道发送指定类型的即时事件
     */
    private static final int FLUSH_INSTANT = 2;

    private ISender mSender;
    private ContextHolder mContextHolder;
    private Context mContext;
    private MessageWorker mMessageWorker;

    public MessageReporter(ContextHolder contextHolder, ISender sender) {
        this.mContextHolder = contextHolder;
        this.mContext = contextHolder.getContext();
        // Building the worker starts a new HandlerThread, so each MessageReporter has its own
        // background thread.
        this.mMessageWorker = new MessageWorker();
        this.mSender = sender;
    }

    /**
     * 主动触发发送数据
     */
    public void flush() {
        Message msg = Message.obtain();
        msg.what = FLUSH_QUEUE;
        this.mMessageWorker.sendMessage(msg);
    }

    /**
     * 主动触发发指定类型的即时事件
     */
    public void flushInstantEvent() {
        // Posted at once and never deduplicated, so each call triggers its own instant send
        // attempt.
        Message msg = Message.obtain();
        msg.what = FLUSH_INSTANT;
        this.mMessageWorker.sendMessage(msg);
    }

    /**
     * When false, the flush is debounced: a delayed FLUSH_QUEUE is posted only if none is pending.
     * With a flush interval of 15000 ms, ten calls within that window therefore give one upload,
     * 15000 ms after the first call.
     */
    public void flushMessageEvent(boolean shouldToSendImmediately) {
        Message msg = Message.obtain();
        msg.what = FLUSH_QUEUE;

        if (shouldToSendImmediately) {
            this.mMessageWorker.sendMessage(msg);
        } else {
            this.mMessageWorker.sendMessageOnce(
                    msg,
                    this.mContextHolder.getConfig().getFlushInterval());
        }
    }

    private class MessageWorker {
        /**
         * Serializes access to mHandler, which keeps the check-then-post in sendMessageOnce atomic
         * against other posts through this worker.
         */
        private final Object mHandlerLock = new Object();
        private Handler mHandler;

        MessageWorker() {
            final HandlerThread thread =
                    new HandlerThread("MessageWorker",
                            Thread.NORM_PRIORITY);
            thread.start();
            mHandler = new MessageHandler(thread.getLooper());
        }

        void sendMessage(Message msg) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    // We died under suspicious circumstances. Don't try to send any more events.
                    ETLog.e(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        }

        void sendMessageOnce(Message msg, long delay) {
            synchronized (mHandlerLock) {
                if (mHandler == null) {
                    // We died under suspicious circumstances. Don't try to send any more events.
                    ETLog.e(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    // hasMessages matches any pending message with the same what, including an
                    // immediate FLUSH_QUEUE from flush(), so an already queued flush suppresses
                    // this delayed one.
                    if (!mHandler.hasMessages(msg.what)) {
                        mHandler.sendMessageDelayed(msg, delay);
                    }
                }
            }
        }


        private class MessageHandler extends Handler {
            MessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // RuntimeExceptions from sending are caught and logged, so one failed send does
                // not end the looper thread and later flushes still run.
                try {
                    switch (msg.what) {
                        case FLUSH_QUEUE:
                            // Instant data goes out before regular data, and each sendData call
                            // runs the send checks again.
                            sendData(true);
                            sendData(false);
                            break;
                        case FLUSH_INSTANT:
                            sendData(true);

                            break;
                        default:
                    }
                } catch (RuntimeException r) {
                    ETLog.printStackTrace(r);
                }
            }
        }
    }

    private void sendData(boolean isInstantEvent) {
        if (checkSendCondition()) {
            mSender.doSend(isInstantEvent);
        }
    }

    /**
     * Checks run in order: an empty URL, then missing connectivity, then a network type rejected
     * by the config policy. Each failure logs and returns false, and nothing is rescheduled here,
     * so the next flush message decides the next attempt.
     */
    private boolean checkSendCondition() {
        // 判断 url 是否为空
        if (TextUtils.isEmpty(mContextHolder.getConfig().getServerUrl())) {
            ETLog.e("serverUrl is empty");
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ETLog.e("network invalidation");
            // 不满足的请求下都不应该发送数据
            return false;
        }
        String networkTypeString = NetworkUtils.networkType(mContext);
        if (!NetworkUtils.isShouldFlush(networkTypeString, mContextHolder.getConfig().getNetworkTypePolicy())) {
            ETLog.e(TAG, String.format("Invalid NetworkType = %s", networkTypeString));
            return false;
        }
        return true;
    }
}
