/*
 * Static helpers shared by the account tasks: saving a login result into AccountCenter, checking a
 * response for a positive mid, clearing the session, and scoring a password against length and
 * character-kind rules.
 */
package app.account;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountHelper {
    /**
     * Reads mid, pw and token from the response object and saves them as the session before
     * storing the whole object as account info. Missing keys give 0 or an empty string.
     */
    protected static void saveLoginInfo(JSONObject ent) {
        long mid = ent.optLong("mid");
        String pw = ent.optString("pw");
        String token = ent.optString("token");
        AccountCenter.getInstance().saveSession(false, mid, pw, token);
        AccountCenter.getInstance().saveAccountInfo(ent);

    }

    /**
     * Returns 0 for an acceptable password, otherwise a code for the first rule broken, in this
     * order: -5 null or empty, -4 any whitespace, -3 under 8 chars, -2 over 16, -1 no qualifying
     * pair of character kinds. Example: "ab cd" gives -4 before length is checked, "abcdefgh"
     * gives -1, and "abcdefg1" gives 0 through lowercase plus digit.
     */
    public static int validatePassword(String pw) {
        if (TextUtils.isEmpty(pw)) {
            return -5;
        }
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(pw);
        if (matcher.find()) {
            return -4;
        }
        if (pw.length() < 8) {
            return -3;
        }
        if (pw.length() > 16) {
            return -2;
        }
        // Each pattern accepts when two character kinds both appear anywhere. \W matches anything
        // that is not a letter, a digit or an underscore, so an underscore never counts as
        // special.
        String regex = "^(?=.*?[A-Z])(?=(.*[a-z]){1,}).{1,}$"; //必须包含大小写字母
        Pattern patternFirst = Pattern.compile(regex);
        if (patternFirst.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=.*?[A-Z])(?=(.*[\\d]){1,}).{1,}$";//必须包含大写字母和数字
        Pattern patternSecond = Pattern.compile(regex);
        if (patternSecond.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=.*?[A-Z])(?=(.*[\\d]){1,}).{1,}$";//必须包含大写字母和数字
        Pattern patternTrid = Pattern.compile(regex);
        if (patternTrid.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=(.*[a-z]){1,})(?=(.*[\\d]){1,}).{1,}$";//必须包含小写字母和数字
        Pattern patternFourth = Pattern.compile(regex);
        if (patternFourth.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=.*?[A-Z])(?=(.*[\\W]){1,}).{1,}$";//必须包含大写字母和特殊字符
        Pattern patternFifth = Pattern.compile(regex);
        if (patternFifth.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=(.*[a-z]){1,})(?=(.*[\\W]){1,}).{1,}$";//必须包含小写字母和特殊字符
        Pattern patternSixth = Pattern.compile(regex);
        if (patternSixth.matcher(pw).matches()) {
            return 0;
        }
        regex = "^(?=(.*[\\d]){1,})(?=(.*[\\W]){1,}).{1,}$";//必须包含数字和特殊字符
        Pattern patternSeventh = Pattern.compile(regex);
        if (patternSeventh.matcher(pw).matches()) {
            return 0;
        }
        return -1;
    }

    protected static boolean hasValidMid(JSONObject data) {
        return data.optLong("mid") > 0L;
    }

    protected static void resetSession() {
        AccountCenter.getInstance().clearSession();
    }
}
