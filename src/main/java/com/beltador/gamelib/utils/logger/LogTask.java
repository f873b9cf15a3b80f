/*
 * Captures a message together with its creation time, then on run appends one timestamped line to
 * the log file for that day.
 */
package com.beltador.gamelib.utils.logger;

import android.content.Context;

import com.beltador.gamelib.DALREMEX;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one SDK log line, with its time, to the day's file under the app's "sdk_log" dir.
 */
public class LogTask implements Runnable {

    private final String content;
    /**
     * Taken at construction, so a delayed run still records when the message arose.
     */
    private final long time = System.currentTimeMillis();

    public LogTask(String content) {
        this.content = content;
    }

    @Override
    public void run() {
        Context context = DALREMEX.getInstance().getApplication();
        // Without an Application there is nowhere to write, and the line is dropped.
        if (context == null) {
            return;
        }
        Date date = new Date(time);
        File dir = context.getDir("sdk_log", Context.MODE_PRIVATE);
        // The file name uses the same Date as the timestamp, so a line stamped 23:59:59.999 goes
        // into that day's file even if it is written after midnight.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date) + ".log");
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(date));
            writer.write(" ");
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
