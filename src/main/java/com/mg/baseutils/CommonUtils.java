package com.mg.baseutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common helpers of the base library: toasts, dates, phone numbers and hashing.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * MD5 of the text as 32 lowercase hex digits, the form the ad endpoints take identifiers in.
     * A null text hashes as the empty string.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Short and long toasts. Calls from a worker thread are handed to the main thread.
     */
    public static final class ToastUtils {
        private static Handler mainHandler;

        private ToastUtils() {
        }

        private static void toast(final Context context, final CharSequence text, final int duration) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, text, duration).show();
                return;
            }
            synchronized (ToastUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }

        public static void show(Context context, String text) {
            toast(context, text, Toast.LENGTH_SHORT);
        }

        public static void showToast(Context context, String text) {
            toast(context, text, Toast.LENGTH_SHORT);
        }

        public static void showText(Context context, String text) {
            toast(context, text, Toast.LENGTH_SHORT);
        }

        public static void showRes(Context context, int textRes) {
            toast(context, context.getString(textRes), Toast.LENGTH_SHORT);
        }

        public static void showToastRes(Context context, int textRes) {
            toast(context, context.getString(textRes), Toast.LENGTH_SHORT);
        }

        public static void showTextRes(Context context, int textRes) {
            toast(context, context.getString(textRes), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dates. Timestamps are whole epoch seconds written as a string, as the callers pass them.
     */
    public static final class DateUtils {

        private DateUtils() {
        }

        /**
         * Epoch seconds (as a string) formatted with the pattern.
         */
        public static String formatTimestamp(String seconds, String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000L));
        }

        public static String formatDate(String seconds, String pattern) {
            return formatTimestamp(seconds, pattern);
        }

        public static String formatTime(String seconds, String pattern) {
            return formatTimestamp(seconds, pattern);
        }

        /**
         * The date text read with the pattern, as epoch seconds in a string; "" when it does not parse.
         */
        public static String dateToTimestamp(String date, String pattern) {
            try {
                return String.valueOf(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000L);
            } catch (ParseException e) {
                return "";
            }
        }

        /**
         * Now as yyyyMMddHHmmss, usable in a file name.
         */
        public static String getCurrentTime() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        }

        public static String getCurrentTimeString() {
            return getCurrentTime();
        }

        /**
         * Now in epoch milliseconds.
         */
        public static String currentTime() {
            return String.valueOf(System.currentTimeMillis());
        }

        /**
         * Now in epoch seconds.
         */
        public static String currentTimestamp() {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        }

        /**
         * A length in milliseconds as mm:ss, or HH:mm:ss from one hour on.
         */
        public static String formatTime(int millis) {
            return formatDuration(millis);
        }

        public static String formatDuration(long millis) {
            long totalSeconds = millis / 1000L;
            long hours = totalSeconds / 3600L;
            long minutes = totalSeconds % 3600L / 60L;
            long seconds = totalSeconds % 60L;
            if (hours > 0) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            }
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Phone numbers and digits.
     */
    public static final class NumberUtils {
        /**
         * Mainland China mobile numbers: 11 digits, starting with 1 and a second digit 3 to 9.
         */
        private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
        private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
        /**
         * "[n秒]" pause markers; group 1 is n.
         */
        private static final Pattern SECONDS = Pattern.compile("\\[(\\d+)秒\\]");
        /**
         * The test account's number, which MobileLoginActivity lets in with a fixed code instead of
         * an SMS code. No test account is set here: the number is empty, so no typed number
         * matches it and every phone login goes through the SMS code.
         */
        private static final String TEST_PHONE = "";

        private NumberUtils() {
        }

        public static boolean isMobileNumber(String number) {
            return number != null && MOBILE.matcher(number).matches();
        }

        public static boolean isPhoneNumber(String number) {
            return isMobileNumber(number);
        }

        public static boolean isValidPhone(String number) {
            return isMobileNumber(number);
        }

        public static String getTestPhone() {
            return TEST_PHONE;
        }

        public static String getPlaceholderPhone() {
            return TEST_PHONE;
        }

        public static Matcher getSecondsMatcher(String text) {
            return SECONDS.matcher(text);
        }

        /**
         * Only ASCII digits, at least one.
         */
        public static boolean isNumeric(String text) {
            return text != null && DIGITS.matcher(text).matches();
        }

        /**
         * Any Unicode decimal digit, full-width ones included.
         */
        public static boolean isNumericChar(char ch) {
            return Character.isDigit(ch);
        }
    }
}
