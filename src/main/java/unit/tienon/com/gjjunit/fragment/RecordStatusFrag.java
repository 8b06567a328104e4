/*
 * Record status tab: it only inflates a fixed layout and has no data or event handling.
 */
package unit.tienon.com.gjjunit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unit.tienon.com.gjjunit.R;

public class RecordStatusFrag extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so root layout parameters from the XML are
		// ignored.
		return inflater.inflate(R.layout.record_status_frag, null);
	}
}
