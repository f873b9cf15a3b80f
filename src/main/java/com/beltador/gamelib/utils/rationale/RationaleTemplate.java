/*
 * Fills a fixed HTML template with title and content values passed as alternating key and value
 * arguments.
 */
package com.beltador.gamelib.utils.rationale;

public enum RationaleTemplate {

    html {
        @Override
        public String apply(Object... args) {
            return applyInternal(temp_html, args);
        }
    };

    public static final String temp_html = "<b>${title}</b><br/><font font-size=12px> </font><br> ${content}";

    public static String applyInternal(String html, Object... args) {
        // Rounds the argument count down to an even number, so a trailing key with no value is
        // ignored; for example, 5 arguments give max 4, which is two pairs.
        int max = (args.length >> 1) << 1;
        for (int i = 0; i < max; i += 2) {
            String k = args[i].toString();
            String v = args[i + 1].toString();
            // Replaces every occurrence of ${k}; a placeholder with no matching key stays in the
            // output as written.
            html = html.replace("${" + k + "}", v);
        }
        return html;

    }

    public abstract String apply(Object... args);

}
