package com.dalmeto.android.echotracker.emulator.detector;

/**
 * Weight constants for each detection dimension.
 *
 * <ul>
 *   <li>Single item weight {@code >= 60}: can block independently and determine that it is a simulator</li>
 *   <li>Single weight {@code < 60}: supplementary signal, need to be combined with other items to reach the threshold</li>
 *   <li>Total score {@code >= 60}: determined as emulator</li>
 * </ul>
 *
 * <pre>
 *   hard vm hit  : 60  (qemu prop / vm hardware / non-android cpu)
 *   soft          : 25-40
 *   weak          : 10-20
 * </pre>
 */
public final class EmulatorWeights {

    // hard vm hit
    /** {@code ro.kernel.qemu=1} — the most straightforward QEMU marker. */
    public static final int QEMU_PROP = 60;
    /** VM hardware in cpuinfo, e.g. {@code dummy-virt/qemu/goldfish/ranchu}. */
    public static final int VM_HARDWARE = 60;
    /**
     * Non-Android core vendor ID in cpuinfo {@code CPU Implementer}, e.g.
     * {@code 0x61} Apple Silicon.
     */
    public static final int CPU_IMPL = 60;

    // soft vm hit
    /** Weight for cpuinfo markers (vendor_id / model name / CPU part / Hardware=Placeholder). */
    public static final int CPUINFO = 40;
    /** Weight for Build.MODEL / MANUFACTURER / BRAND / DEVICE / PRODUCT / BOARD matching. */
    public static final int BUILD_INFO = 35;
    /** Single-item weight for a primary ABI containing x86. */
    public static final int ABI = 25;
    /** Build.HARDWARE VM chip or emulator keyword match. */
    public static final int HW_PROP = 25;
    /** {@code x86 ABI} and the cpuinfo architecture is ARM. */
    public static final int ARCH_CONFLICT = 60;

    // weak hit
    /** TelephonyManager.getNetworkOperatorName() is the emulator's default value. */
    public static final int TELEPHONY = 15;

    /** Threshold for determining as an emulator. */
    public static final int DEFAULT_THRESHOLD = 60;

    private EmulatorWeights() {
    }
}
