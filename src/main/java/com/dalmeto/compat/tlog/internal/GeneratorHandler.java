/*
 * Lets a TLogDelegate stand in for a generator interface: every call on the proxy passes its first
 * argument to generate and returns the result.
 */
package com.dalmeto.compat.tlog.internal;

import com.beltador.eki_library.log.PGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class GeneratorHandler implements InvocationHandler {

    public final TLogDelegate generator;
    /**
     * Loaded once at class initialization; it stays null, with the error logged, when the class is
     * absent.
     */
    public static Class<?> generatorClass;

    static {
        try {
            generatorClass = Class.forName("com.beltador.gamelib.utils.tlog.api.ITLogGenerator");
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
        }
    }

    public GeneratorHandler(TLogDelegate generator) {
        this.generator = generator;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // A no-argument call receives null args, so args[0] throws; that and any other
            // throwable from generate are logged and turned into a null return.
            return generator.generate(args[0]);
        } catch (Throwable e) {
            PGLog.d(e.toString());
        }
        return null;
    }
}
