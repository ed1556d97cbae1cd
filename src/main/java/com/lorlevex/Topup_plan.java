/*
 * Fills the top-up tab: on each view creation it clears topup_list, copies in every
 * TabPagerActivity.show_list entry whose "category" equals "Top-Ups" ignoring case, and binds that
 * list through a BrowsePlanAdapter to the browse_list ListView.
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

public class Topup_plan   extends Fragment{
	ListView topup_listview;
	ArrayList<HashMap<String, String>> topup_list=new ArrayList<HashMap<String,String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.browseplans, container, false);
	    topup_listview=(ListView) rootView.findViewById(R.id.browse_list);
      
	// Topup
	    topup_list.clear();
	    for(int i=0;i<TabPagerActivity.show_list.size();i++){
		  	 
		  	   // The match is exact apart from case, so "Top-Ups" and "TOP-UPS" pass but "Topup"
		  	   // does not.
		  	   if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Top-Ups")==0){
		  		 topup_list.add(TabPagerActivity.show_list.get(i));
			
		}
	  }	     
	     BrowsePlanAdapter adapter= new BrowsePlanAdapter(getActivity(), topup_list);
				topup_listview.setAdapter(adapter);
	     return rootView;
	}
	

}
