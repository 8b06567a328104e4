/*
 * Shows a two-entry menu for personal account transfer: list position 0 opens PersonAccInActivity
 * and position 1 opens PersonAccOutActivity. The on-screen back row and the system back key both
 * reach onBackPressed, which opens SecDepositActivity.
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
 * 个人账户转移
 */
public class ThirdDepositAccountTrans extends BaseActivity {
	private ListView listView;
	private StringListAdapter adapter;
	private LinearLayout backLinear;
	private List<String> items = new ArrayList<String>();

	private void initView() {
		backLinear = (LinearLayout) findViewById(R.id.cacount_trans_back_linear);
		// An anonymous listener is used here because this class does not implement
		// View.OnClickListener.
		backLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView = (ListView) findViewById(R.id.account_trans_list);
		// Labels are added in the order the switch cases expect; a position beyond 1 does nothing.
		items.add("个人账户转入");
		items.add("个人账户转出");
		adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					ActivityNavigator.startActivity(ThirdDepositAccountTrans.this, PersonAccInActivity.class);
					break;
				case 1:
					ActivityNavigator.startActivity(ThirdDepositAccountTrans.this, PersonAccOutActivity.class);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Has no super call, so back always goes to SecDepositActivity via ActivityNavigator
		// instead of the default back handling.
		ActivityNavigator.startActivity(this, SecDepositActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_deposit_account_trans);
		initView();
	}

}
