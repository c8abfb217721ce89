/*
 * A static helper toolkit for the app's screens. It turns dates and millisecond spans into display
 * text, both relative to the current clock and as fixed formats. It parses, checks and formats
 * phone numbers with libphonenumber, and it builds initials and title case. It also controls the
 * soft keyboard, sizes views, and converts Bundles and asset files. The phone methods that take no
 * Context share the static region in countryId, which SetCountryCode (from the SIM) or
 * setCountryCode (from a display name) should set first. The Context-taking phone methods read the
 * SIM region on each call instead.
 */
package tech.seltabex.nbcommon;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.model.NbCountryCode;
import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.NbSearchable;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbAttendanceStatus;

public class NbHelper {

    /**
     * The region code read by formatPhone(String), getCountryCode(), getTrimmedNumber and
     * isTrimNeeded. It stays "IN" until one of the two setters replaces it, and every later call
     * in the process sees the new value.
     */
    private static String countryId = "IN";

    public static void SetCountryCode(Context ctx) {
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A null or blank SIM ISO leaves the current region untouched, so a device without a SIM
        // keeps the default or the last value set by name.
        if (tm != null && tm.getSimCountryIso() != null && !tm.getSimCountryIso().trim().isEmpty()) {
            // The value is stored upper-cased and trimmed, so a SIM value of "in" is stored as
            // "IN".
            countryId = tm.getSimCountryIso().toUpperCase().trim();
        }
    }

    public static String convertString(String additionalSpace) {
        // Null, empty and all-space input end here. This branch is also how the recursion below
        // stops.
        if (additionalSpace == null || additionalSpace.trim().length() == 0) {
            return "";
        } else {
            String allInitials = "";
            String remainingString = "";
            // Each call is one round. It takes the first character of every word as an initial and
            // gathers the rest of each word for the next round, so the letters come out column by
            // column.
            String[] elements = additionalSpace.split(" ");

            for (String ele : elements) {

                // Runs of spaces split into empty elements, which are skipped.
                if (ele.length() == 0) {
                    continue;
                }

                Character ch = ele.charAt(0);

                // A one-letter word gives nothing to the next round. A longer word passes on its
                // tail followed by a space, so that tail is still a word in the next round.
                if (ele.length() > 1)
                    remainingString = remainingString + ele.substring(1) + " ";

                // Only ASCII letters count: 65–90 are 'A'–'Z' and 97–122 are 'a'–'z'. A digit or
                // symbol is dropped, but the rest of its word still goes on. For example, "1st
                // Place" gives "P" in the first round, then "sl" from "st" and "lace".
                if ((ch > 64 && ch < 91) || (ch > 96 && ch < 123))
                    allInitials = allInitials + ch;
            }

            // The recursion depth equals the longest word's length. "John Smith" gives "JS", then
            // "om", "hi", "nt" and "h", so the result is "JSomhinth", and getInitials keeps only
            // the first two characters.
            allInitials += NbHelper.convertString(remainingString);

            return allInitials;
        }
    }

    /**
     * The cast truncates, so 3 dp at density 1.5 gives 4 px, not 5.
     */
    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the display density. For example, 16 dp at density 2.0
        // gives 32.0 before the cast.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Parses against the shared countryId and returns the INTERNATIONAL form only when
     * libphonenumber reports the number valid. A parse failure of any kind, or an invalid number,
     * returns null.
     */
    public static String formatPhone(String phoneNumber) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumberProto = null;

        try {
            // The default region matters only for numbers written without a leading '+'. Numbers
            // with '+' carry their own country calling code.
            phoneNumberProto = phoneUtil.parse(phoneNumber, countryId);
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        if (phoneNumberProto != null && phoneUtil.isValidNumber(phoneNumberProto)) {
            return phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }

        return null;
    }

    public static int getApplicationVersionCode(Context mainActivity) {
        // Stays 0 when the package lookup throws. Callers such as hasSoftUpdateAvailable then
        // compare against 0.
        int versionCode = 0;
        try {
            PackageInfo pInfo = null;
            pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getApplicationVersionName(Context mainActivity) {
        // Stays "" when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pInfo = null;
            pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getCompletedOn(Date completedOn, boolean isAdmin) {

        // The "dd MMM" pattern gives a zero-padded day and a short month name in the default
        // locale, with no year or time. The flag only switches the leading word.
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        if (isAdmin)
            return "Completed on " + timeFormat.format(completedOn);
        else
            return "Expired on " + timeFormat.format(completedOn);
    }

    public static String getContentType(String contentType, boolean hasAttachment, boolean isGuest) {

        // A null type is handled as "NOTICE". For a guest, a notice with an attachment becomes
        // "POST"; for anyone else it stays "NOTICE" whether or not an attachment exists.
        if (contentType == null || contentType.equals("NOTICE")) {
            // The nested ternary reads as isGuest ? (hasAttachment ? "POST" : "NOTICE") :
            // "NOTICE".
            return isGuest ? hasAttachment ? "POST" : "NOTICE" : "NOTICE";
        } else if (contentType.equals("ISSUE")) {
            return "ISSUE";
        } else if (contentType.equals("MEDIA")) {
            // Media with an attachment is reported as "IMAGE". Comparisons are case-sensitive, so
            // "media" falls through to the final return.
            return hasAttachment ? "IMAGE" : "MEDIA";
        } else if (contentType.equals("ACK_USER")) {
            return "ACK_USER";
        } else if (contentType.equals("ACK_ADMIN")) {
            return "ACK_ADMIN";
        } else if (contentType.equals("NOTICE")) {
            return hasAttachment ? "POST" : "NOTICE";
        }

        // Any type not listed above maps to "POST" with an attachment and "NOTICE" without one.
        return hasAttachment ? "POST" : "NOTICE";
    }

    public static int getCountryCode() {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Gives the calling code for the shared region; "IN" gives 91. libphonenumber returns 0
        // for a region it does not know.
        return phoneUtil.getCountryCodeForRegion(countryId);
    }

    public static String getDateTimeString(Date dateTime) {

        // A null date gives an empty string. The pattern is day, short month, then 12-hour time
        // with an AM/PM marker.
        if (dateTime == null) return "";

        String format = "dd MMM, h:mm a";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDate.format(dateTime);
    }

    public static String getDateTimeStringFull(Date dateTime) {

        // Like getDateTimeString, but the year comes first and there is no null guard before
        // formatting.
        String format = "yyyy MMM dd, h:mm a";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDate.format(dateTime);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-insensitive, so the brand is not repeated. Manufacturer "Acme" with
        // model "acme X1" returns "acme X1", while model "X1" returns "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static String getDisplayString(String subject, int len) {

        if (subject == null)
            return "";

        // Text no longer than len is returned whole. The result is never longer than len and gets
        // no ellipsis. A negative len makes substring throw.
        if (subject.length() > len) {
            // Searches backwards from index len, so the cut lands on a word boundary. "hello world
            // foo" with len 8 finds the space at 5 and returns "hello". A space at index 0 returns
            // "".
            int idx = subject.lastIndexOf(' ', len);
            // With no space in the first len+1 characters, the word is cut hard at len.
            if (idx == -1)
                subject = subject.substring(0, len);
            else
                subject = subject.substring(0, idx);
        }
        return subject;
    }

    public static String getDuration(long time) {
        // time is in seconds, and a negative time shows as "0:00".
        if (time < 0) {
            time = 0;
        }

        // For 3725 s: hours = 1, minute = 125 / 60 = 2 and seconds = 5, which gives "1:02:05". For
        // 59 s the short form gives "0:59".
        long hours = time / 3600;
        long minute = time % 3600 / 60;
        long seconds = time % 60;

        if (time < 3600)
            return String.format("%d:%02d", minute, seconds);
        else
            return String.format("%d:%02d:%02d", hours, minute, seconds);
    }

    public static String getDurationOfTime(long ms)
    {
        // ms is split into whole hours and leftover whole minutes, and the seconds are dropped.
        // 5400000 ms gives 1 hr and 30 mins, and anything under a minute gives "0 mins".
        long hours = ms / 3600000;
        long mins = (ms - hours * 3600000) / 60000;
        if(hours== 0)
        {
            // Only exactly one minute takes the singular "min".
            return mins + (mins != 1 ? " mins" : " min");

        }
        else if(hours == 1)
        {
            if(mins==0)
            {
                // Whole-hour results end with a trailing space, as in "1 hr " and, below, "2 hrs
                // ".
                return hours + " hr ";
            }
            else {
                return hours + " hr " + mins + (mins != 1 ? " mins" : " min");
            }
        }
        else
        {
            if(mins==0)
            {
                return hours + " hrs ";
            }
            else {
                return hours + " hrs " + mins + (mins != 1 ? " mins" : " min");
            }


        }

    }

    public static String getExpiresIn(Date expiresIn) {
        return NbHelper.getExpiresIn("Expires in ", expiresIn);
    }

    public static String getFileSize(long length) {
        // Bytes are shown below 1024. KB uses integer division, so 1536 bytes shows "1 KB" and
        // 1048575 bytes shows "1023 KB".
        if (length < 1024) {
            return String.format("%d Bytes", length);
        } else {
            long kb = length / 1024;
            if (kb < 1024) {
                return String.format("%d KB", kb);
            } else {
                // MB is computed from the full length, not from kb. 1572864 bytes shows "1.50 MB",
                // and sizes of a gigabyte and above still show in MB. The decimal separator
                // follows the default locale.
                double mb = (double) length / (1024 * 1024);
                return String.format("%.2f MB", mb);
            }
        }
    }

    public static String getInitials(String firstName) {

        // convertString accepts null and returns "", so a null name reaches the "NB" fallback.
        firstName = NbHelper.convertString(firstName);

        int len = firstName.length();
        if (len == 0)
            return "NB";
        else if (len == 1)
            return firstName;

        // Keeps the first two extracted letters in their original case, so "anna" gives "an" and
        // "Mary Jones" gives "MJ".
        firstName = firstName.substring(0, 2);
        return firstName;
    }

    public static String getLocationValidFor(Long eventTimestamp, int liveMinutes)
    {
        // eventTimestamp is epoch milliseconds.
        if(eventTimestamp == null) return "";

        String format = "dd MMM, h:mm a";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.getDefault());

        // liveMinutes * 60 * 1000 is computed in int before it is added to the long timestamp, so
        // it is exact for liveMinutes up to 35791. DateFormat.format accepts the resulting Long as
        // a millisecond instant.
        return simpleDate.format(eventTimestamp + liveMinutes * 60 * 1000);
    }

    public static int getMaxHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        // 80% of the screen height in pixels, truncated; a 2000 px screen gives 1600.
        return (int)(0.8 * screenHeight);
    }

    public static String getPendingSince(Date pendingSince, boolean isAdmin) {

        // The admin form reads "pending since 5 mins" with no "ago". The other form reads
        // "completed 5 mins ago".
        if (pendingSince == null) return "";

        Date nowTime = new Date();
        long elapsed;

        String prefix, postfix = "";
        if (isAdmin) {
            prefix = "pending since ";
        } else {
            prefix = "completed ";
            postfix = " ago";
        }

        elapsed = nowTime.getTime() - pendingSince.getTime();
        // A date in the future gives a negative elapsed time and also lands in this "just now"
        // branch.
        if (elapsed < (2 * DateUtils.MINUTE_IN_MILLIS)) {
            // Under two minutes, an admin sees just "just now". Everyone else sees "completed just
            // now", because the postfix is cleared when the prefix is "completed ".
            prefix = isAdmin ? "" : "completed ";
            postfix = "completed ".equals(prefix) ? "" : postfix;
            return prefix + "just now" + postfix;
        } else if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            // Minutes are shown from 2 to 59. From 60 to 119 minutes the text is "1 hr", then
            // hours up to 23, "1 day" below 48 hours, and whole days after that. Every count is
            // truncated.
            return prefix + (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins" + postfix;
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr" + postfix;
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs" + postfix;
        } else if (elapsed < (2 * DateUtils.DAY_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " day" + postfix;
        } else {
            return prefix + (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " days" + postfix;
        }
    }

    public static String getTimeString(Date noticeTime) {
        // Relative text for the last 24 hours, and a "dd MMM" date after that.
        return NbHelper.getTimeStringLong(noticeTime);
    }

    public static String getTimeStringForAttendance(Date attendanceTime, NbAttendanceStatus attendanceStatus) {

        if (attendanceTime == null) return "";

        Date nowTime = new Date();
        long elapsed;

        // The "Last in: " label is used unless the status is in, in which case it is "Last out: ".
        // The comparison is ==, so a null status gets "Last in: ". Only the "just now" case omits
        // " ago".
        String prefix = "Last in: ", postfix = " ago";
        if (attendanceStatus == NbAttendanceStatus.in)
            prefix = "Last out: ";

        elapsed = nowTime.getTime() - attendanceTime.getTime();
        if (elapsed < (2 * DateUtils.MINUTE_IN_MILLIS)) {
            return prefix + "just now";
        } else if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins" + postfix;
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr" + postfix;
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs" + postfix;
        } else if (elapsed < (2 * DateUtils.DAY_IN_MILLIS)) {
            // From one day on, the leftover hours are added. For 26.5 hours elapsed, days = 1 and
            // the remainder of 2.5 h gives 2, so the text is "1 day 2 hrs".
            int days = (int)(elapsed / (DateUtils.DAY_IN_MILLIS));
            String daysString = days + " day ";
            // days is an int, but multiplying it by the long DAY_IN_MILLIS is done in long.
            long hoursRemaining = elapsed - (days * (DateUtils.DAY_IN_MILLIS));
            int hours = (int)(hoursRemaining / (DateUtils.HOUR_IN_MILLIS));
            // "hr" stays singular for 0 and 1 leftover hours, so 24.5 hours reads "1 day 0 hr
            // ago".
            if(hours < 2) return prefix + daysString + hours + " hr" + postfix;
            else return prefix + daysString + hours + " hrs" + postfix;
        } else {
            int days = (int)(elapsed / (DateUtils.DAY_IN_MILLIS));
            String daysString = days + " days ";
            long hoursRemaining = elapsed - (days * (DateUtils.DAY_IN_MILLIS));
            int hours = (int)(hoursRemaining / (DateUtils.HOUR_IN_MILLIS));
            if(hours < 2) return prefix + daysString + hours + " hr" + postfix;
            else return prefix + daysString + hours + " hrs" + postfix;
        }
    }

    public static String getTimeStringForNewNotice(Date noticeTime) {

        String result;
        if (noticeTime == null) return "";

        Date nowTime = new Date();
        long elapsed;

        // The same buckets as getPendingSince with no prefix. 90 minutes gives "1 hr ago" and 3
        // days gives "3 days ago".
        String prefix = "", postfix = " ago";

        elapsed = nowTime.getTime() - noticeTime.getTime();
        if (elapsed < (2 * DateUtils.MINUTE_IN_MILLIS)) {
            result = prefix + "just now";
        } else if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            result = prefix + (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins" + postfix;
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            result = prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr" + postfix;
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            result = prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs" + postfix;
        } else if (elapsed < (2 * DateUtils.DAY_IN_MILLIS)) {
            result = prefix + (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " day" + postfix;
        } else {
            result = prefix + (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " days" + postfix;
        }

        return result;
    }

    public static String getTimeStringHourMin(Date noticeTime) {

        if (noticeTime == null) return "";
        // The time is zero-padded on a 12-hour clock, such as "03:07 PM", with no date.
        SimpleDateFormat simpleDate =  new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return simpleDate.format(noticeTime);
    }

    public static String getTimeStringLong(Date noticeTime) {

        if (noticeTime == null) return "";

        Date nowTime = new Date();
        long elapsed;

        String prefix = "", postfix = " ago";

        elapsed = nowTime.getTime() - noticeTime.getTime();
        // "Just Now" is capitalized here, unlike the lower-case "just now" of the other
        // relative-time methods.
        if (elapsed < (2 * DateUtils.MINUTE_IN_MILLIS)) {
            prefix = "Just Now";
            postfix = "";
            return prefix + postfix;
        } else if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins" + postfix;
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr" + postfix;
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            return prefix + (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs" + postfix;
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            return timeFormat.format(noticeTime);
        }


    }
    public static long getTrimmedNumber(String phoneNumber) {

        // Empty or null input returns 0, the same value as a parse failure.
        if (TextUtils.isEmpty(phoneNumber))
            return 0;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumberProto = null;

        try {
            // Parsing uses the shared countryId. No validity check is made here, unlike
            // formatPhone.
            phoneNumberProto = phoneUtil.parse(phoneNumber, countryId);
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return 0;
        }

        // Returns only the national significant number as a long. Any '+' and country code, spaces
        // and dashes are gone, and leading zeros cannot be kept in a long.
        return phoneNumberProto.getNationalNumber();
    }

    public static String getUnlocksIn(Date unlockOn) {

        if (unlockOn == null) return "";

        String prefix = "Unlocks in ", postfix = "";
        Date nowTime = new Date();
        // Counts from now toward unlockOn, so a time in the future gives a positive value.
        long elapsed = unlockOn.getTime() - nowTime.getTime();

        String unlocksIn = "";

        // Anything under two seconds shows "1 sec", including a time already passed.
        if (elapsed < (2 * 1000)) {
            unlocksIn = "1 sec";
        } else if (elapsed < (DateUtils.MINUTE_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / 1000) + " secs";
        } else if (elapsed < (2 * DateUtils.MINUTE_IN_MILLIS)) {
            unlocksIn = "1 min";
        } else if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins";
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr";
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs";
        } else if (elapsed < (2 * DateUtils.DAY_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " day";
        } else {
            unlocksIn = (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " days";
        }

        return prefix + unlocksIn + postfix;
    }

    public static String getUnlocksInMessage(Date unlockOn, Boolean isLesson) {

        if (unlockOn == null) return "";

        String prefix, postfix = ". Please try after sometime.";
        // isLesson is unboxed here, so passing null throws a NullPointerException.
        if (isLesson)
            prefix = "This lesson will be unlocked in ";
        else
            prefix = "This challenge will be unlocked in ";

        Date nowTime = new Date();
        long elapsed = unlockOn.getTime() - nowTime.getTime();

        String unlocksIn = "";

        // Everything below an hour is shown in minutes, so under a minute reads "0 mins". A time
        // already passed gives zero or a negative count.
        if (elapsed < (60 * DateUtils.MINUTE_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins";
        } else if (elapsed < (2 * DateUtils.HOUR_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hr";
        } else if (elapsed < (24 * DateUtils.HOUR_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs";
        } else if (elapsed < (2 * DateUtils.DAY_IN_MILLIS)) {
            unlocksIn = (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " day";
        } else {
            unlocksIn = (int) (elapsed / DateUtils.DAY_IN_MILLIS) + " days";
        }

        return prefix + unlocksIn + postfix;
    }

    public static <T extends NbMember> List<NbUser> getUsersFromMembers(List<T> nbMembers, boolean removeGuests) {
        List<NbUser> nbUsers = new ArrayList<>();
        // Members are copied in list order. With removeGuests set, each member whose role reports
        // guest is left out.
        for (T member : nbMembers) {
            if (removeGuests && member.getRole().isGuest())
                continue;

            nbUsers.add(member.getUser());
        }

        return nbUsers;
    }

    public static void hideKeyboard(Activity activity) {
        // Uses the focused view's window token. With nothing focused, the keyboard is left as it
        // is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static boolean isLocationEnabled(Context context) {
        // Only the GPS provider is checked, so a device with network location alone reports false.
        // A null manager throws inside the try and is caught, so it also ends as false.
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            // treated as disabled
        }

        if (gps_enabled) {
            return true;
        }

        return false;
    }

    public static boolean isScrollable(ScrollView scrollView) {

        // Child heights come from the last layout pass, so before the first layout both sides are
        // 0 and the result is false.
        if(scrollView.getChildCount() <= 0)
            return false;

        int scrollViewHeight = 0;
        // A ScrollView accepts only one direct child, so this sum is that child's height. Padding
        // is not counted.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            scrollViewHeight += scrollView.getChildAt(i).getHeight();
        }

        if(scrollView.getHeight() < scrollViewHeight) {
            return true;
        }

        return false;
    }

    public static boolean isTrimNeeded(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber))
            return false;

        // Parses against the shared countryId, the same way as getTrimmedNumber.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumberProto = null;

        try {
            phoneNumberProto = phoneUtil.parse(phoneNumber, countryId);
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }

        // Any difference between the input and its bare national digits gives true. This includes
        // spaces, dashes, a '+' and country code, or a trunk prefix; digits-only input equal to
        // the national number gives false.
        if(phoneNumber.equalsIgnoreCase("" + phoneNumberProto.getNationalNumber()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static <T extends NbSearchable> List<T> listSearch(final List<T> searchItems,
                                                                final String filter,
                                                                final boolean exactFilter)
    {
        // A null filter returns the same list instance, not a copy. An empty filter is passed on
        // to isMatch like any other text.
        if(filter == null) return searchItems;

        List<T> filtered = new ArrayList<>();
        // Keeps the items' original order and leaves the input list unchanged.
        for (T searchItem : searchItems) {
            if(searchItem.isMatch(filter, exactFilter)) filtered.add(searchItem);
        }

        return filtered;
    }

    public static Uri resourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resID)
                + '/' + context.getResources().getResourceTypeName(resID) + '/'
                + context.getResources().getResourceEntryName(resID) );
    }

    public static void setCountryCode(String name) {

        try {

            // The loop does not stop at a match, so the last matching display string wins. With no
            // match, countryId keeps its previous value.
            for (NbCountryCode nbCountryCode : NBConstants.COUNTRY_CODES) {
                if (nbCountryCode.getDisplayString().equalsIgnoreCase(name)) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // Maps a calling code to its main region; 1 gives "US". libphonenumber returns
                    // "ZZ" for a calling code it does not know.
                    countryId = phoneUtil.getRegionCodeForCountryCode(nbCountryCode.getCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sizes the list so that all of its items are shown without scrolling.
    public static void setDynamicHeightForList(ListView listView) {
        // No adapter means nothing to measure, and the height is left alone.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int containerWidth = listView.getWidth();
        // AT_MOST with the list's own width lets wrapping rows report their true height. If the
        // list has not been laid out yet, the width is 0.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.AT_MOST);

        int totalItemHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++){
            // Passing null as the convert view inflates a fresh row for every position, so the
            // cost grows with the item count.
            View childView = listAdapter.getView(i, null,  listView);
            childView.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalItemHeight += childView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows. Three 100 px rows with 2 px dividers
        // give 300 + 4 = 304. List padding is not added.
        int totalDividersHeight = listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        params.height = totalItemHeight + totalDividersHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void showKeyboard (Activity activity) {
        // Targets the currently focused view; with no focus nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view,0);
        }

    }

    public static String toTitleCaseSentence(String s) {

        if (s == null)
            return "";

        // Splits on single spaces. Double spaces give empty words that add nothing, so runs of
        // spaces collapse to one.
        String[] words = s.split(" ");
        StringBuilder command = new StringBuilder();
        for(String word: words) {
            command.append(toTitleCaseWord(word));
        }

        // trim drops the trailing space that each word adds. "hELLO  wORLD" gives "Hello World".
        return command.toString().trim();
    }

    public static String toTitleCaseWord(String s) {


        if (s == null)
            return "";

        int len = s.length();
        // Every non-empty word comes back with a trailing space, which toTitleCaseSentence relies
        // on to separate words.
        if(len == 0)
            return "";
        else if(len == 1)
            return s.toUpperCase(Locale.getDefault()) + " ";

        // The first character is uppercased without a locale, and the rest is lowercased with the
        // default locale.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.getDefault()) + " ";

    }

    public static String unlockIn(String prefix, long timeToUnlock)
    {
        // timeToUnlock is epoch milliseconds.
        Date unlockOn = new Date(timeToUnlock);
        return unlockIn(prefix, unlockOn);
    }

    public static String getExpiresIn(String prefix, Date expiresIn) {

        // The prefix is joined as given, so callers include its trailing space.
        String postfix = "";

        if(expiresIn == null)
            return "";

        Date nowTime = new Date();
        long elapsed = expiresIn.getTime() - nowTime.getTime();

        String unlocksIn = "";
        // Everything below an hour is shown in minutes, so under a minute reads "0 mins". 3 h 20
        // min reads "3 hrs".
        if(elapsed < (DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins";
        }
        else if(elapsed < (2 * DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.HOUR_IN_MILLIS) + " hr";
        }
        else if(elapsed < (24 * DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs";
        }
        else if(elapsed < (2 * DateUtils.DAY_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.DAY_IN_MILLIS) + " day";
        }
        else
        {
            unlocksIn = (int)(elapsed / DateUtils.DAY_IN_MILLIS) + " days";
        }

        return prefix + unlocksIn + postfix;
    }

    public static String getExpiresIn(String prefix, long timeStamp)
    {
        // timeStamp is epoch milliseconds; getTaskDateText reaches the Date form through this
        // overload.
        Date expiresIn = new Date(timeStamp);
        return NbHelper.getExpiresIn(prefix, expiresIn);
    }

    public static String unlockIn(String prefix, Date unlockOn) {

        String postfix = "";

        if(unlockOn == null)
            return "";

        Date nowTime = new Date();
        long elapsed = unlockOn.getTime() - nowTime.getTime();

        String unlocksIn = "";
        // Unlike getExpiresIn, the last minute counts down in seconds, so 45000 ms reads "45
        // secs". Unlike getUnlocksIn, nothing is rounded to "1 sec" or "1 min".
        if(elapsed < (DateUtils.MINUTE_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / 1000) + " secs";
        }
        else if(elapsed < (DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.MINUTE_IN_MILLIS) + " mins";
        }
        else if(elapsed < (2 * DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.HOUR_IN_MILLIS) + " hr";
        }
        else if(elapsed < (24 * DateUtils.HOUR_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.HOUR_IN_MILLIS) + " hrs";
        }
        else if(elapsed < (2 * DateUtils.DAY_IN_MILLIS))
        {
            unlocksIn = (int)(elapsed / DateUtils.DAY_IN_MILLIS) + " day";
        }
        else
        {
            unlocksIn = (int)(elapsed / DateUtils.DAY_IN_MILLIS) + " days";
        }

        return prefix + unlocksIn + postfix;
    }

    public static String getCountryCode(Context context) {

        // Reads the SIM on each call and leaves the shared countryId unchanged.
        String countryCode = "IN";
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null && tm.getSimCountryIso() != null) {
                countryCode = tm.getSimCountryIso().toUpperCase().trim();
                // A blank SIM ISO, a missing TelephonyManager or any exception all fall back to
                // "IN".
                if (countryCode.isEmpty()) {
                    countryCode = "IN";
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return countryCode;
    }

    public static void hideKeyboard(Activity activity, View view) {
        // Uses the given view's token, so this works when the view has no focus. A null view does
        // nothing.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static void showKeyboard (Activity activity, View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view,0);
        }

    }
    public static String formatPhone(Context context, String phoneNumber) {

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phoneNumberProto = null;

        try {
            // The region comes from the SIM at each call, not from countryId. Only
            // NumberParseException is caught here, while the one-argument form catches any
            // Exception.
            phoneNumberProto = phoneUtil.parse(phoneNumber, getCountryCode(context));
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        if (phoneNumberProto != null && phoneUtil.isValidNumber(phoneNumberProto)) {
            return phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }

        return null;
    }

    /**
     * Shows a short toast with the application context, on the main thread.
     */
    public static void showToast(String message) {
        // Posting to the main looper lets callers on any thread show a toast. The toast appears
        // after this method returns.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(NbCommonApp.application, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Debug log line under the app's tag.
     */
    public static void showAshrafLog(String message) {
        // String.valueOf makes a null message print as "null".
        Log.d(NbTAG.APPLICATION, String.valueOf(message));
    }

    /**
     * True when an su binary is found on the usual paths.
     */
    public static boolean isRooted(Context context) {
        // Only these three fixed paths are checked.
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /**
     * A phone number is valid when libphonenumber can format it for the SIM's region.
     */
    public static boolean isValidPhone(Context context, String phoneNumber) {
        // formatPhone returns non-null only when the number both parses and passes isValidNumber.
        return formatPhone(context, phoneNumber) != null;
    }

    public static boolean validateEmail(String email) {
        // Null gives false. The pattern must match the whole string, not just part of it.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password needs at least 6 characters.
     */
    public static boolean validatePassword(String password) {
        // Length counts UTF-16 chars, and no other rule on content applies.
        return password != null && password.length() >= 6;
    }

    /**
     * A domain is a host name such as example.com.
     */
    public static boolean validateDomain(String domain) {
        // The pattern is checked against the trimmed text, and the dot check excludes single-label
        // names such as "localhost".
        return domain != null && Patterns.DOMAIN_NAME.matcher(domain.trim()).matches() && domain.contains(".");
    }

    /**
     * Each key of the bundle becomes a string member of the JSON object.
     */
    public static JsonObject bundleToJson(Bundle bundle) {
        JsonObject json = new JsonObject();
        // A null bundle gives an empty object rather than null.
        if (bundle == null) return json;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every value becomes text, so the number 5 is stored as "5" and nested objects use
            // their toString(). A null value becomes a JSON null.
            json.addProperty(key, value == null ? null : String.valueOf(value));
        }
        return json;
    }

    /**
     * The bundle's entries as "key=value" pairs in key order, so equal bundles give equal text.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return "";
        StringBuilder text = new StringBuilder();
        // The TreeSet sorts keys in natural String order, and each pair ends with ';'. Keys "b"
        // and "a" give "a=...;b=...;", and a null value is written as "null".
        for (String key : new java.util.TreeSet<>(bundle.keySet())) {
            text.append(key).append('=').append(bundle.get(key)).append(';');
        }
        return text.toString();
    }

    /**
     * In an SDK build, tells the host app that this app was opened and from where (an EVENT_*_LAUNCH
     * value of NbSdkConstants), by a broadcast to the host's package.
     */
    public static void sendSdkLaunchBroadcast(Context context, String event) {
        // The host package is read from shared preferences.
        String hostPackage = NbSharedPreferenceProvider.readSdkParentPackageName(context);
        if (!NbUtil.isSdk() || TextUtils.isEmpty(hostPackage)) return;
        Intent intent = new Intent(NbSdkConstants.BROADCAST_INITIALIZE);
        // Setting the package limits delivery to receivers in that one package.
        intent.setPackage(hostPackage);
        intent.putExtra("event", event);
        context.sendBroadcast(intent);
    }

    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        // The asset stream is closed when the block exits, whether it returns normally or throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pending tasks show the time left until expiry, completed ones the submission time.
     */
    public static String getTaskDateText(long timeStamp, boolean isPending) {
        // A completed task reads "Submitted Just Now" within two minutes, "Submitted 3 hrs ago"
        // within a day, and "Submitted" plus a day and short month after that.
        return isPending ? getExpiresIn("Expires in ", timeStamp) : "Submitted " + getTimeString(new Date(timeStamp));
    }

    public static boolean canDrawOverlays(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * True when the remote config names a newer SDK app version than the installed one.
     */
    public static boolean hasSoftUpdateAvailable() {
        // Compares the remote version as a number against the installed versionCode. If the
        // installed version cannot be read, it counts as 0, so any positive remote version reports
        // an update.
        return tech.seltabex.nbcommon.api2.NbRemoteConfig.INSTANCE.getLatestSdkAppVersion()
                > getApplicationVersionCode(NbCommonApp.INSTANCE.getApplication());
    }

    /**
     * Update opens the SDK update screen; Skip records the skip so the dialog waits its cool-off.
     */
    public static void showAppUpdateDialog(Activity activity) {
        // The dialog has no title and keeps the default cancelable setting, so back or an outside
        // tap closes it without either button running.
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage("A new version of the app is available.")
                .setPositiveButton("Update", (dialog, which) -> new app.actions.SdkUpdateLauncher(activity).run())
                .setNegativeButton("Skip", new app.actions.SkipClickListener(activity))
                .show();
    }
}
