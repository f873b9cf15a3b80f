/*
 * Text helpers for account screens: copying text to the clipboard, masking an account for display,
 * and checking phone, email, ID-number and password formats with regular expressions. dimAccount
 * picks its masking rule by testing the account against isChinaPhoneLegal and isEmail first. Case
 * conversion and formatting use Locale.CHINA.
 */
package com.beltador.gamelib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    //复制字符串
    public static void copyString(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static String dimAccount(String account) {
        return dimAccount(account, true);
    }

    public static String dimAccount(String account, boolean mask) {
        if (TextUtils.isEmpty(account)) return "****";
        // 手机号
        if (isChinaPhoneLegal(account)) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        // 邮箱
        else if (isEmail(account)) {
            int index = account.indexOf("@");
            String name = account.substring(0, index);
            if (name.length() >= 4) {
                String suffix = name.substring(0, 3) + "****";
                return mask ? suffix + account.substring(index) : suffix;
            }
            return mask ? account : name;
        }
        // 游客
        else if (account.startsWith("G_")) {
            if (account.length() >= 6) return account.substring(0, 6) + "****";
            return account;
        }
        // 用户名
        else if (account.length() > 3) {
            return account.substring(0, 3) + "****";
        }
        return account;
    }

    public static String format(String format, Object source) {
        return String.format(Locale.CHINA, format, source);
    }

    public static boolean isChinaPhoneLegal(String str) {
        if (TextUtils.isEmpty(str)) return false;
        // Exactly 11 digits: a leading 1, then a digit from 2 to 9, then nine more digits.
        String regex = "^1[23456789]\\d{9}$";
        return Pattern.matches(regex, str);
    }

    public static boolean isEmail(String string) {
        if (TextUtils.isEmpty(string)) return false;
        String check = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$"; // 正则表达式
        Pattern age_pattern = Pattern.compile(check);
        Matcher age_matcher = age_pattern.matcher(string);
        if (!age_matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

    //校验身份证

    public static boolean isIDNumber(String IDNumber) {
        if (IDNumber == null || "".equals(IDNumber)) {
            return false;
        }
        // 新身份证号码，简单验证
        String newRegularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        boolean matches = IDNumber.matches(newRegularExpression);

        //判断第18位校验值
        if (matches) {

            // Only 18-character numbers get the checksum test. A 15-digit match is returned as
            // true by the final return.
            if (IDNumber.length() == 18) {
                try {
                    char[] charArray = IDNumber.toCharArray();
                    //前十七位加权因子
                    int[] idCardWi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                    //这是除以11后，可能产生的11位余数对应的验证码
                    String[] idCardY = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                    int sum = 0;
                    for (int i = 0; i < idCardWi.length; i++) {
                        int current = Integer.parseInt(String.valueOf(charArray[i]));
                        int count = current * idCardWi[i];
                        sum += count;
                    }
                    char idCardLast = charArray[17];
                    // The first 17 digits are weighted and summed, and sum % 11 indexes idCardY. A
                    // remainder of 2, for example, requires the last character to be X or x.
                    int idCardMod = sum % 11;
                    if (idCardY[idCardMod].toUpperCase().equals(String.valueOf(idCardLast).toUpperCase())) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        }

        return matches;

    }

    public static boolean isPasswordLegal(String str) {
        if (TextUtils.isEmpty(str)) return false;
        // 6 to 20 characters, each a letter, a digit or one of the listed symbols, so spaces and
        // other characters are rejected.
        String regex = "^[0-9a-zA-Z!@#$%^&*,.()/;:?_+=-]{6,20}$";
        return Pattern.matches(regex, str);
    }

    public static String lower(String value) {
        // Using a fixed Locale keeps the result independent of the device's default locale.
        return value.toLowerCase(Locale.CHINA);
    }

    public static String upper(String value) {
        return value.toUpperCase(Locale.CHINA);
    }

}
