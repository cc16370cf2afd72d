/*
 * Replaces each backslash-u escape with four hex digits by its character and copies everything
 * else as it is, so a malformed escape stays plain text.
 */
package com.rentania.jack.Utils;

/**
 * 编码转换
 */
public class CodeUtil {

    /**
     * 把 \\uXXXX 转成字符
     */
    public static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是转义, 原样保留
                }
            }
            // A plain character, or a backslash whose escape is too short or not hex.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
