/*
 * Static helpers for screens, holding no state between calls. They format lawsuit codes, dates,
 * hours and money for display, toggle view visibility and query a few Android system services.
 * getFormatedDate(long, ...) calls getDayName to append a weekday. updateProgress maps the shared
 * search-progress constants to which of a message view, a progress bar and a list is visible. The
 * long-based date and hour formatters read fields through Calendar.getInstance, so they use the
 * device's default time zone.
 */
package br.jus.tjpa.androidlawsuit.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import br.jus.tjpa.androidlawsuit.R;
import br.jus.tjpa.constants.GeneralConstants;

import java.util.Calendar;
import java.util.Locale;

public class ViewUtils {

    /**
     * Posting the Toast through runOnUiThread lets callers on background threads use this method.
     * A null or empty message shows nothing.
     */
    public static void showMessage(final String msg, final AppCompatActivity activity) {
        if(!TextUtils.isEmpty(msg)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null || target.length() == 0) {
            return false;
        } else {
            // Android's built-in email pattern must match the whole sequence, not just part of it.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Only a 20-character code is regrouped into 7-2-4-1-2-4 digits. For example,
     * "12345678901234567890" becomes "1234567-89.0123.4.56.7890". A null code, or a code of any
     * other length, is returned unchanged.
     */
    public static final String getFormatedLawsuitCode(String code) {
        if (code != null && code.length() == 20) {
            StringBuilder builder = new StringBuilder();
            builder.append(code.substring(0, 7)).append("-").append(code.substring(7, 9)).append(".")
            .append(code.substring(9, 13)).append(".").append(code.substring(13, 14)).append(".")
            .append(code.substring(14, 16)).append(".").append(code.substring(16, 20));
            code = builder.toString();
        }
        return code;
    }

    /**
     * Reverses getFormatedLawsuitCode. In a 25-character code, the characters at positions 7, 10,
     * 15, 17 and 20 are dropped, whatever they are. So "1234567-89.0123.4.56.7890" becomes
     * "12345678901234567890". Codes of other lengths come back unchanged.
     */
    public static final String getCleanLawsuitCode(String code) {
        if (code.length() == 25) {
            StringBuilder builder = new StringBuilder();
            builder.append(code.substring(0, 7))
                    .append(code.substring(8, 10))
                    .append(code.substring(11, 15))
                    .append(code.substring(16, 17))
                    .append(code.substring(18, 20))
                    .append(code.substring(21, 25));
            code = builder.toString();
        }
        return code;
    }

    public static final String removeHearingPrefix(String value) {
        // String.replace removes every occurrence of the prefix, not only a leading one.
        return value.replace("Audiência TJPA - ", "");
    }

    /**
     * A value of 0 means "no date" and yields the fixed message. Otherwise the method builds
     * "day/month/year " without zero padding and shifts Calendar's 0-based month, so month index 2
     * prints as 3. It then optionally appends the weekday name and " hour:minutes", with minutes
     * always two digits, for example 9:05.
     */
    public static String getFormatedDate(long milli, boolean putHour, boolean putDay) {
        String ret = "";
        if (milli == 0) {
            ret = "Data não informada";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milli);
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            int mDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            String formMinute = Integer.valueOf(minute).toString();
            if (minute < 10) {
                formMinute = "0" + Integer.valueOf(minute).toString();
            }
            StringBuilder ret2 = new StringBuilder();
            ret2.append(mDay).append("/").append(mMonth + 1).append("/").append(mYear).append(" ");
            if (putDay) {
                ret2.append(getDayName(mDayWeek));
            }
            if (putHour) {
                ret2.append(" ").append(hour).append(":").append(formMinute);
            }
            ret = ret2.toString();
        }
        return ret;
    }

    /**
     * Expects a 10-character year-month-day string with one-character separators at indexes 4 and
     * 7. It reorders this from yyyy-MM-dd to dd/MM/yyyy and keeps the original separators out.
     * Strings of any other length are returned as they are.
     */
    public static String getFormatedDate(String date) {
        String ret;
        if (date.length() == 10) {
            String year = date.substring(0, 4);
            String month = date.substring(5, 7);
            String day = date.substring(8, 10);
            ret = day + "/" + month + "/" + year;
        } else {
            ret = date;
        }
        return ret;
    }

    /**
     * Uses the same hour format as getFormatedDate: the hour is unpadded and the minutes are
     * padded to two digits, so hour 7, minute 5 gives "7:05".
     */
    public static String getFormatedHour(long milli) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milli);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String formMinute = Integer.valueOf(minute).toString();
        if (minute < 10) {
            formMinute = "0" + Integer.valueOf(minute).toString();
        }
        StringBuilder ret = new StringBuilder();
        ret.append(hour).append(":").append(formMinute);
        return ret.toString();
    }

    public static String getFormatedValue(float value) {
        // The decimal separator follows the device locale and there is no thousands grouping. So
        // 1234.5 shows as "R$ 1234,50" under a Portuguese locale and "R$ 1234.50" under English.
        return "R$ " + String.format(Locale.getDefault(), "%.2f", value);
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value and returns the Portuguese weekday name. Any other number
     * gives "".
     */
    public static String getDayName(int day) {
        String ret = "";
        switch (day) {
            case Calendar.SUNDAY:
                ret = "Domingo";
                break;
            case Calendar.MONDAY:
                ret = "Segunda-Feira";
                break;
            case Calendar.TUESDAY:
                ret = "Terça-Feira";
                break;
            case Calendar.WEDNESDAY:
                ret = "Quarta-Feira";
                break;
            case Calendar.THURSDAY:
                ret = "Quinta-Feira";
                break;
            case Calendar.FRIDAY:
                ret = "Sexta-Feira";
                break;
            case Calendar.SATURDAY:
                ret = "Sábado";
                break;
        }
        return ret;
    }

    /**
     * Returns the first account of this app's account type, or null when there is none. When there
     * are several, which one comes first depends on the order AccountManager returns.
     */
    public static Account getFirstAccountPush(Context ctx) {
        AccountManager am = AccountManager.get(ctx);
        Account[] availableAccounts = am.getAccountsByType("br.jus.tjpa.androidlawsuit");
        Account account = null;
        if (availableAccounts.length > 0) {
            account = availableAccounts[0];
        }
        return account;
    }

    public static void goneIfEmpty(TextView view, String value) {
        // The text "null" counts as empty, so a value read from a JSON null is hidden as well.
        if (value.isEmpty() || value.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }

    /**
     * Only the four search-progress codes change anything; other values leave all three views as
     * they are. The error and no-data cases share the message view. On error it shows the retry
     * text and is clickable; on no-data it shows the no-results text and is not clickable. In both
     * cases textView must actually be a TextView.
     */
    public static void updateProgress(int progress, View textView, View progressBar, View listView) {
        switch (progress) {
            case GeneralConstants.SEARCH_PROGRESS_OK:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case GeneralConstants.SEARCH_PROGRESS_WORKING:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case GeneralConstants.SEARCH_PROGRESS_ERROR:
                ((TextView) textView).setText(textView.getContext().getResources().getString(R.string.text_retry_lawsuit));
                textView.setClickable(true);
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case GeneralConstants.SEARCH_PROGRESS_NO_DATA:
                ((TextView) textView).setText(textView.getContext().getResources().getString(R.string.text_no_results));
                textView.setClickable(false);
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    public static void hideKeyboard(AppCompatActivity activity) {
        // Check if no view has focus:
        View v = activity.getWindow().getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the checked exception is turned into an
            // unchecked one rather than returning a value.
            throw new RuntimeException( "Could not get package name: " + e );
        }
    }
}
