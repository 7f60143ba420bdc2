/*
 * Formats the time since a date as whole hours and leftover minutes.
 */
package com.oblerel.bca.manager;

import java.util.Date;

public class DataManager {

    /**
     * The time from the given date to now in hours and minutes, e.g. "1 h 5 min".
     */
    public static String getTimeDifference(Date date) {
        // Integer division drops seconds: 65 min 30 s is 3,930,000 ms, giving 65 minutes, then 65
        // / 60 = 1 and 65 % 60 = 5.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        return (minutes / 60) + " h " + (minutes % 60) + " min";
    }
}
