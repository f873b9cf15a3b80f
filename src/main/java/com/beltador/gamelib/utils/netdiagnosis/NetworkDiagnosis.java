/*
 * Schedules network diagnoses from the server's monitor configuration and renders diagnosis
 * records as pipe-separated log lines. start reads the configured monitors, enables each one at
 * random by its rate, and gives each enabled monitor a timer task. On each tick that task builds a
 * Ping, Mtr or Cdn and passes it to enqueue, which runs its sendLog on the executor. genLog is
 * what Ping and Mtr use to render their annotated fields.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.ThreadPoolUtil;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.FieldOrderComparator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkDiagnosis {

    private static final int CAPACITY = 200;
    /**
     * Work queue of the diagnosis executor, bounded to 200 pending tasks.
     */
    private static final BlockingQueue<Runnable> MonitorQ = new LinkedBlockingDeque<>(CAPACITY);
    private static volatile ThreadPoolExecutor executor;
    private static volatile Timer enqueueTimer;

    /**
     * Needs start to have built the executor. The null check runs inside the task, so a null
     * diagnosis still takes a slot in the queue.
     */
    public static void enqueue(Diagnosis diagnosis) {
        executor.execute(() -> {
            if (diagnosis != null) {
                diagnosis.sendLog();
            }
        });
        Diagnosis.log("enqueue diagnosis.");
    }

    /**
     * Reads the fields declared on the object's own class that carry FieldOrder, sorts them with
     * FieldOrderComparator and joins their formatted values with '|'. A null value is looked up
     * through TlogFieldValue's provider and becomes an empty string if that also returns null.
     * Example: avg 12.5 with format %.3f is written as 12.500.
     */
    public static String genLog(Object object) {
        if (object == null) {
            return null;
        }
        Class clazz = object.getClass();
        Field[] allFields = clazz.getDeclaredFields();
        List<Field> orderedFields = new ArrayList<>(allFields.length);
        for (Field field : allFields) {
            FieldOrder fieldOrder = field.getAnnotation(FieldOrder.class);
            if (fieldOrder != null) {
                orderedFields.add(field);
            }
        }
        Collections.sort(orderedFields, new FieldOrderComparator());
        StringBuilder logBuilder = new StringBuilder();
        for (int i = 0; i < orderedFields.size(); i++) {
            Field field = orderedFields.get(i);
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object value = field.get(object);
                if (value == null) {
                    value = TlogFieldValue.FieldValueProvider.inquire(field);
                }
                if (value == null) {
                    value = "";
                }
                logBuilder.append(String.format(field.getAnnotation(FieldOrder.class).format(), value));
                if (i < orderedFields.size() - 1) {
                    logBuilder.append('|');
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is left out of the line together with its separator.
                e.printStackTrace();
            }
        }

        return logBuilder.toString();
    }

    /**
     * Runs the task at once and then every timeinterval seconds, using Timer's fixed-delay
     * scheduling.
     */
    private static void startEnqueueTask(NetworkMonitor conf) {
        enqueueTimer.schedule(new EnqueueTask(conf),
                0, TimeUnit.SECONDS.toMillis(conf.timeinterval));
    }

    /**
     * Synchronized so two calls cannot set up timers and executors at the same time. With no
     * server config, or with no monitors, it returns after stop and nothing is scheduled.
     */
    public static synchronized void start() {
        // clean outstanding running setup
        stop();

        // initialize configuration
        final ServerConfig serverCfg = DALREMEX.getInstance().getServerConfig();
        if (serverCfg == null) {
            return;
        }
        final NetworkMonitor[] configuration = serverCfg.getNetworkMonitors();
        if (configuration == null || configuration.length == 0) {
            return;
        }

        // initialize diagnosis thread pool and prepare start
        enqueueTimer = new Timer();
        executor = ThreadPoolUtil.newExecutor(1, 1, 1, TimeUnit.MINUTES, MonitorQ, new ThreadPoolUtil.SimpleThreadFactory("network_diagnosis"), true);

        // Randomly enable each monitor according to its rate (per mille)
        for (NetworkMonitor monitor : configuration) {
            // Example: rate 250 gives 250 / 1000.0 = 0.25, so the monitor is enabled on about one
            // start in four.
            monitor.enable = Math.random() < monitor.rate / 1000.0;
        }

        // Enqueue diagnosis request each time interval.
        for (NetworkMonitor item : configuration) {
            boolean r = item.enable;
            // A monitor that is outside its time window at start is not scheduled at all for this
            // run.
            if (r && item.inTime()) {
                startEnqueueTask(item);
            }
        }
        startMonitorTasks();
    }

    public static void startMonitorTasks() {
    }

    /**
     * Cancelling the timer stops further enqueues; shutdown still runs tasks already queued but
     * accepts no new ones.
     */
    private static void stop() {
        if (enqueueTimer != null) {
            enqueueTimer.cancel();
        }
        if (executor != null) {
            executor.shutdown();
        }
        Diagnosis.log("diagnosis stopped.");
    }

    public static class EnqueueTask extends TimerTask {
        private final NetworkMonitor conf;

        public EnqueueTask(NetworkMonitor conf) {
            this.conf = conf;
        }

        /**
         * inTime is checked again on every tick, so a scheduled monitor enqueues only while it is
         * inside its window. A CDN monitor with an unrecognised method, or a monitor of an unknown
         * type, enqueues nothing.
         */
        @Override
        public void run() {
            Diagnosis diagnosis = null;
            if (conf.inTime()) {
                if (NetworkMonitor.MonitorType.of(conf.type) == NetworkMonitor.MonitorType.PING) {
                    diagnosis = new Ping(conf.dest);
                } else if (NetworkMonitor.MonitorType.of(conf.type) == NetworkMonitor.MonitorType.MTR) {
                    diagnosis = new Mtr(conf.dest);
                } else if (NetworkMonitor.MonitorType.of(conf.type) == NetworkMonitor.MonitorType.CDN) {
                    NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(conf.method);
                    if (method != null) {
                        diagnosis = new Cdn(conf.dest, method.name(), conf.params);
                    }
                }
            }

            if (diagnosis != null) {
                enqueue(diagnosis);
            }
        }
    }
}
