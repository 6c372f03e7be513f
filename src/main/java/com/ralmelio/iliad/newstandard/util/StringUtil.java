package com.ralmelio.iliad.newstandard.util;

import java.util.regex.Pattern;

/**
 * 字符串判断及转换
 */
public class StringUtil {
    /**
     * Covers only the basic CJK Unified Ideographs block; extension characters and Chinese
     * punctuation do not count.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Matches a letter before a digit or a digit before a letter anywhere in the text. DOTALL lets
     * the gap span line breaks.
     */
    private static final Pattern LETTER_DIGIT = Pattern.compile("[a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]", Pattern.DOTALL);
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * Lower-case hex of the bytes, e.g. {0x04, (byte) 0xA1} gives "04a1"; null or empty gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // Masking after the shift keeps a negative byte's sign bits out, e.g. (byte) 0xA1
            // gives 'a' then '1'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Whether the text holds at least one Chinese character.
     */
    public static boolean isContainsChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * Whether the text holds both an ASCII letter and a digit, as an id such as "s2" does ("true"
     * or "3" does not).
     */
    public static boolean isContainsLetterDigit(String str) {
        return str != null && LETTER_DIGIT.matcher(str).find();
    }

    /**
     * Whether the text is made of digits only, e.g. a millisecond time "1530028800000".
     */
    public static boolean isNumeric(String str) {
        // Matches the whole text, and '+' needs one digit, so an empty string gives false.
        return str != null && NUMERIC.matcher(str).matches();
    }
}
