/*
 * Builds a four-tab strip (Mobile, DTH, Data Card, Landline) in which each tab body is only a hint
 * label, and tapping a tab opens that service's recharge dialog instead. onCreateView defines the
 * tab specs with this fragment as their content factory, sets up the TabHost with a
 * LocalActivityManager, adds the tabs, and then restyles and rewires every tab indicator. openForm
 * maps the selected tab's tag to the matching dialog class.
 */
package com.lorlevex;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TabActivtyLayout extends Fragment implements TabHost.TabContentFactory {
	private TabHost tabHost;

	static EditText number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_main, container, false);
		
		tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);

		TabHost.TabSpec dthspec = tabHost.newTabSpec("DTH");
		dthspec.setIndicator("DTH", getResources().getDrawable(R.drawable.icon_photo_tab));
		dthspec.setContent(this);

		TabHost.TabSpec mobilespec = tabHost.newTabSpec("Mobile");
		// setting Title and Icon for the Tab
 		mobilespec.setIndicator("Mobile", getResources().getDrawable(R.drawable.icon_songs_tab));
		mobilespec.setContent(this);

		TabHost.TabSpec datacardspec = tabHost.newTabSpec("Data Card");
		datacardspec.setIndicator("Data Card", getResources().getDrawable(R.drawable.icon_videos_tab));
		datacardspec.setContent(this);
		
		TabHost.TabSpec landlinespec = tabHost.newTabSpec("Landline");
		landlinespec.setIndicator("Landline", getResources().getDrawable(R.drawable.icon_videos_tab));
		landlinespec.setContent(this);
		

		// The TabHost must be set up with a created activity manager before any addTab call, and
		// dispatchCreate passes the saved state to that manager first.
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(getActivity(), false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);


		//Adding all TabSpec to TabHost
		tabHost.addTab(mobilespec);
		
		// Mobile was added first, so it is tab 0 and the one selected at start; DTH, Data Card and
		// Landline follow as tabs 1 to 3.
		tabHost.addTab(dthspec);

		
		tabHost.addTab(datacardspec);
		
		tabHost.addTab(landlinespec);
		
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
		{
		   TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		   tv.setTextColor(Color.parseColor("#ffffff"));
		   // The loop index is copied to a final local so the listener can capture it. The
		   // listener replaces the default tab click, so tapping even the tab that is already
		   // selected reopens its form.
		   final int index = i;
		   // each tab opens its recharge form, the selected one too
		   tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   tabHost.setCurrentTab(index);
				   openForm(tabHost.getCurrentTabTag());
			   }
		   });
		}
	return rootView;
	}

	@Override
	public View createTabContent(String tag) {
		// Called once per tab to build its body, with the spec's name as the tag; for example,
		// "DTH" gives "Tap DTH to open its recharge form".
		TextView hint = new TextView(getActivity());
		hint.setText("Tap " + tag + " to open its recharge form");
		return hint;
	}

	private void openForm(String tag) {
		// Tags are matched exactly, so Landline, and any tag that matches none of the first three,
		// falls through to the LandLine dialog.
		if (tag.equals("DTH"))
			new DTH(getActivity()).RechargeDialog();
		else if (tag.equals("Mobile"))
			new Prepaid(getActivity()).RechargeDialog();
		else if (tag.equals("Data Card"))
			new DataCard(getActivity()).RechargeDialog();
		else
			new LandLine(getActivity()).RechargeDialog();
	}

}
