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

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.ListSpinnerAdapter;
import unit.tienon.com.gjjunit.utils.DateUtil;
import unit.tienon.com.gjjunit.widgets.DatePickerDialogMy;

/**
 * Lets the user pick a filing type and a date range, checks the dates, and opens
 * BuildQueryDateActivity with them.
 */
public class BuildQueryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private Spinner queryTypeSpinner;
    private TextView beginDateView;//开始时间
    private TextView endDateView;//结束时间
    private Button   queryButton;

    private ListSpinnerAdapter adapter;
    private List<String>       typeNames = new ArrayList<String>();//备案业务名称
    private StringBuilder queryName = new StringBuilder("");
    private Context context;
    private DatePickerDialogMy beginDatePicker;//开始时间
    private DatePickerDialogMy endDatePicker;//结束时间
    /**
     * Stays in step with the spinner through onItemSelected. Only the value 1 is set before any
     * selection.
     */
    private int selectedType = 1;//备案业务类型，缺省为1:本市老旧住宅加装电梯建设项目备案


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
        // month for the start, this month for the end.
        beginDatePicker = new DatePickerDialogMy(context, DatePickerDialogMy.getYear(), (DatePickerDialogMy.getMonth() - 1), DatePickerDialogMy.getDay());
        endDatePicker = new DatePickerDialogMy(context, DatePickerDialogMy.getYear(), (DatePickerDialogMy.getMonth()), DatePickerDialogMy.getDay());

        // The date texts are parsed back through DateUtil.toCompactDate in validateDates and when
        // the query is sent, so they must stay in the year-month-day form.
        beginDateView.setText(DatePickerDialogMy.getYear() + "-" + DatePickerDialogMy.getLastMonthText() + "-" + DatePickerDialogMy.getDayText());
        endDateView.setText(DatePickerDialogMy.getYear() + "-" + DatePickerDialogMy.getMonthText() + "-" + DatePickerDialogMy.getDay());

        beginDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        adapter = new ListSpinnerAdapter(context, typeNames);
        queryTypeSpinner.setAdapter(adapter);

        queryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 and type codes start at 1. For example, the third
                // entry (position 2) sends type 3.
                selectedType = position + 1;
                // Replaces the text in place. The builder stays empty until a selection is
                // reported.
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
     * Turns the dates into numbers and checks them. Only the first failing rule is reported. The
     * compact dates must parse as numbers, or Double.valueOf throws NumberFormatException.
     */
    private boolean validateDates() {
        boolean result = false;


        double intCur = Double.valueOf(DateUtil.toCompactDate(DateUtil.getToday()));
        double intTimeBegin = Double.valueOf(DateUtil.toCompactDate(beginDateView.getText().toString()));
        double intTimeEnd = Double.valueOf(DateUtil.toCompactDate(endDateView.getText().toString()));
        // The end date is checked first. If both dates are in the future, only the end date is
        // reset to today on this tap.
        if (intTimeEnd > intCur) {
            endDateView.setText(DateUtil.getToday());
            Toast.makeText(BuildQueryActivity.this, "截止日期不能大于当前日期", Toast.LENGTH_SHORT).show();
        } else if (intTimeBegin > intCur) {
            beginDateView.setText(DateUtil.getToday());
            Toast.makeText(BuildQueryActivity.this, "起始日期不能大于当前日期", Toast.LENGTH_SHORT).show();
        } else if (intTimeBegin >= intTimeEnd) {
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
                beginDatePicker.prepare();
                beginDatePicker.showFor(beginDateView);
                break;
            case R.id.build_query_endDate:
                endDatePicker.prepare();
                endDatePicker.showFor(endDateView);
                break;
            case R.id.build_query_queryBtn:
                if (validateDates()) {
                    // 日期有效,跳转到下一页面
                    Intent intent = new Intent(context, BuildQueryDateActivity.class);
                    // The type goes as a string. The dates go in compact form, not as displayed.
                    intent.putExtra("registerType", "" + selectedType);
                    intent.putExtra("buildQueryName", queryName.toString());
                    intent.putExtra("buildBeginDate", DateUtil.toCompactDate(beginDateView.getText().toString()));
                    intent.putExtra("buildEndDate", DateUtil.toCompactDate(endDateView.getText().toString()));
                    startActivity(intent);
                }
                break;
        }


    }
}
