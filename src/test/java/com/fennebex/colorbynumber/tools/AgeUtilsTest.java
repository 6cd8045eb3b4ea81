/*
 * Checks both forms of AgeUtils.getAgeFromBirthTime against birth dates counted back from today.
 * The string and seconds forms count the current year of life, so the age goes up on the birthday
 * itself. The Date form counts whole calendar years. A birth date in the future gives 0 in every
 * form.
 */
package com.fennebex.colorbynumber.tools;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgeUtilsTest {

    /** Today moved by years and days, at noon, in the default time zone (as AgeUtils reads it). */
    private static Calendar day(int years, int days) {
        Calendar day = Calendar.getInstance();
        // Noon keeps the time of day away from midnight, so shifting by days cannot land on an
        // unintended date.
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.YEAR, years);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static int age(int years, int days) {
        return AgeUtils.getAgeFromBirthTime(new SimpleDateFormat("yyyy-MM-dd").format(day(years, days).getTime()));
    }

    @Test
    public void ageCountsTheCurrentYearOfLife() {
        // Born 24 years ago: 24 the day before the birthday, 25 on it and after it.
        assertEquals(24, age(-24, 1));
        assertEquals(25, age(-24, 0));
        assertEquals(25, age(-24, -1));
        // Born today gives 1, born tomorrow gives 0, and born a year ahead gives 0.
        assertEquals(1, age(0, 0));
        assertEquals(0, age(0, 1));
        assertEquals(0, age(1, 0));
        // The seconds form takes epoch milliseconds divided by 1000.
        assertEquals(25, AgeUtils.getAgeFromBirthTime(day(-24, -1).getTimeInMillis() / 1000));

        // The Date overload counts calendar years only.
        assertEquals(24, AgeUtils.getAgeFromBirthTime(day(-24, 0).getTime()));
        assertEquals(0, AgeUtils.getAgeFromBirthTime(day(1, 0).getTime()));
    }
}
