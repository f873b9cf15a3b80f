/*
 * Escapes and restores text for tlog fields by percent-encoding |, [, ], comma and %, so values
 * can sit inside a delimited log line. escape strips CR and LF, counts the characters to encode
 * with shouldEscape, and only then builds a new string. unescape first validates every %XX
 * sequence and then decodes it with unhex. main runs a round trip on sample input.
 */
package com.dalmeto.tlog.util;

import com.beltador.eki_library.log.PGLog;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * tlog通用字符工具
 */
public class FormatUtil {

  /**
   * The results of shouldEscape are summed, so these ints serve both as flags and as increments.
   */
  private static final int FALSE = 0;
  private static final int TRUE = 1;

  // 统一使用 %XX 形式来转义以下字符
  private static final char[] HEX = "0123456789ABCDEF".toCharArray();
  /**
   * CR and LF are listed here, but escape removes them before matching, so only the other five
   * characters are ever encoded.
   */
  private static final char[] ESCAPE = "|[],%\r\n".toCharArray();

  public static String escape(String str) {
    if (str == null || str.length() == 0) {
      return str;
    }
    // Line breaks are dropped rather than encoded, so unescape cannot restore them.
    str = str.replaceAll("[\n\r]", "");
    char[] chars = str.toCharArray();
    int escapeTotal = 0;
    for (char c1 : chars) {
      escapeTotal += shouldEscape(c1);
    }
    // If nothing needs encoding, the stripped string is returned without building a copy.
    if (escapeTotal == FALSE) {
      return str;
    }
    StringBuilder sb = new StringBuilder();
    for (char c1 : chars) {
      if (shouldEscape(c1) == TRUE) {
        sb.append('%');
        // Every escaped character is below 0x80, so c1 >> 4 stays within HEX; for example, '|'
        // (0x7C) becomes %7C.
        sb.append(HEX[c1 >> 4]);
        sb.append(HEX[c1 & 0x0f]);
      } else {
        sb.append(c1);
      }
    }
    return sb.toString();
  }

  public static void main(String[] args) {
    String escape = escape("|[],%\r\n");
    System.out.println(escape);
    System.out.println(unescape(escape));
    System.out.println(unescape("%7C"));
    System.out.println(unescape("%7c"));
  }


  private static int shouldEscape(char value) {
    for (char c1 : ESCAPE) {
      if (value == c1) {
        return TRUE;
      }
    }
    return FALSE;
  }

  public static String toEscapedString(Object obj) {
    if (obj == null) {
      return null;
    }
    return escape(obj.toString());
  }

  public static String unescape(String str) {
    char[] chars = str.toCharArray();
    int escapeTotal = 0;// cnt of "%XX"
    for (int i = 0; i < chars.length; ) {
      if (chars[i] != '%') {
        i++;
        continue;
      }
      // Two characters must follow '%': for "%7" at i = 0, 2 >= 2 triggers the exception.
      if (i + 2 >= chars.length) {
        unescapeException(str, i);
      }
      if (!(ishex(chars[i + 1]) && ishex(chars[i + 2]))) {
        unescapeException(str, i);
      }
      escapeTotal++;
      i += 3;
    }

    if (escapeTotal == 0) {
      return str;
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < chars.length; ) {
      char c1 = chars[i];
      if (c1 == '%') {
        // The first pass guarantees two hex digits here, and lowercase is accepted, so %7c and %7C
        // both yield '|'.
        c1 = (char) ((unhex(chars[i + 1]) << 4) | unhex(chars[i + 2]));
        i += 3;
      } else {
        i += 1;
      }
      sb.append(c1);
    }
    return sb.toString();
  }

  private static void unescapeException(String str, int i) {
    String msg = "invalid escape " + str + "  at " + i;
    char[] cc = new char[str.length() + 18];
    Arrays.fill(cc, ' ');
    // The prefix "invalid escape " is 15 characters long, so carets at 15+i to 17+i sit under the
    // bad escape in the logged message. The array has 18 spare slots, so 18+i never exceeds its
    // length.
    Arrays.fill(cc, 15 + i, 18 + i, '^');
    PGLog.d(msg);
    PGLog.d(new String(cc));
    throw new InvalidParameterException(msg);
  }

  private static boolean ishex(char h) {
    return ('0' <= h && h <= '9') ||
            ('a' <= h && h <= 'f') ||
            ('A' <= h && h <= 'F');
  }

  private static int unhex(char h) {
    if ('0' <= h && h <= '9') {
      return h - '0';
    }
    if ('a' <= h && h <= 'f') {
      return h - 'a' + 10;
    }
    if ('A' <= h && h <= 'F') {
      return h - 'A' + 10;
    }
    // Reached only for non-hex input, which unescape rejects before it calls unhex.
    return 0;
  }
}
