package me.belnovo.zhibo.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与判断
 */
public class DateFormatter {
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

    public String format(long millis) {
        return timeFormat.format(new Date(millis));
    }

    public String formatDate(long millis) {
        return dateFormat.format(new Date(millis));
    }

    public String formatDay(long millis) {
        return dayFormat.format(new Date(millis));
    }

    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return Calendar.getInstance().get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }

    /**
     * 从当天零点起过去的毫秒数
     */
    public static long millisSinceDayStart(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return millis - day.getTimeInMillis();
    }

    /**
     * 相对时间: 一分钟内 "刚刚", 一小时内 "N分钟前", 其余为 "HH:mm"
     */
    public static class RelativeTimeFormatter {
        private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

        public String format(long millis) {
            long diff = System.currentTimeMillis() - millis;
            if (diff >= 0 && diff < 60 * 1000) {
                return "刚刚";
            } else if (diff >= 0 && diff < 60 * 60 * 1000) {
                return diff / (60 * 1000) + "分钟前";
            }
            return hourFormat.format(new Date(millis));
        }
    }
}
