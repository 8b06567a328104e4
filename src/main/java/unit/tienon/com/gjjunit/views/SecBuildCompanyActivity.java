/*
 * Menu screen with two controls that share this activity as their click listener, which tells them
 * apart by view id. The back row calls onBackPressed as BaseActivity defines it, and the single
 * menu row opens LoanInfoConditionAct through ActivityNavigator.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;

public class SecBuildCompanyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLinear;
    private LinearLayout menuLinear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_build_com);
        initViews();
    }
    /**
     * Both ids must exist in activity_sec_build_com, because each listener is set without a null
     * check.
     */
    private void initViews(){
        backLinear = (LinearLayout) findViewById(R.id.sec_company_back_linear);
        backLinear.setOnClickListener(this);
        menuLinear = (LinearLayout) findViewById(R.id.house_sec_menu1);
        menuLinear.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sec_company_back_linear:
                this.onBackPressed();
                break;
            case R.id.house_sec_menu1:
                ActivityNavigator.startActivity(this,LoanInfoConditionAct.class);
                break;
        }
    }
}
