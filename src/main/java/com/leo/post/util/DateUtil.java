package com.leo.post.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Written for this project (the class was missing): maps a birthday ("yyyy-MM-dd") to the four
 * age groups of the age picker and back. Groups: 1 under 18, 2 from 18 to 24, 3 from 25 to 34,
 * 4 from 35. An empty or unreadable birthday gives 0.
 */
public final class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd";
    /** Age in years that stands for each group when a birthday is made from it. */
    private static final int[] GROUP_AGES = {15, 21, 30, 40};

    public static int getAgeGroup(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT, Locale.US).parse(birthday);
        } catch (Exception e) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        if (age < 18) {
            return 1;
        } else if (age < 25) {
            return 2;
        } else if (age < 35) {
            return 3;
        }
        return 4;
    }

    /**
     * The birthday of someone of the group's typical age today; group outside 1..4 counts as 2.
     */
    public static String getBirthDateByAgeGroup(int group) {
        int age = (group >= 1 && group <= 4) ? GROUP_AGES[group - 1] : GROUP_AGES[1];
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -age);
        return new SimpleDateFormat(FORMAT, Locale.US).format(cal.getTime());
    }
}
