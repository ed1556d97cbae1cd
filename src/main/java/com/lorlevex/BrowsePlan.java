/*
 * Lists plans in a ListView through BrowsePlanAdapter, which is handed TabPagerActivity.show_list
 * itself rather than a copy, so the rows reflect whatever that shared list holds when they are
 * drawn.
 */
package com.lorlevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlan extends Fragment {
	ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();
	ListView allplan_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);
		allplan_listview = (ListView) rootView.findViewById(R.id.browse_list);

		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(),
				TabPagerActivity.show_list);
		allplan_listview.setAdapter(adapter);
		return rootView;

	}
}
