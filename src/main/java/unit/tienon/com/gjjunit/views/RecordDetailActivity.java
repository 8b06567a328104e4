/*
 * Shows one of two fragments in the record_detail_replace container, starting with
 * RecordDetailFrag and switching between it and RecordStatusFrag from two radio buttons. Each
 * switch commits a replace transaction with a new fragment instance, so state held by the fragment
 * that was shown before is not kept. The transactions are not added to the back stack, so the back
 * control closes the activity instead of returning to the earlier tab.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.fragment.RecordDetailFrag;
import unit.tienon.com.gjjunit.fragment.RecordStatusFrag;

/**
 * 交易记录中产生的单条交易记录的详细
 */
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton statusButton,detailButton;
    private LinearLayout backLayout;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        fragmentManager = getSupportFragmentManager();
        // The detail fragment is committed before the buttons are wired, so the container already
        // has content on first display.
        showDetailFragment();
        initViews();

    }

    private void initViews() {
        statusButton = (RadioButton) findViewById(R.id.draw_query_business_status_linear);
        detailButton = (RadioButton) findViewById(R.id.draw_query_business_detail_linear);
        backLayout = (LinearLayout) findViewById(R.id.record_detail_back_linear);

        statusButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void showStatusFragment() {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.record_detail_replace,new RecordStatusFrag());
        tx.commit();
    }

    private void showDetailFragment() {
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.record_detail_replace,new RecordDetailFrag());
        tx.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_detail_back_linear:
                onBackPressed();
                break;
            case R.id.draw_query_business_status_linear:
                showStatusFragment();
                break;
            case R.id.draw_query_business_detail_linear:
                showDetailFragment();
                break;
        }
    }

}
