/*
 * Shows a two-entry menu for sealing and unsealing a personal account, where position 0 opens
 * PersonAccFActivity and position 1 opens PersonAccQActivity. The back row is dispatched by id
 * through this activity's onClick to onBackPressed, which opens SecDepositActivity.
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
 * 个人账户封存启封
 */
public class ThirdDepositFCunQif extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private StringListAdapter adapter;
	private List<String> items = new ArrayList<String>();
	private LinearLayout backLinear;

	private void initView() {
		backLinear = (LinearLayout) findViewById(R.id.deposit_f_back_linear);
		backLinear.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.f_cun_list);
		// Label order sets list positions: sealing is 0 and unsealing is 1, as in the switch
		// below.
		items.add("个人账户封存");
		items.add("个人账户启封");
		adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					ActivityNavigator.startActivity(ThirdDepositFCunQif.this, PersonAccFActivity.class);
					break;
				case 1:
					ActivityNavigator.startActivity(ThirdDepositFCunQif.this, PersonAccQActivity.class);
					break;
				default:
					break;
				}

			}

		});
	}

	@Override
	public void onBackPressed() {
		// Has no super call, so both the back row and the system back key open SecDepositActivity
		// through ActivityNavigator.
		ActivityNavigator.startActivity(this, SecDepositActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_deposit_feng_cun_qif);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back row uses this listener, so every other id reaches default and does
		// nothing.
		switch (v.getId()) {
		case R.id.deposit_f_back_linear:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

}
