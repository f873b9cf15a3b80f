/*
 * Formats amounts with per-currency templates and describes currencies as CurrencyDetail objects.
 * Templates come from a built-in table keyed by currency code and copied into formatterTable for
 * lookups. Server-sent details live in serverTable once updateCurrencyData runs. format consults
 * only formatterTable, while getCurrencyDetail returns a server entry first and otherwise builds
 * one by splitting the template at its %s placeholder; unknown codes use the code itself as
 * prefix.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.CurrencyDetail;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CurrencyUtil {
    /**
     * Prepended to templates in format when reserveLtr is set, and to formats built in
     * getCurrencyDetail.
     */
    private static final String FORCE_LTR = "\u202a";
    /**
     * Fallback used when a template fails to format: the code followed directly by the amount,
     * e.g. "XYZ" and 5 give "XYZ5".
     */
    private static final String DEFAULT_FORMAT = "%s%s";

    /**
     * custom currency data sent by server.
     */
    private static final HashMap<String, CurrencyDetail> serverTable = new HashMap<>();
    /**
     * built-in currency formatters.
     */
    private static final Map<String, String> BUILDIN_TABLE;
    /**
     * formatters used for lookups, initialized from the built-in table.
     */
    private static final ConcurrentHashMap<String, String> formatterTable;

    static {
        // Each template holds one %s where the amount goes; text before it is a leading symbol and
        // text after it a trailing one, e.g. "USD" maps to "$%s".
        Map<String, String> table = new HashMap<>();
        table.put("AED", "%s\u062f.\u0625");
        table.put("AFN", "%s\u060B");
        table.put("ALL", "Lek%s");
        table.put("AMD", "%s\u058F");
        table.put("ANG", "\u0192%s");
        table.put("AOA", "Kz%s");
        table.put("ARS", "$%s");
        table.put("AUD", "$%s");
        table.put("AWG", "\u0192%s");
        table.put("AZN", "\u20BC%s");
        table.put("BAM", "KM%s");
        table.put("BBD", "$%s");
        table.put("BDT", "Tk%s");
        table.put("BGN", "\u043B\u0432%s");
        table.put("BHD", "BD%s");
        table.put("BIF", "Fr%s");
        table.put("BMD", "$%s");
        table.put("BND", "$%s");
        table.put("BOB", "$b%s");
        table.put("BOV", "Bs.%s");
        table.put("BRL", "R$%s");
        table.put("BSD", "$%s");
        table.put("BTN", "Nu.%s");
        table.put("BWP", "P%s");
        table.put("BYR", "$%s");
        table.put("BZD", "$%s");
        table.put("CAD", "$%s");
        table.put("CDF", "Fr%s");
        table.put("CHE", "CHE%s");
        table.put("CHF", "Fr%s");
        table.put("CHW", "CHW%s");
        table.put("CLF", "CLF%s");
        table.put("CLP", "$%s");
        table.put("CNY", "\u00A5%s");
        table.put("COP", "$%s");
        table.put("COU", "$%s");
        table.put("CRC", "\u20A1%s");
        table.put("CUC", "$%s");
        table.put("CUP", "$%s");
        table.put("CVE", "$%s");
        table.put("CZK", "%sK\u010D");
        table.put("DJF", "Fr%s");
        table.put("DKK", "kr%s");
        table.put("DOP", "$%s");
        table.put("DZD", "DA%s");
        table.put("EGP", "\u00A3%s");
        table.put("ERN", "Nfk%s");
        table.put("ETB", "Br%s");
        table.put("EUR", "%s\u20AC");
        table.put("FJD", "$%s");
        table.put("FKP", "\u00A3%s");
        table.put("GBP", "\u00A3%s");
        table.put("GEL", "%s\u10DA");
        table.put("GHS", "GH\u00A2%s");
        table.put("GIP", "\u00A3%s");
        table.put("GMD", "D%s");
        table.put("GNF", "Fr%s");
        table.put("GTQ", "Q%s");
        table.put("GYD", "$%s");
        table.put("HKD", "HK$%s");
        table.put("HNL", "L%s");
        table.put("HRK", "kn%s");
        table.put("HTG", "G%s");
        table.put("HUF", "Ft%s");
        table.put("IDR", "Rp%s");
        table.put("ILS", "\u20AA%s");
        table.put("INR", "Rs%s");
        table.put("IQD", "%s\u062F.\u0639");
        table.put("IRR", "%s\uFDFC");
        table.put("ISK", "kr%s");
        table.put("JMD", "$%s");
        table.put("JOD", "%s\u062F.\u0627");
        table.put("JPY", "%s\u5186");
        table.put("KES", "Sh%s");
        table.put("KGS", "\u043b\u0432%s");
        table.put("KHR", "\u17DB%s");
        table.put("KMF", "Fr%s");
        table.put("KPW", "\u20A9%s");
        table.put("KRW", "\u20A9%s");
        table.put("KWD", "%s\u0643");
        table.put("KYD", "$%s");
        table.put("KZT", "\u20B8%s");
        table.put("LAK", "\u20AD%s");
        table.put("LBP", "%s\u0644.\u0644");
        table.put("LKR", "Rs%s");
        table.put("LRD", "$%s");
        table.put("LSL", "L%s");
        table.put("LYD", "LD%s");
        table.put("MAD", "%s\u062F.\u0645.");
        table.put("MDL", "L%s");
        table.put("MGA", "Ar%s");
        table.put("MKD", "\u0434\u0435\u043D%s");
        table.put("MMK", "K%s");
        table.put("MNT", "\u20AE%s");
        table.put("MOP", "MOP$%s");
        table.put("MRU", "UM%s");
        table.put("MUR", "Rs%s");
        table.put("MVR", "%s\u0783.");
        table.put("MWK", "MK%s");
        table.put("MXN", "$%s");
        table.put("MXV", "$%s");
        table.put("MYR", "RM%s");
        table.put("MZN", "MT%s");
        table.put("NAD", "$%s");
        table.put("NGN", "\u20A6%s");
        table.put("NIO", "C$%s");
        table.put("NOK", "kr%s");
        table.put("NPR", "Rs%s");
        table.put("NZD", "$%s");
        table.put("OMR", "%s\uFDFC");
        table.put("PAB", "B/.%s");
        table.put("PEN", "S/.%s");
        table.put("PGK", "K%s");
        table.put("PHP", "\u20B1%s");
        table.put("PKR", "Rs%s");
        table.put("PLN", "z\u0142%s");
        table.put("PYG", "Gs%s");
        table.put("QAR", "%s\uFDFC");
        table.put("RON", "L%s");
        table.put("RSD", "\u0420\u0421\u0414%s");
        table.put("RUB", "\u20BD%s");
        table.put("RWF", "Fr%s");
        table.put("SAR", "%s\uFDFC");
        table.put("SBD", "$%s");
        table.put("SCR", "Rs%s");
        table.put("SDG", "SDG%s");
        table.put("SEK", "kr%s");
        table.put("SGD", "$%s");
        table.put("SHP", "\u00A3%s");
        table.put("SLL", "Le%s");
        table.put("SOS", "Sh%s");
        table.put("SRD", "$%s");
        table.put("SSP", "\u00A3%s");
        table.put("STN", "Db%s");
        table.put("SVC", "\u00A2%s");
        table.put("SYP", "\u00A3%s");
        table.put("SZL", "L%s");
        table.put("THB", "\u0E3F%s");
        table.put("TJS", "\u0405\u041C%s");
        table.put("TMT", "TMT%s");
        table.put("TND", "%s\u062F.\u062A");
        table.put("TOP", "T$%s");
        table.put("TRY", "TL%s");
        table.put("TTD", "$%s");
        table.put("TWD", "NT$%s");
        table.put("TZS", "Sh%s");
        table.put("UAH", "\u20B4%s");
        table.put("UGX", "Sh%s");
        table.put("USD", "$%s");
        table.put("UYI", "$%s");
        table.put("UYU", "$%s");
        table.put("UZS", "\u043b\u0432%s");
        table.put("VEF", "Bs.%s");
        table.put("VND", "\u20AB%s");
        table.put("VUV", "%sVT");
        table.put("WST", "$%s");
        table.put("XAF", "Fr%s");
        table.put("XCD", "$%s");
        table.put("XDR", "XDR%s");
        table.put("XOF", "Fr%s");
        table.put("XPF", "Fr%s");
        table.put("YER", "%s\uFDFC");
        table.put("ZAR", "R%s");
        table.put("ZMW", "K%s");
        table.put("ZWL", "$%s");
        // The built-in map is read-only, and formatterTable is a separate concurrent copy of the
        // same entries, so the two can differ without the built-in map changing.
        BUILDIN_TABLE = Collections.unmodifiableMap(table);
        formatterTable = new ConcurrentHashMap<>(table);
    }

    /**
     * apply currency data sent by server.
     */
    public static void updateCurrencyData() {
        // Server data is replaced only when a config with a non-null currency list is present;
        // otherwise the previous entries remain. Where a code appears twice in the list, the last
        // one wins.
        ServerConfig serverConfig = DALREMEX.getInstance().getServerConfig();
        if (serverConfig != null
                && serverConfig.getCurrencies() != null) {
            // Clearing first means codes dropped by the server disappear rather than lingering
            // from an earlier update.
            serverTable.clear();
            for (CurrencyDetail d : serverConfig.getCurrencies()) {
                serverTable.put(d.getCode(), d);
            }
        }
    }

    /**
     * Check if the provide currency code is defined.
     *
     * @param code ISO 4217 currency code
     * @return true if the provide code is defined, otherwise false.
     */
    public static boolean isCodeDefined(String code) {
        // A code counts as defined if either the server data or the formatter table knows it.
        return serverTable.containsKey(code) || formatterTable.containsKey(code);
    }

    /**
     * Unknown codes get a template made from the code itself, e.g. "XYZ" becomes "XYZ%s", so
     * formatting always has a template.
     */
    public static String getFormat(String code) {
        String format = formatterTable.get(code);
        if (format != null) {
            return format;
        }
        return code + "%s";
    }

    public static String format(String code, Object amount) {
        return format(code, amount, true);
    }

    /**
     * Example: code "USD" and amount "1.99" with reserveLtr give FORCE_LTR + "$1.99", and an
     * unknown "XYZ" gives FORCE_LTR + "XYZ1.99". If String.format throws, the fallback uses
     * DEFAULT_FORMAT with no LTR prefix.
     */
    public static String format(String code, Object amount, boolean reserveLtr) {
        String format = getFormat(code);
        if (reserveLtr)
            format = FORCE_LTR + format;
        try {
            return String.format(format, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(DEFAULT_FORMAT, code, amount);
    }

    /**
     * Uses the same template lookup as format, so unknown codes get the code-as-prefix template.
     */
    public static CurrencyDetail getCurrencyDetail(String code) {
        return getCurrencyDetail(code, getFormat(code));
    }

    /**
     * Server entries win and are returned as is, ignoring the format argument.
     */
    public static CurrencyDetail getCurrencyDetail(String code, String format) {
        CurrencyDetail customCurrencyDetail = serverTable.get(code);
        if (customCurrencyDetail != null) {
            return customCurrencyDetail;
        }

        // Built details carry the LTR-prefixed template, while the symbol is cut from the
        // unprefixed one.
        CurrencyDetail cd = new CurrencyDetail();
        cd.setCode(code);
        cd.setFormat(FORCE_LTR + format);
        // Splitting at %s separates the symbol from the amount slot; Java drops trailing empty
        // pieces, so "$%s" yields ["$"] and "%sVT" yields ["", "VT"].
        String[] ss = format.split("%s");
        // An empty first piece means the template starts with the amount: align 1 takes the symbol
        // after it (e.g. "VT"), and align 0 takes the leading one (e.g. "$").
        int align = ss[0].isEmpty() ? 1 : 0;
        cd.setAlign(align);
        if (align != 0) {
            cd.setSymbol(ss[1]);
        } else {
            cd.setSymbol(ss[0]);
        }
        return cd;
    }
}
