/*
 * Reads /proc/cpuinfo into a single string, fresh on each call.
 */
package com.dalmeto.android.echotracker.emulator.internal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads /proc/cpuinfo.
 */
public final class CpuInfoReader {
    private static final String CPU_INFO = "/proc/cpuinfo";

    private CpuInfoReader() {
    }

    /**
     * The whole file, lines joined by '\n'; "" when it cannot be read.
     */
    public static String read() {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader on success and on failure.
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line, the last one included, ends with '\n'.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // An error part way through discards what was read and returns "", not partial text.
            return "";
        }
        return sb.toString();
    }
}
