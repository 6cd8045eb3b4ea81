/*
 * Computes an age in whole years, measured against the device's current calendar date. The string
 * form compares year, month and day. The seconds form formats its value into that string and
 * delegates to it. The Date form compares calendar years only.
 */
package com.fennebex.colorbynumber.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtils {

    public static int getAgeFromBirthTime(String birth) {
        // Expects three dash-separated numbers in year-month-day order; missing parts or
        // non-numeric text throw instead of returning 0.
        String[] str = birth.trim().split("-");
        int byear = Integer.parseInt(str[0]);
        int bmonth = Integer.parseInt(str[1]);
        int bday = Integer.parseInt(str[2]);

        Calendar cal = Calendar.getInstance();
        int cyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to match the 1-12 month in the string.
        int cmonth = cal.get(Calendar.MONTH) + 1;
        int cday = cal.get(Calendar.DAY_OF_MONTH);
        int age = 0;

        int yyear = cyear - byear;
        int ymonth = cmonth - bmonth;
        int yday = cday - bday;

        if (yyear < 0) {
            return 0;
        } else if (yyear == 0) {
            if (ymonth < 0) {
                return 0;
            } else if (ymonth == 0) {
                if (yday < 0)
                    return 0;
                else if (yday >= 0)
                    return 1;
            } else if (ymonth > 0)
                return 1;
        } else if (yyear > 0) {
            // Example: a birth month three months after the current month, 24 years back, gives
            // ymonth -3 and returns 24; a birth month already passed, or today's day, returns 25.
            if (ymonth < 0) {
                return yyear;
            } else if (ymonth == 0) {
                if (yday >= 0)
                    return yyear + 1;
                else
                    return yyear;
            } else if (ymonth > 0)
                return yyear + 1;
        }

        return age;
    }

    public static int getAgeFromBirthTime(long time){
        Date date = new Date(time * 1000);  // *1000 is to convert seconds to milliseconds
        // Uses the default time zone, so the day reflects the device's local calendar for that
        // instant.
        String birthData = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return getAgeFromBirthTime(birthData);
    }

    public static int getAgeFromBirthTime(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        int cyear = cal.get(Calendar.YEAR);

        cal.setTime(birthDay);
        int byear = cal.get(Calendar.YEAR);

        int yyear = cyear - byear;

        // Future birth years give 0 rather than a negative value.
        return yyear > 0 ? yyear : 0;
    }
}
