/*
 * String helpers: one strips every non-digit character, the other trims whitespace at both ends
 * and also treats the ideographic space U+3000 as whitespace.
 */
package com.lornevan.corder.tools;

public class StringUtils {

    /**
     * 提取出纯数字字符串
     * @param str
     * @return
     */

    public static String getNumberFromStr(String str){

        String prex;
        try{

            String regEx = "[^0-9]";
            // Keeps only ASCII digits 0–9. For example, "a1-b23" becomes "123". A null str throws
            // inside the try and the method returns null.
            prex = str.replaceAll(regEx, "");
        }catch(Exception e){
            e.printStackTrace();
            prex=null;

        }
        return prex;

    }

    public static String trimUTF8(String s) {
        if (s == null || s.equals(""))
            return s;
        char[] val = s.toCharArray();
        int count = s.length();
        int len  = count;
        int st = 0;
        int off = 0;

        while ((st <= len-1) && (val[off + st] <= ' ' || val[off + st] == 0x3000)) {
            st++;
        }
        while ((st <= len-1) && (val[off + len - 1] <= ' ' || val[off + len - 1] == 0x3000)) {
            len--;
        }
        // Returns the same instance when nothing was stripped. An all-blank input leaves st equal
        // to len and yields "".
        return ((st > off) || (len < count)) ? new String(val, st, len - st) : s;
    }
}
