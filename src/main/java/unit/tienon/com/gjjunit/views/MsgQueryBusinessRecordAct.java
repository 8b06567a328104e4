/*
 * Lets the user pick one of eleven business record types from a spinner and a date range, then
 * opens the record screen for that type with both dates. onCreate builds the two date pickers
 * first, then fills the option list, then wires the views, so the list exists before the spinner's
 * adapter reads it. The spinner listener keeps the chosen position in selectedIndex. The query
 * branch of onClick reads that position back, maps it to an activity class and passes the
 * dash-free begin and end dates through ActivityNavigator.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.widgets.DatePickerDialogMy;

public class MsgQueryBusinessRecordAct extends BaseActivity implements View.OnClickListener{
    private Spinner querySpinner;
    private ListSpinnerAdapter adapter;
    /**
     * Spinner labels. Each label's position is the case number that onClick maps to an activity
     * class, so the list and the switch must stay in the same order.
     */
    private List<String> options = new ArrayList<String>();
    private Button queryButton;
    /**
     * Holds the spinner's current position as decimal text, replaced in full on each selection;
     * onClick parses it back with Integer.valueOf.
     */
    private StringBuilder selectedIndex = new StringBuilder();
    private LinearLayout dateLayout;
    private TextView beginDateView;
    private TextView endDateView;
    private DatePickerDialogMy beginDatePicker;
    private DatePickerDialogMy endDatePicker;
    /**
     * The default begin date, the same day one month back. Calendar.add rolls the year back in
     * January and clamps the day to the end of a shorter month (03-31 gives 02-28 or 02-29).
     */
    private Calendar defaultBegin = Calendar.getInstance();
    private LinearLayout backLayout;

    /**
     * Adds eleven labels at positions 0 to 10. Adding or reordering an entry needs a matching
     * change to the switch in onClick; otherwise the new position reaches the default branch and
     * the query button does nothing.
     */
    private void initOptions () {
        options.add("单位开户");
        options.add("个人开户");
        options.add("个人账户封存，启封");
        options.add("个人托管转移(同行,跨行)");
        options.add("个人账户转出(同行,跨行)");
        options.add("个人账户转入(同行,跨行)");
        options.add("个人账户销户");
        options.add("个人信息变更");
        options.add("单位缴存比例变更");
        options.add("个人缴存基数变更");
        options.add("单位信息变更");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.query_business_back_linear);
        backLayout.setOnClickListener(this);

        querySpinner = (Spinner) findViewById(R.id.record_query_spinner);
        queryButton = (Button) findViewById(R.id.record_query_queryBtn);
        queryButton.setOnClickListener(this);
        dateLayout = (LinearLayout) findViewById(R.id.record_query_dateLinear);
        beginDateView = (TextView) findViewById(R.id.record_query_beginDate);
        // The default range starts on defaultBegin, the same date the begin picker is built with in
        // onCreate.
        beginDateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(defaultBegin.getTime()));
        endDateView = (TextView) findViewById(R.id.record_query_endDate);
        endDateView.setText(CommonUtil.getCurrentDate());
        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // The adapter is built from options here, so initOptions has to run before this method, as
        // it does in onCreate.
        adapter = new ListSpinnerAdapter(this, options);
        querySpinner.setAdapter(adapter);
        querySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the whole builder, so choosing position 10 after position 3 leaves
                // "10" rather than "310".
                selectedIndex.replace(0, selectedIndex.length(), position + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Class clazz;
        switch (v.getId()) {
            case R.id.record_query_beginDate:
                beginDatePicker.bindTarget(beginDateView);
                break;
            case R.id.record_query_endDate:
                endDatePicker.bindTarget(endDateView);
                break;
            case R.id.record_query_queryBtn:
                // The displayed dates have their dashes removed before they are sent on to the
                // record screen.
                String beginDate = CommonUtil.removeDashes(beginDateView.getText().toString());
                String endDate = CommonUtil.removeDashes(endDateView.getText().toString());
                // Maps the stored position to the screen for that record type. For example,
                // position 3, the transfer entry, opens RecordDepositTrans.
                switch (Integer.valueOf(selectedIndex.toString())) {
                    case 0:
                        clazz = RecordComOpen.class;
                        break;
                    case 1:
                        clazz = RecordPersonOpen.class;
                        break;
                    case 2:
                        clazz = RecordFengQi.class;
                        break;
                    case 3:
                        clazz = RecordDepositTrans.class;
                        break;
                    case 4:
                        clazz = RecordPerOut.class;
                        break;
                    case 5:
                        clazz = RecordPerIn.class;
                        break;
                    case 6:
                        clazz = RecordPerXiaohu.class;
                        break;
                    case 7:
                        clazz = RecordPerMsgChange.class;
                        break;
                    case 8:
                        clazz = RecordDepositBiliChange.class;
                        break;
                    case 9:
                        clazz = RecordBaseNumChange.class;
                        break;
                    case 10:
                        clazz = RecordComMsgChange.class;
                        break;
                    // A position without a case leaves clazz unassigned, so the method returns
                    // before navigating.
                    default:
                        return;
                }
                // Reached only after one of the cases above has assigned clazz; the begin and end
                // dates travel with it.
                ActivityNavigator.startActivityWithDates(this, clazz, beginDate, endDate);
                break;
            case R.id.query_business_back_linear:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_query_business_record);
        // The pickers are created before any click can reach them in onClick. The begin picker
        // takes a 1-based month, Calendar gives a 0-based one.
        defaultBegin.add(Calendar.MONTH, -1);
        beginDatePicker = new DatePickerDialogMy(this, defaultBegin.get(Calendar.YEAR),
               defaultBegin.get(Calendar.MONTH) + 1, defaultBegin.get(Calendar.DAY_OF_MONTH));
        // The end picker is built without a starting date, unlike the begin picker.
        endDatePicker = new DatePickerDialogMy(this);
        initOptions();
        initViews();
    }
}
