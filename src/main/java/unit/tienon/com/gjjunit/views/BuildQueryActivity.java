/*
 * Lets the user pick one of three filing business types and a start and end date, checks the
 * dates, and opens BuildQueryDateActivity with them. onCreate fills the type list first and then
 * builds the views, because the spinner adapter is made from that list. The spinner listener keeps
 * selectedType and queryName in step with the chosen row. Each date text has its own picker. The
 * query button reads all of these back, strips the dashes from the dates and passes everything on
 * as intent extras.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.utils.CommonUtil;
import unit.tienon.com.gjjunit.widgets.DatePickerDialogMy;

public class BuildQueryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private Spinner queryTypeSpinner;
    private TextView beginDateView;//开始时间
    private TextView endDateView;//结束时间
    private Button   queryButton;

    private ListSpinnerAdapter adapter;
    /**
     * Spinner labels in display order. A row's position plus one becomes the type code that is
     * sent on, so reordering these entries changes which code each label sends.
     */
    private List<String>       typeNames = new ArrayList<String>();//备案业务名称
    /**
     * Title of the chosen type, rewritten in place by the spinner listener and sent as
     * buildQueryName; it stays empty until the spinner reports a selection.
     */
    private StringBuilder queryName = new StringBuilder("");
    private Context context;
    private DatePickerDialogMy beginDatePicker;//开始时间
    private DatePickerDialogMy endDatePicker;//结束时间
    private int selectedType = 1;//备案业务类型，缺省为1:本市老旧住宅加装电梯建设项目备案


    /**
     * Must run before initViews, which hands typeNames to the spinner adapter; an empty list would
     * leave the spinner with no rows.
     */
    private void initData() {
        context = this;
        //备案业务类型
        typeNames.add("本市老旧住宅加装电梯建设项目备案");
        typeNames.add("本市预制板房屋自主集资改造建设项目备案");
        typeNames.add("本市老旧电梯更新改造建设项目备案");
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.build_query_back_linear);
        backLayout.setOnClickListener(this);

        queryTypeSpinner = (Spinner) findViewById(R.id.build_query_spinner);
        beginDateView = (TextView) findViewById(R.id.build_query_beginDate);
        endDateView = (TextView) findViewById(R.id.build_query_endDate);

        queryButton = (Button) findViewById(R.id.build_query_queryBtn);
        queryButton.setOnClickListener(this);

        // The begin picker opens one month before the end picker, matching the default texts: last
        // month for the start, today for the end. Calendar rolls the year back in January and
        // clamps the day to the shorter month (March 31 gives February 28 or 29).
        Calendar defaultBegin = Calendar.getInstance();
        defaultBegin.add(Calendar.MONTH, -1);
        beginDatePicker = new DatePickerDialogMy(context, defaultBegin.get(Calendar.YEAR), defaultBegin.get(Calendar.MONTH) + 1, defaultBegin.get(Calendar.DAY_OF_MONTH));
        endDatePicker = new DatePickerDialogMy(context, DatePickerDialogMy.getCurrentYear(), (DatePickerDialogMy.getCurrentMonth()), DatePickerDialogMy.getCurrentDay());

        // The date texts are parsed back through CommonUtil.removeDashes in validateDates and when
        // the query is sent, so they must stay in the zero-padded yyyy-MM-dd form.
        beginDateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(defaultBegin.getTime()));
        endDateView.setText(DatePickerDialogMy.getCurrentYear() + "-" + DatePickerDialogMy.getCurrentMonthString() + "-" + DatePickerDialogMy.getCurrentDayString());

        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        adapter = new ListSpinnerAdapter(context, typeNames);
        queryTypeSpinner.setAdapter(adapter);

        queryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0 and type codes at 1, so the second row, position 1, sets
                // type 2.
                selectedType = position + 1;
                // The whole content is replaced, so the builder always holds exactly the latest
                // selected name.
                queryName.replace(0, queryName.length(), typeNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_query);
        initData();
        initViews();
    }

    /**
     * Drops the dashes from each yyyy-MM-dd text to get an eight-digit number. Because year, month
     * and day are zero-padded and sit in falling significance, number order equals date order.
     * Only the first failed check is reported: a future end date is reset to today, otherwise a
     * future start date is reset to today, otherwise a start on or after the end is refused
     * unchanged. A reset still returns false, so the user has to press query again. Text that is
     * not all digits once the dashes go makes Double.valueOf throw.
     */
    private boolean validateDates() {
        boolean result = false;


        double currentDate = Double.valueOf(CommonUtil.removeDashes(CommonUtil.getCurrentDate()));
        double beginDate = Double.valueOf(CommonUtil.removeDashes(beginDateView.getText().toString()));
        double endDate = Double.valueOf(CommonUtil.removeDashes(endDateView.getText().toString()));
        if (endDate > currentDate) {
            endDateView.setText(CommonUtil.getCurrentDate());
            Toast.makeText(BuildQueryActivity.this, "截止日期不能大于当前日期", Toast.LENGTH_SHORT).show();
        } else if (beginDate > currentDate) {
            beginDateView.setText(CommonUtil.getCurrentDate());
            Toast.makeText(BuildQueryActivity.this, "起始日期不能大于当前日期", Toast.LENGTH_SHORT).show();
        } else if (beginDate >= endDate) {
            // Equal start and end dates also land here, so the range must span at least one day.
            Toast.makeText(BuildQueryActivity.this, "起始日期不能大于等于截止日期", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.build_query_back_linear:
                onBackPressed();
                break;
            case R.id.build_query_beginDate:
                // Each date text has its own picker, which is reset and then bound to the tapped
                // text view on every tap.
                beginDatePicker.reset();
                beginDatePicker.bindTarget(beginDateView);
                break;
            case R.id.build_query_endDate:
                endDatePicker.reset();
                endDatePicker.bindTarget(endDateView);
                break;
            case R.id.build_query_queryBtn:
                if (validateDates()) {
                    // 日期有效,跳转到下一页面
                    Intent intent = new Intent(context, BuildQueryDateActivity.class);
                    // These extra keys are the ones BuildQueryDateActivity reads. The type goes as
                    // a string and both dates go without dashes, as eight digits in yyyyMMdd
                    // order.
                    intent.putExtra("registerType", "" + selectedType);
                    intent.putExtra("buildQueryName", queryName.toString());
                    intent.putExtra("buildBeginDate", CommonUtil.removeDashes(beginDateView.getText().toString()));
                    intent.putExtra("buildEndDate", CommonUtil.removeDashes(endDateView.getText().toString()));
                    startActivity(intent);
                }
                break;
        }


    }
}
