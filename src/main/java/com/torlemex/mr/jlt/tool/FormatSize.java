/*
 * Turns raw text and numbers into display values: price text to a float, byte counts to unit text
 * and Unix times to date text. It also sizes and clears folders recursively and reads the status
 * bar's pixel height. Every method is static and stateless.
 */
package com.torlemex.mr.jlt.tool;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatSize {

    private FormatSize() {
    }

    // "¥1,234.50" -> 1234.5
    public static float getPrice(String price) {
        // Keeps only digits, dots and minus signs; null, or text with none of them such as
        // "false", gives 0.
        String number = price == null ? "" : price.replaceAll("[^0-9.\\-]", "");
        return number.isEmpty() ? 0f : Float.parseFloat(number);
    }

    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a plain file or for an unreadable or missing path; a plain
        // file counts its length, and the rest count 0.
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    // bytes -> "0B", "12.50KB", "3.00MB", "1.20GB", "2.00TB"
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            // Under 1 KB, whole bytes are shown with the fraction cut off.
            return (long) size + "B";
        }
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Rounds the decimal text of the value half-up: 1536 bytes is 1.5, shown as "1.50KB", and
        // a size past 1024 TB stays in TB.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    // deletes what the folder at path holds, and the folder (or file) itself when deleteThisPath
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children go first, since a folder must be empty before it can be deleted.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    // push message time: a Unix time in seconds (or milliseconds) -> "yyyy-MM-dd HH:mm"; other text is shown as it is
    public static String formatTime(String time) {
        if (time == null || !time.matches("\\d{1,13}")) {
            return time == null ? "" : time;
        }
        long value = Long.parseLong(time);
        // More than 10 digits is read as milliseconds; formatting uses the device's time zone.
        long millis = time.length() > 10 ? value : value * 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
