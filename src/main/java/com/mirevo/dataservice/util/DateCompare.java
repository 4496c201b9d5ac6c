/*
 * Compares two Dates by calendar fields read with the deprecated local-time getters, using a
 * reversed sign. It returns 1 when x comes first, -1 when x comes later and 0 when they are equal.
 * compareDate looks only at year, month and day of month, and compareTime only at hour, minute and
 * second.
 */
package com.mirevo.dataservice.util;

import java.util.Date;

public class DateCompare
{

    public DateCompare()
    {
    }

    /**
     * Example: with x on March 1 and y on March 2 of the same year, the result is 1. Null
     * arguments throw NullPointerException.
     */
    public static int compareDate(Date x, Date y)
    {
        if(x.getYear() < y.getYear())
            return 1;
        if(x.getYear() > y.getYear())
            return -1;
        if(x.getMonth() < y.getMonth())
            return 1;
        if(x.getMonth() > y.getMonth())
            return -1;
        if(x.getDate() < y.getDate())
            return 1;
        // By this point the days are equal unless x's is larger, so this returns 0 or -1.
        return x.getDate() <= y.getDate() ? 0 : -1;
    }

    public static int compareTime(Date x, Date y)
    {
        if(x.getHours() < y.getHours())
            return 1;
        if(x.getHours() > y.getHours())
            return -1;
        if(x.getMinutes() < y.getMinutes())
            return 1;
        if(x.getMinutes() > y.getMinutes())
            return -1;
        if(x.getSeconds() < y.getSeconds())
            return 1;
        return x.getSeconds() <= y.getSeconds() ? 0 : -1;
    }
}
