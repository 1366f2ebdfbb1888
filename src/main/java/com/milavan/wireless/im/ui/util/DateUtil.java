package com.milavan.wireless.im.ui.util;

import com.milavan.wireless.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * @return a short time for a list row: the time for today, "昨天" for yesterday, the day for this year,
     * else the date
     */
    public static String getDateString(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return DateUtils.format(date, "yyyy-MM-dd");
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return DateUtils.format(date, "HH:mm");
        }
        return days == 1 ? "昨天" : DateUtils.format(date, "MM-dd");
    }
}
