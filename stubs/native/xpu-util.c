/*
 * Stand-in for the native library "xpu-util" that com.beltador.xpu.XpuUtil loads. The device's CPU
 * and GPU query library is not part of this project; this small JNI library answers XpuUtil's
 * native methods from the machine it runs on: the CPU count, the XpuUtil family code of the arch it
 * was compiled for, the highest cpuinfo_max_freq under /sys (as /sys gives it, in kHz; 0 where the
 * machine has none) and empty GPU strings (no GPU here).
 */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

/* XpuUtil.ANDROID_CPU_FAMILY_* */
enum { FAMILY_UNKNOWN, FAMILY_ARM, FAMILY_X86, FAMILY_ARM64 = 4, FAMILY_X86_64 };

JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuCount(JNIEnv *env, jclass cls) {
    return (jint) sysconf(_SC_NPROCESSORS_CONF);
}

JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFamily(JNIEnv *env, jclass cls) {
#if defined(__aarch64__)
    return FAMILY_ARM64;
#elif defined(__arm__)
    return FAMILY_ARM;
#elif defined(__x86_64__)
    return FAMILY_X86_64;
#elif defined(__i386__)
    return FAMILY_X86;
#else
    return FAMILY_UNKNOWN;
#endif
}

JNIEXPORT jint JNICALL Java_com_beltador_xpu_XpuUtil_getCpuFreq(JNIEnv *env, jclass cls) {
    long count = sysconf(_SC_NPROCESSORS_CONF), max = 0;
    for (long i = 0; i < count; i++) {
        char path[96];
        long freq;
        snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%ld/cpufreq/cpuinfo_max_freq", i);
        FILE *f = fopen(path, "r");
        if (f == NULL) continue;
        if (fscanf(f, "%ld", &freq) == 1 && freq > max) max = freq;
        fclose(f);
    }
    return (jint) max;
}

JNIEXPORT jstring JNICALL Java_com_beltador_xpu_XpuUtil_gpuGetString(JNIEnv *env, jclass cls, jint key) {
    return (*env)->NewStringUTF(env, "");
}
