/*
 * Holds one public static string constant whose value equals its own name.
 */
package com.ha.data;

public class StaticString {

    public static String DB_CALENDER ="DB_CALENDER";
}
