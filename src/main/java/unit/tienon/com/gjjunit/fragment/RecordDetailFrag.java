/*
 * Shows one list of record details taken from the hosting activity's intent. It checks eleven
 * parcelable-list extras in a fixed order, and each non-empty one builds a new RecordDetailAdapter
 * that replaces the previous one. If several extras are present, the last one checked that has
 * data wins. For example, an intent with both "transDetail" and "comOpen" ends up showing
 * "comOpen". If none has data, the list has no adapter and stays empty.
 */
package unit.tienon.com.gjjunit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.RecordDetailAdapter;

/**
 * Reads its data from the activity's intent rather than from fragment arguments, so it only works
 * inside an activity started with one of these extras.
 */
public class RecordDetailFrag extends Fragment {
    private ListView detailListView;
    private RecordDetailAdapter detailAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_detail_frag, null);

        detailListView = (ListView) view.findViewById(R.id.detail_frag_listView);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing extra returns null and an empty one is skipped, so neither one clears an
            // adapter set by an earlier key.
            ArrayList resultInfo = intent.getParcelableArrayListExtra("personOpenDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("fengQiDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("transDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("perOutDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("perInDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("xiaoHuDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("perMsgChangeDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("biliChangeDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("baseChangeDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            ArrayList resultInfo = intent.getParcelableArrayListExtra("comMsgChangeDetail");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        if (intent != null) {
            // Checked last, so it overrides any earlier key that also carried data.
            ArrayList resultInfo = intent.getParcelableArrayListExtra("comOpen");
            if (resultInfo != null && resultInfo.size() > 0) {
                detailAdapter = new RecordDetailAdapter(resultInfo, getActivity());
                detailListView.setAdapter(detailAdapter);
            }
        }

        return view;
    }
}
