/*
 * Does the same filtering as the SMS tab but accepts two categories: entries of
 * TabPagerActivity.show_list whose "category" is "Rate cutter" or "ISD Pack", ignoring case, are
 * gathered in their original order into special_list and shown through a BrowsePlanAdapter in the
 * browse_list ListView.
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

public class SpecialRecharge_Plan  extends Fragment{
	ListView special_listview;
	ArrayList<HashMap<String, String>> special_list=new ArrayList<HashMap<String,String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.browseplans, container, false);
	    special_listview=(ListView) rootView.findViewById(R.id.browse_list);
      
	// Rate cutters and ISD packs
	    special_list.clear();
	    for(int i=0;i<TabPagerActivity.show_list.size();i++){
		  	 
		  	   // An entry that matches either name is added once, so "isd pack" passes the second
		  	   // test; a missing "category" key makes get return null and the comparison throw.
		  	   if((TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Rate cutter")==0)||(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("ISD Pack")==0)){
		  		 special_list.add(TabPagerActivity.show_list.get(i));
			
		}
	  }	     
	     BrowsePlanAdapter adapter= new BrowsePlanAdapter(getActivity(), special_list);
			special_listview.setAdapter(adapter);
	     return rootView;
	}
	

}
