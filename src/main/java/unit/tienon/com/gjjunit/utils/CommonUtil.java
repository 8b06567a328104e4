/*
 * Static helpers for reply checks, input validation, amount and date formatting, masking and
 * random numbers. Static state is limited to the shared Random and the two ID check tables. Each
 * date helper makes its own SimpleDateFormat, so no formatter is shared between calls.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 公共方法: reply checks, input validators and display formats.
 */
public final class CommonUtil {
    /** The result code of a reply whose session the server no longer knows. */
    public static final String SESSION_TIMEOUT_CODE = "999";

    private static final Random RANDOM = new Random();
    /**
     * One weight for each of the first 17 digits of an 18-character ID number; weight i multiplies
     * digit i.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11: remainder 0 requires '1', remainder 2 requires 'X'.
     */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private CommonUtil() {
    }

    /**
     * 处理session过期: on a session-timeout reply the session ends, the home screen is told by the
     * ACTION_RE_LOGIN broadcast, and the user is asked to log in again. Any other reply is left to
     * the caller.
     */
    public static void handleSessionTimeout(String response, Context context, Activity activity) {
        // A null code or any code other than 999 returns at once.
        if (!SESSION_TIMEOUT_CODE.equals(ResponseUtils.getResCode(response))) {
            return;
        }
        // Storing empty text makes AppStatus.hasSession false, so later navigation no longer
        // attaches CERT_PWD.
        new SharedPreUtil(context).putString("sessionId", "");
        context.sendBroadcast(new Intent("ACTION_RE_LOGIN"));
        Toast.makeText(activity, "登录已超时,请重新登录", Toast.LENGTH_SHORT).show();
    }

    /**
     * 身份证号: 15 digits, or 17 digits and a check character, with a real birth date.
     */
    public static boolean isValidIdCard(String idNo) {
        if (idNo == null) {
            return false;
        }
        String birth;
        if (idNo.matches("\\d{15}")) {
            // The 15-digit form holds a six-digit birth date at characters 6 to 11, which is read
            // as a 19xx year.
            birth = "19" + idNo.substring(6, 12);
        } else if (idNo.matches("\\d{17}[0-9Xx]")) {
            birth = idNo.substring(6, 14);
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be
                // X or x.
                sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            if (Character.toUpperCase(idNo.charAt(17)) != ID_CHECK[sum % 11]) {
                return false;
            }
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects an impossible day such as a 30th of February instead of rolling
        // it into March.
        format.setLenient(false);
        try {
            // A birth date that is not before the current moment is rejected as well.
            return format.parse(birth).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** 手机号码 */
    public static boolean isValidMobile(String mobile) {
        // Eleven digits: 1, then 3 to 9, then nine more digits.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 固定电话, with or without its area code */
    public static boolean isValidTel(String tel) {
        // An optional area code of 0 and two or three digits, with an optional dash, then seven or
        // eight digits: 010-12345678 and 1234567 both pass.
        return tel != null && tel.matches("(0\\d{2,3}-?)?\\d{7,8}");
    }

    /** 密码: at least 6 characters holding both digits and letters */
    public static boolean isValidPassword(String password) {
        // Needs a digit and an ASCII letter anywhere; other characters are allowed too.
        return password != null && password.length() >= 6
                && password.matches(".*\\d.*") && password.matches(".*[A-Za-z].*");
    }

    /**
     * An amount from the server for display, e.g. "1234.5" becomes "1,234.50". Text that is not a
     * number is shown as it is.
     */
    public static String formatAmount(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return "";
        }
        try {
            // Unlike AmountFormat.formatMoney, this parses through double and accepts signs and
            // exponents: -5 becomes -5.00 and 1e3 becomes 1,000.00.
            return new DecimalFormat("#,##0.00").format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            // Returns the text as given, untrimmed.
            return amount;
        }
    }

    /** yyyyMMdd from the server as yyyy-MM-dd */
    public static String formatDateDashed(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            // Null gives empty text; text that is not exactly eight digits comes back unchanged.
            return date == null ? "" : date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** yyyyMMddHHmmss from the server as yyyy-MM-dd HH:mm:ss */
    public static String formatDateTime(String dateTime) {
        if (dateTime == null || !dateTime.matches("\\d{14}")) {
            // Text that is not exactly 14 digits falls back to the date-only formatter, so eight
            // digits still get the dashed date form.
            return formatDateDashed(dateTime);
        }
        return formatDateDashed(dateTime.substring(0, 8)) + " " + dateTime.substring(8, 10) + ":"
                + dateTime.substring(10, 12) + ":" + dateTime.substring(12, 14);
    }

    /** 今天, as yyyy-MM-dd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** A yyyy-MM-dd label as the yyyyMMdd that requests carry. */
    public static String removeDashes(String date) {
        // Text that has no dashes comes back unchanged.
        return date.replace("-", "");
    }

    /**
     * True when the account opened on openDate (yyyyMMdd) more than three days ago.
     */
    public static boolean isOlderThanThreeDays(String openDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Both yyyy-MM-dd and yyyyMMdd pass through removeDashes. The parsed date is local
            // midnight, so the three days count from that midnight.
            long opened = format.parse(removeDashes(openDate)).getTime();
            // Strictly greater, so exactly 72 hours after that midnight still gives false.
            return System.currentTimeMillis() - opened > TimeUnit.DAYS.toMillis(3);
        } catch (ParseException e) {
            return false;
        }
    }

    /** 姓名脱敏: the first character stays, the rest become *. */
    public static String maskName(String name) {
        // Null gives empty text; one-character names are returned unmasked.
        if (name == null || name.length() < 2) {
            return name == null ? "" : name;
        }
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /** 证件号脱敏: the first 6 and the last 4 characters stay. */
    public static String maskIdCard(String idNo) {
        // Ten characters or fewer come back unmasked, since keeping 6 + 4 would hide nothing; an
        // 18-character number keeps 10 and gets 8 stars.
        if (idNo == null || idNo.length() <= 10) {
            return idNo == null ? "" : idNo;
        }
        StringBuilder masked = new StringBuilder(idNo.substring(0, 6));
        for (int i = 6; i < idNo.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(idNo.substring(idNo.length() - 4)).toString();
    }

    /** A new unique number for one filing: the time to the second and six random digits. */
    public static String generateSerialNo() {
        // Fourteen time digits plus six zero-padded random digits give 20 characters; two numbers
        // made in the same second match only if the random parts match, one chance in a million.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.CHINA, "%06d", RANDOM.nextInt(1000000));
    }

    /** Eight random digits. */
    public static String generateRandomDigits() {
        // Zero-padded, so a draw of 42 becomes 00000042.
        return String.format(Locale.CHINA, "%08d", RANDOM.nextInt(100000000));
    }
}
