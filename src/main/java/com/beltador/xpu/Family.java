package com.beltador.xpu;

/**
 * CPU families in the order of the XpuUtil.ANDROID_CPU_FAMILY_* codes.
 */
public enum Family {
    UNKNOWN,
    ARM,
    X86,
    MIPS,
    ARM64,
    X86_64,
    MIPS64;

    /**
     * Codes outside the known range give UNKNOWN.
     */
    public static Family of(int code) {
        Family[] values = values();
        return code >= 0 && code < values.length ? values[code] : UNKNOWN;
    }
}
