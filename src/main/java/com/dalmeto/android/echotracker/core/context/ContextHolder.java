/*
 * Central holder that builds the tracker's components and turns event inputs into rows of the
 * events table. Each component is given this holder, so they reach one another through its
 * getters. processEvent builds a JSON content object, and store writes it with its flags through
 * DataHandler. A stored complete row then makes MessageReporter flush instant events, or normal
 * ones with whether a full batch is waiting. updateEvent hands updates for buffered events to
 * MainEventUpdater, and PersistentCollections groups the stored identity and super-property
 * values.
 */
package com.dalmeto.android.echotracker.core.context;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dalmeto.android.echotracker.api.EventType;
import com.dalmeto.android.echotracker.config.Config;
import com.dalmeto.android.echotracker.core.MessageReporter;
import com.dalmeto.android.echotracker.core.PresetPropertiesGenerator;
import com.dalmeto.android.echotracker.core.model.BusinessEventInput;
import com.dalmeto.android.echotracker.core.model.EventInput;
import com.dalmeto.android.echotracker.core.model.LegacyEventInput;
import com.dalmeto.android.echotracker.core.sender.EventSender;
import com.dalmeto.android.echotracker.core.update.EventUpdate;
import com.dalmeto.android.echotracker.core.update.IEventUpdater;
import com.dalmeto.android.echotracker.core.update.MainEventUpdater;
import com.dalmeto.android.echotracker.data.UriProvider;
import com.dalmeto.android.echotracker.data.handle.DataHandler;
import com.dalmeto.android.echotracker.persistent.impl.DeviceIdPersistent;
import com.dalmeto.android.echotracker.persistent.impl.LoginIdPersistent;
import com.dalmeto.android.echotracker.persistent.impl.OaidPersistent;
import com.dalmeto.android.echotracker.persistent.impl.StaticSuperPropertiesPersistent;
import com.dalmeto.android.echotracker.util.ETLog;
import com.dalmeto.android.echotracker.util.JSONUtils;

import org.json.JSONObject;

/**
 * Holds the tracker's components and turns event inputs into stored rows.
 */
public class ContextHolder {
    private final Context mContext;
    private final Config mConfig;
    private final PersistentCollections mPersistentCollections;
    private final DataHandler mDataHandler;
    private final PresetPropertiesGenerator mPresetPropertiesGenerator;
    private final MessageReporter mMessageReporter;
    private final IEventUpdater mEventUpdater;

    /**
     * Components are created in this order, and each receives this holder before the constructor
     * ends, so a getter for a field assigned later (for example getMessageReporter while
     * DataHandler is being built) still returns null at that moment; keep that in mind when
     * reordering.
     */
    public ContextHolder(Context context, Config config) {
        mContext = context;
        mConfig = config;
        mPersistentCollections = new PersistentCollections();
        mDataHandler = new DataHandler(this);
        mPresetPropertiesGenerator = new PresetPropertiesGenerator(this);
        mMessageReporter = new MessageReporter(this, new EventSender(this));
        mEventUpdater = new MainEventUpdater(this);
    }

    public Context getContext() {
        return mContext;
    }

    public Config getConfig() {
        return mConfig;
    }

    public PersistentCollections getPersistentCollections() {
        return mPersistentCollections;
    }

    public DataHandler getDataHandler() {
        return mDataHandler;
    }

    public PresetPropertiesGenerator getPresetPropertiesGenerator() {
        return mPresetPropertiesGenerator;
    }

    public MessageReporter getMessageReporter() {
        return mMessageReporter;
    }

    /**
     * Stores the event with preset, then super, then its own properties; a later source wins on
     * the same key (any case).
     */
    public void processEvent(BusinessEventInput input) {
        // Content starts empty and each merge writes into it, so the order of the three merges
        // below decides which source wins.
        JSONObject content = new JSONObject();
        JSONUtils.mergeProperties(presetProperties(), content);
        JSONUtils.mergeProperties(JSONUtils.complianceProcessing(
                mPersistentCollections.getSuperProperties().get()), content);
        JSONUtils.mergeProperties(input.getProperties(), content);
        store(input, content, input.getChannel(), input.getComplete());
    }

    /**
     * Stores the legacy event's properties as they are.
     */
    public void processEvent(LegacyEventInput input) {
        // A null properties object is replaced by an empty one; otherwise the input's own object
        // is written, with no preset or super properties added. Legacy rows carry no channel and
        // are always stored as complete (1).
        JSONObject content = input.getProperties() == null ? new JSONObject() : input.getProperties();
        store(input, content, null, 1);
    }

    public void updateEvent(EventUpdate update) {
        mEventUpdater.update(update);
    }

    /**
     * Device values that cannot be read leave the event without preset properties rather than
     * losing it.
     */
    private JSONObject presetProperties() {
        // Catching Throwable covers Errors as well as exceptions raised while reading device
        // values.
        try {
            return mPresetPropertiesGenerator.getPresetProperties();
        } catch (Throwable t) {
            ETLog.printStackTrace(t);
            return new JSONObject();
        }
    }

    private void store(EventInput input, JSONObject content, String channel, int complete) {
        boolean instant = input.getEventType() == EventType.INSTANT;
        ContentValues values = new ContentValues();
        values.put("part_event", input.getEvent());
        values.put("content", content.toString());
        // An empty or null channel leaves the column unset rather than storing an empty string.
        if (!TextUtils.isEmpty(channel)) {
            values.put("channel", channel);
        }
        values.put("is_complete", complete);
        values.put("is_instant_event", instant ? 1 : 0);
        values.put("encryption", input.isEncryption() ? 1 : 0);
        // Flushing follows only when insert returns 0 and the row is complete; rows stored with
        // complete 2 or 3 wait for an update, so nothing is sent for them here.
        if (mDataHandler.insert(UriProvider.getEventUri(), values) != 0 || complete != 1) {
            return;
        }
        if (instant) {
            mMessageReporter.flushInstantEvent();
        } else {
            // Example: with a flush batch size of 50, 49 stored normal rows pass false, and 50 or
            // more pass true.
            int count = mDataHandler.queryCount(UriProvider.getEventUri(), DataHandler.SELECT_TYPE_NORMAL);
            mMessageReporter.flushMessageEvent(count >= mConfig.getFlushBatchSize());
        }
    }

    /**
     * The persisted values of the tracker.
     */
    public static class PersistentCollections {
        private final StaticSuperPropertiesPersistent mSuperProperties = new StaticSuperPropertiesPersistent();
        private final LoginIdPersistent mLoginIdPersistent = new LoginIdPersistent();
        private final OaidPersistent mOaidPersistent = new OaidPersistent();
        /**
         * Field initializers run in declaration order, so mOaidPersistent is already set when
         * DeviceIdPersistent receives it; moving this line above it would pass null.
         */
        private final DeviceIdPersistent mDeviceIdPersistent = new DeviceIdPersistent(mOaidPersistent);

        public StaticSuperPropertiesPersistent getSuperProperties() {
            return mSuperProperties;
        }

        public LoginIdPersistent getLoginIdPersistent() {
            return mLoginIdPersistent;
        }

        public OaidPersistent getOaidPersistent() {
            return mOaidPersistent;
        }

        public DeviceIdPersistent getDeviceIdPersistent() {
            return mDeviceIdPersistent;
        }
    }
}
