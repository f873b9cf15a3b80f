package com.beltador.gamelib.annotation;

public class Version {
    public static final String V191 = "1.9.1";
    public static final String V192 = "1.9.2";
    public static final String V193 = "1.9.3";
    public static final String V194 = "1.9.4";
    public static final String V195 = "1.9.5";

    public static final String V196 = "1.9.6";

    public static final String V197 = "1.9.7";

    public static final String V198 = "1.9.8";

    public static final String V199 = "1.9.9";

    public static final String V200 = "2.0.0";

    public static final String V201 = "2.0.1";

    public static final String V202 = "2.0.2";

    public static final String V203 = "2.0.3";

    public static final String V204 = "2.0.4";

    public static final String V205 = "2.0.5";

    public static final String V206 = "2.0.6";

    public static final String V207 = "2.0.7";

    public static final String V208 = "2.0.8";

    public static final String V209 = "2.0.9";

    public static final String V210 = "2.1.0";

    public static final String V211 = "2.1.1";

    public static final String V212 = "2.1.2";

    public static final String V213 = "2.1.3";

    public static final String V214 = "2.1.4";

    public static final String V215 = "2.1.5";

    public static final String V216 = "2.1.6";

    public static final String V2169 = "2.1.6.9";

    public static final String V21613 = "2.1.6.13";

    public static final String V217 = "2.1.7";

    public static final String V21625 = "2.1.6.25";

    public static final String V21628 = "2.1.6.28";

    public static final String V21626 = "2.1.6.26";

    /**
     * Each code packs a version as major * 1000000 + minor * 10000 + patch * 100. For example,
     * 1.9.1 gives 1000000 + 90000 + 100 = 1090100.
     */
    public static class CODE {
        public static final int V191 = 1090100;
        public static final int V192 = 1090200;
        public static final int V193 = 1090300;
        public static final int V194 = 1090400;
        public static final int V195 = 1090500;
        public static final int V196 = 1090600;
        public static final int V197 = 1090700;
        public static final int V198 = 1090800;
        public static final int V199 = 1090900;
    }
}
