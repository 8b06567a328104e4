/*
 * Shows a two-entry menu for moving accounts into and out of custody, opening PersonDepositInAct
 * or PersonDepositeOutAct by list position. The back row sends its click through onClick to
 * onBackPressed. As a result, the on-screen row and the system back key both open
 * SecDepositActivity.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.StringListAdapter;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;

/**
 * 账户转入转出
 */
public class ThirdDepositAccountInOutAct extends BaseActivity implements
		View.OnClickListener {
	private StringListAdapter adapter;
	private List<String> items = new ArrayList<String>();
	private ListView listView;
	private LinearLayout backLinear;

	private void initView() {
		backLinear = (LinearLayout) findViewById(R.id.deposit_in_out_back_linear);
		// The activity itself is the listener, and onClick matches the clicked view by this row's
		// id.
		backLinear.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.deposit_in_out_list);
		items.add("转入托管");
		items.add("转出托管");
		adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order the labels were added; any other position is ignored.
				switch (position) {
				case 0:
					ActivityNavigator.startActivity(ThirdDepositAccountInOutAct.this, PersonDepositInAct.class);
					break;
				case 1:
					ActivityNavigator.startActivity(ThirdDepositAccountInOutAct.this, PersonDepositeOutAct.class);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Has no super call, so back opens SecDepositActivity through ActivityNavigator instead of
		// the default back handling.
		ActivityNavigator.startActivity(this, SecDepositActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_deposit_account_in_out);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back row is registered with this listener, so every other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.deposit_in_out_back_linear:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
