/*
 * Shows a fixed menu of three renovation business entries, and tapping one starts its screen
 * through ActivityNavigator. Each start passes, as the extra, the value returned by
 * CommonUtil.generateSerialNo at the moment of the tap. The labels are added in the same order as
 * the switch cases, so list position picks the target screen. Back opens MainActivity instead of
 * the default back behavior.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.StringListAdapter;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.CommonUtil;

/**
 * 老旧住宅电梯及预制板房改造业务菜单
 */
public class ThirdBuildUnitAct extends BaseActivity {
    private LinearLayout backLinear;
    private ListView listView;
    private StringListAdapter adapter;
    private List<String> items = new ArrayList<String>();
    /**
     * Set in onCreate before initView, so the item listener can hand it to ActivityNavigator.
     */
    private Context context;

    private void initView() {
        backLinear = (LinearLayout) findViewById(R.id.build_unit_back_linear);
        backLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.build_unit_list);
        // Labels are appended to the field list; their order must match the switch below,
        // positions 0 to 2.
        items.add("本市老旧电梯更新改造");
        items.add("本市老旧住宅加装电梯");
        items.add("本市预制板房自主集资改造");
        adapter = new StringListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0:
                        // generateSerialNo is called on each tap, not once when the menu is built.
                        ActivityNavigator.startActivityWithExtra(context, BuildUpdateElevator.class, CommonUtil.generateSerialNo());
                        break;
                    case 1:
                        ActivityNavigator.startActivityWithExtra(context, BuildAddElevator.class, CommonUtil.generateSerialNo());
                        break;
                    case 2:
                        ActivityNavigator.startActivityWithExtra(context, BuildYuZhiBan.class, CommonUtil.generateSerialNo());
                        break;
                    default:
                        break;
                }
            }       
        });
    }

    @Override
    public void onBackPressed() {
        // Has no super call, so the system back key opens MainActivity through ActivityNavigator
        // instead of running the default back handling.
        ActivityNavigator.startActivity(this, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_build_unit);
        context = this;
        initView();
    }

}
