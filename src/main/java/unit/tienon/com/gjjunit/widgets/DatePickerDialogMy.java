/*
 * Shows an AlertDialog holding an inflated date picker, a title text and a confirm button, so the
 * user can pick a date and write it into a TextView. The four-argument constructor seeds the
 * picker with a 1-based month, and any part left negative is replaced by today's value from the
 * static helpers. Each picker change rewrites the title as year-MM-dd, and bindTarget shows the
 * dialog and, on confirm, copies that title into the target and dismisses. The static helpers
 * return today's year, a 1-based month or the day, with the string variants padded to two digits.
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import unit.tienon.com.gjjunit.R;

public class DatePickerDialogMy implements DatePicker.OnDateChangedListener {
    private Context context;
    private AlertDialog dialog;
    private Calendar calendar = Calendar.getInstance();
    /**
     * -1 marks a part that was not given, and initView swaps any negative part for today's value.
     * The month here is 1-based, unlike Calendar's.
     */
    private int year = -1, month = -1, day = -1;
    private DatePicker datePicker;
    private TextView titleText;
    private Button sureButton;

    public DatePickerDialogMy(Context context) {
        this.context = context;
        initView();
    }

    public DatePickerDialogMy(Context context, int year, int month, int day) {
        this.context = context;
        this.year = year;
        this.month = month;
        this.day = day;
        initView();
    }

    /**
     * 静态方法可以调用
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static int getPreviousMonth() {
        int month = getCurrentMonth();
        // January wraps to 12, but no year is returned, so a caller must step the year back
        // itself.
        if (month == 1)
            return 12;
        else
            return month - 1;
    }

    public static int getCurrentDay() {

        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String getCurrentDayString() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The ternary yields either a String or an int, and String.valueOf turns both into text:
        // day 7 gives "07", day 15 gives "15".
        return String.valueOf((day < 10) ? "0" + day : day);
    }

    public static String getCurrentMonthString() {
        int month = getCurrentMonth();
        return String.valueOf((month < 10) ? "0" + month : month);
    }

    public static String getPreviousMonthString() {
        int month = getPreviousMonth();
        return String.valueOf((month < 10) ? "0" + month : month);
    }

    private void initView() {
        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.date_picker_layout, null);
        dialog.setView(view);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker_my);
        // Each part is checked on its own, so a caller can pass -1 for a single part and keep the
        // other two.
        if (year < 0)
            year = getCurrentYear();
        if (month < 0)
            month = getCurrentMonth();
        if (day < 0)
            day = getCurrentDay();
        // DatePicker takes a 0-based month, hence month - 1. Passing this registers onDateChanged
        // for later changes.
        datePicker.init(year, month - 1, day, this);
        titleText = (TextView) view.findViewById(R.id.date_picker_title);
        // The title starts at the seeded date in the same padded form that onDateChanged writes,
        // for example month 3 and day 5 give "-03-05".
        titleText.setText(year + "-" + ((month < 10) ? "0" + month : month) + "-"
                + ((day < 10) ? "0" + day : day));
        sureButton = (Button) view.findViewById(R.id.date_picker_sure_btn);
    }

    /**
     * The result is read back from the title, not from calendar or the picker, so the title format is the
     * output format.
     */
    private String getSelectedDate() {
        return titleText.getText().toString();
    }

    // 点击回填
    public void bindTarget(final TextView target) {
        // A new click listener replaces the old one on each call, so only the latest target gets
        // the date.
        show();
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value written is the last title text, which is padded year-MM-dd.
                target.setText(getSelectedDate());
                dismiss();
            }
        });
    }

    /**
     * Puts the picker back on the date it was built with, dropping a choice that was not
     * confirmed.
     */
    public void reset() {
        // The year, month and day fields never change after initView, because onDateChanged's
        // parameters shadow them, so this always returns to the starting date.
        datePicker.updateDate(year, month - 1, day);
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // These parameters shadow the fields of the same name, so only the title and calendar
        // change here.
        calendar.set(year, monthOfYear, dayOfMonth);
        // monthOfYear is 0-based, so 1 is added before padding: 0 gives "01" and 11 gives "12".
        titleText.setText(year + "-" + ((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : monthOfYear + 1)
                + "-" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
    }
}
