/*
 * Menu screen with four entries; the activity handles every click itself and routes by view id.
 * The first three entries open their screens through ActivityNavigator.startActivityWithExtra with
 * a value from CommonUtil.generateSerialNo, while the fourth opens BuildQueryActivity with no
 * extra. Back, from the device key or the back row, starts MainActivity instead of finishing this
 * screen.
 */
package unit.tienon.com.gjjunit.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;
import unit.tienon.com.gjjunit.utils.CommonUtil;

public class SecBuildUnitActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLinear;
    private LinearLayout menuLinear1;
    private LinearLayout menuLinear2;
    private LinearLayout menuLinear3;
    private LinearLayout menuLinear4;
    /**
     * Stored in onCreate so the click handler and onBackPressed can pass the activity on as a
     * Context.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secbuild_unit);
        context=this;
        initViews();
    }

    private void initViews(){
        backLinear = (LinearLayout) findViewById(R.id.sec_unit_back_linear);
        backLinear.setOnClickListener(this);
        menuLinear1 = (LinearLayout) findViewById(R.id.build_sec_menu1);
        menuLinear2 = (LinearLayout) findViewById(R.id.build_sec_menu2);
        menuLinear3 = (LinearLayout) findViewById(R.id.build_sec_menu3);
        menuLinear4 = (LinearLayout) findViewById(R.id.build_sec_menu4);
        menuLinear1.setOnClickListener(this);
        menuLinear2.setOnClickListener(this);
        menuLinear3.setOnClickListener(this);
        menuLinear4.setOnClickListener(this);
    }

    /**
     * Overridden so the system back key and the back row both go to MainActivity; the default
     * finish is not called.
     */
    @Override
    public void onBackPressed() {
        ActivityNavigator.startActivity(context,MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sec_unit_back_linear:
                this.onBackPressed();
                break;
            case R.id.build_sec_menu1:
                // The serial is generated at tap time and passed to the opened screen as its
                // extra.
                ActivityNavigator.startActivityWithExtra(context,BuildUpdateElevator.class,CommonUtil.generateSerialNo());
                break;
            case R.id.build_sec_menu2:
                ActivityNavigator.startActivityWithExtra(context,BuildAddElevator.class, CommonUtil.generateSerialNo());
                break;
            case R.id.build_sec_menu3:
                ActivityNavigator.startActivityWithExtra(context,BuildYuZhiBan.class,CommonUtil.generateSerialNo());
                break;
            case R.id.build_sec_menu4:
                ActivityNavigator.startActivity(this, BuildQueryActivity.class);
                break;
        }
    }
}
