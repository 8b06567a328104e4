/*
 * Shows a two-entry menu for account information queries, where position 0 opens
 * MsgQueryPersonAccAct and position 1 opens MsgQueryCompanyAccAct. The back row reaches
 * onBackPressed through this activity's onClick. The system back key also reaches onBackPressed,
 * and both open SecDepositActivity.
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
 * 个人、单位账户信息查询
 */
public class ThirdDepositMsgCountQuery extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinear;
	private ListView listView;
	private StringListAdapter adapter;
	private List<String> items = new ArrayList<String>();

	private void initView() {
		backLinear = (LinearLayout) findViewById(R.id.msg_query_back_linear);
		backLinear.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.msg_query_list);
		// Label order fixes the positions: personal query is 0 and company query is 1, as the
		// switch below expects.
		items.add("个人账户信息查询");
		items.add("单位账户信息查询");
		adapter = new StringListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					ActivityNavigator.startActivity(ThirdDepositMsgCountQuery.this, MsgQueryPersonAccAct.class);
					break;
				case 1:
					ActivityNavigator.startActivity(ThirdDepositMsgCountQuery.this, MsgQueryCompanyAccAct.class);
					break;
				default:
					break;
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Has no super call, so back always opens SecDepositActivity through ActivityNavigator.
		ActivityNavigator.startActivity(this, SecDepositActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_msg_count_query);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the back row is registered with this listener; every other id reaches default and
		// does nothing.
		switch (v.getId()) {
		case R.id.msg_query_back_linear:
			onBackPressed();
			break;

		default:
			break;
		}
		
	}

}
