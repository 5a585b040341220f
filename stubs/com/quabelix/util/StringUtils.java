// Stands in for the maker's com.quabelix library, which can't be had.
package com.quabelix.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the numbers of s separated by sep, empty fields skipped
     */
    public static int[] toArray(String s, String sep) {
        return toIntList(s, sep).stream().mapToInt(Integer::intValue).toArray();
    }

    public static int[] string2Array(String s) {
        return toArray(s, "_");
    }

    public static List<Integer> toIntList(String s, String sep) {
        List<Integer> list = new ArrayList<>();
        for (String field : toStringArray(s, sep)) {
            if (!field.trim().isEmpty()) {
                list.add(Integer.valueOf(field.trim()));
            }
        }
        return list;
    }

    public static List<String> toList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Splits s at each sep, keeping empty fields: "a;;b" gives a, "", b.
     */
    public static Vector<String> toVector(String s, String sep) {
        return new Vector<>(Arrays.asList(toStringArray(s, sep)));
    }

    public static String[] toStringArray(String s, String sep) {
        if (s == null || s.isEmpty()) {
            return new String[0];
        }
        return s.split(Pattern.quote(sep), -1);
    }

    public static String[] toStringArray(Vector<?> v) {
        String[] array = new String[v.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) v.elementAt(i);
        }
        return array;
    }

    public static String toString(String[] array, String sep) {
        return String.join(sep, array);
    }

    public static String stringBefore(String s, String sep) {
        int i = s.indexOf(sep);
        return i < 0 ? "" : s.substring(0, i);
    }

    public static String stringAfter(String s, String sep) {
        return stringAfter(s, sep, false);
    }

    public static String stringAfter(String s, String sep, boolean wholeIfMissing) {
        int i = s.indexOf(sep);
        if (i < 0) {
            return wholeIfMissing ? s : "";
        }
        return s.substring(i + sep.length());
    }

    public static String stringAfterLast(String s, String sep, boolean wholeIfMissing) {
        int i = s.lastIndexOf(sep);
        if (i < 0) {
            return wholeIfMissing ? s : "";
        }
        return s.substring(i + sep.length());
    }

    public static String stringBeforeLast(String s, String sep, boolean wholeIfMissing) {
        int i = s.lastIndexOf(sep);
        if (i < 0) {
            return wholeIfMissing ? s : "";
        }
        return s.substring(0, i);
    }

    /**
     * Escapes every character above 0x7F as \\uXXXX, the form of the data files.
     */
    public static String unicodeToByte(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c > 0x7F) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the \\uXXXX escapes back; null stays null.
     */
    public static String byteToUnicode(String s) {
        if (s == null || s.indexOf("\\u") < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && s.startsWith("u", i + 1) && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int start) {
        return start + 4 <= s.length() && s.substring(start, start + 4).matches("[0-9a-fA-F]{4}");
    }

    public static String unicodeToHTML(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c > 0x7F) {
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static StringBuilder deleteStringBuffer(StringBuilder sb, int start, int length) {
        return sb.delete(start, start + length);
    }

    /**
     * @return s in lower case without accents, to compare texts loosely
     */
    public static String flat(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
