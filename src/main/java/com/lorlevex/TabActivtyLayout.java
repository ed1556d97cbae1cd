package com.lorlevex;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TabActivtyLayout extends Fragment {
	private TabHost tabHost;

	static EditText number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_main, container, false);
		
		tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);

		TabHost.TabSpec dthspec = tabHost.newTabSpec("DTH");
		dthspec.setIndicator("DTH", getResources().getDrawable(R.drawable.icon_photo_tab));
		Intent photosIntent = new Intent(getActivity(), DTH.class);
		dthspec.setContent(photosIntent);

		TabHost.TabSpec mobilespec = tabHost.newTabSpec("Mobile");
		// setting Title and Icon for the Tab
 		mobilespec.setIndicator("Mobile", getResources().getDrawable(R.drawable.icon_songs_tab));
		Intent songsIntent = new Intent(getActivity(), Prepaid.class);
		mobilespec.setContent(songsIntent);

		TabHost.TabSpec datacardspec = tabHost.newTabSpec("Data Card");
		datacardspec.setIndicator("Data Card", getResources().getDrawable(R.drawable.icon_videos_tab));
		Intent videosIntent = new Intent(getActivity(), DataCard.class);
		datacardspec.setContent(videosIntent);
		
		TabHost.TabSpec abcd = tabHost.newTabSpec("Landline");
		abcd.setIndicator("Landline", getResources().getDrawable(R.drawable.icon_videos_tab));
		Intent abcdintent = new Intent(getActivity(),LandLine.class);
		abcd.setContent(abcdintent);
		

		LocalActivityManager mLocalActivityManager = new LocalActivityManager(getActivity(), false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);


		//Adding all TabSpec to TabHost
		tabHost.addTab(mobilespec);
		
		tabHost.addTab(dthspec);

		
		tabHost.addTab(datacardspec);
		
		tabHost.addTab(abcd);
		
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
		{
		   TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		   tv.setTextColor(Color.parseColor("#ffffff"));
		}
	return rootView;
	}

}
