/*
 * Deposit menu with ten entries, each bound to one target screen. The activity is the single click
 * listener for the back row and all ten rows, and it maps each view id to the screen that
 * ActivityNavigator.startActivity opens. Back, whether pressed on the device or on the back row,
 * starts MainActivity rather than finishing this screen.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.MainActivity;
import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;

public class SecDepositActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ten menu row fields; each id from deposit_sec_menu1 to deposit_sec_menu10 must exist in
     * activity_sec_deposite, since its listener is set without a null check.
     */
    private LinearLayout backLinear;
    private LinearLayout menuLinear1;
    private LinearLayout menuLinear2;
    private LinearLayout menuLinear3;
    private LinearLayout menuLinear4;
    private LinearLayout menuLinear5;
    private LinearLayout menuLinear6;
    private LinearLayout menuLinear7;
    private LinearLayout menuLinear8;
    private LinearLayout menuLinear9;
    private LinearLayout menuLinear10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_deposite);
        initViews();
    }
    /**
     * The views are looked up by id, so this must run only after setContentView has set the
     * layout.
     */
    private void initViews(){
        backLinear = (LinearLayout) findViewById(R.id.sec_deposit_back_linear);
        backLinear.setOnClickListener(this);
        menuLinear1=(LinearLayout) findViewById(R.id.deposit_sec_menu1);
        menuLinear2=(LinearLayout) findViewById(R.id.deposit_sec_menu2);
        menuLinear3=(LinearLayout) findViewById(R.id.deposit_sec_menu3);
        menuLinear4=(LinearLayout) findViewById(R.id.deposit_sec_menu4);
        menuLinear5=(LinearLayout) findViewById(R.id.deposit_sec_menu5);
        menuLinear6=(LinearLayout) findViewById(R.id.deposit_sec_menu6);
        menuLinear7=(LinearLayout) findViewById(R.id.deposit_sec_menu7);
        menuLinear8=(LinearLayout) findViewById(R.id.deposit_sec_menu8);
        menuLinear9=(LinearLayout) findViewById(R.id.deposit_sec_menu9);
        menuLinear10=(LinearLayout) findViewById(R.id.deposit_sec_menu10);
        menuLinear1.setOnClickListener(this);
        menuLinear2.setOnClickListener(this);
        menuLinear3.setOnClickListener(this);
        menuLinear4.setOnClickListener(this);
        menuLinear5.setOnClickListener(this);
        menuLinear6.setOnClickListener(this);
        menuLinear7.setOnClickListener(this);
        menuLinear8.setOnClickListener(this);
        menuLinear9.setOnClickListener(this);
        menuLinear10.setOnClickListener(this);
    }

    /**
     * Replaces the default back behavior: nothing is finished here, and MainActivity is started
     * instead.
     */
    @Override
    public void onBackPressed() {
        ActivityNavigator.startActivity(this,MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Every row registered in initViews has a case here; a row added to the layout needs both
        // a listener and a case, or its taps do nothing.
        switch (view.getId()) {
           // The back row goes through onBackPressed, so it takes the same MainActivity route as
           // the device key.
           case R.id.sec_deposit_back_linear:
                this.onBackPressed();
                break;
           case R.id.deposit_sec_menu1:
                ActivityNavigator.startActivity(this,DepositSetAccountAct.class);
                break;
           case R.id.deposit_sec_menu2:
                ActivityNavigator.startActivity(this,ThirdDepositMsgChangeAct.class);
                break;
           case R.id.deposit_sec_menu3:
                //收付转账
                ActivityNavigator.startActivity(this,ThirdDepositAccountTrans.class);
                break;
           case R.id.deposit_sec_menu4:
                ActivityNavigator.startActivity(this, ThirdDepositAccountInOutAct.class);
                break;
           case R.id.deposit_sec_menu5:
                ActivityNavigator.startActivity(this,ThirdDepositFCunQif.class);
                break;
            case R.id.deposit_sec_menu6:
                ActivityNavigator.startActivity(this,DepositDeleteAccountAct.class);
                break;
            case R.id.deposit_sec_menu7:
                ActivityNavigator.startActivity(this,DepositChangeBaseNumAct.class);
                break;
            case R.id.deposit_sec_menu8:
                ActivityNavigator.startActivity(this,DepositChangeProportionAct.class);
                break;
            case R.id.deposit_sec_menu9:
                ActivityNavigator.startActivity(this,ThirdDepositMsgCountQuery.class);
                break;
            case R.id.deposit_sec_menu10:
                ActivityNavigator.startActivity(this, MsgQueryBusinessRecordAct.class);
                break;
        }
    }
}
