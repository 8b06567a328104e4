/*
 * Shows a two-entry menu for change registration, where position 0 opens MsgPersonChangeAct for
 * personal details and position 1 opens MsgCompChangeAct for company details. Both the on-screen
 * back row and the system back key end in onBackPressed, which opens SecDepositActivity.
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
 * 个人、单位信息变更
 */
public class ThirdDepositMsgChangeAct extends BaseActivity {
	private ListView listView;
	private StringListAdapter adapter;
	private LinearLayout backLinear;
	private List<String> items = new ArrayList<String>();

	private void initView() {
		backLinear = (LinearLayout) findViewById(R.id.sec_change_msg_back_linear);
		backLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.msg_change_list);
		// Personal is added first and company second, matching cases 0 and 1 in the item listener.
		items.add("个人信息变更登记");
		items.add("单位信息变更登记");
		adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					ActivityNavigator.startActivity(ThirdDepositMsgChangeAct.this, MsgPersonChangeAct.class);
					break;
				case 1:
					ActivityNavigator.startActivity(ThirdDepositMsgChangeAct.this, MsgCompChangeAct.class);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Has no super call, so back opens SecDepositActivity via ActivityNavigator instead of the
		// default back handling.
		ActivityNavigator.startActivity(this, SecDepositActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids looked up in initView must exist in this layout.
		setContentView(R.layout.activity_third_deposit);
		initView();
	}

}
