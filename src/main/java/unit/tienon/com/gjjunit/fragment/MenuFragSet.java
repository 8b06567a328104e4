/*
 * Settings menu fragment: it inflates a static layout and makes the phone row open the dialer with
 * a fixed number.
 */
package unit.tienon.com.gjjunit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unit.tienon.com.gjjunit.R;

public class MenuFragSet extends Fragment {
	private LinearLayout phoneLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.frag_menu_set, null);
		phoneLayout = (LinearLayout) view.findViewById(R.id.menu_set_phone);
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer and the user must place the call, so no
				// call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:055501234");
				intent.setData(data);
				startActivity(intent);
			}
		});
		return view;
	}
}
