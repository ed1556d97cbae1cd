/*
 * Shows only the SMS pack plans: each time the view is built it copies every entry of the shared
 * TabPagerActivity.show_list whose "category" equals "SMS Pack", ignoring case, into sms_list and
 * binds that subset to the browse_list ListView through a BrowsePlanAdapter.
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

public class SMSPlan extends Fragment{
	ListView sms_listview;
	ArrayList<HashMap<String, String>> sms_list=new ArrayList<HashMap<String,String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.browseplans, container, false);
	    sms_listview=(ListView) rootView.findViewById(R.id.browse_list);
      
	// SMS packs
	    sms_list.clear();
	    // The list field outlives each view, so the clear above keeps a rebuilt view from listing
	    // every pack twice; each entry must carry a "category" key, since get returns null
	    // otherwise and the comparison throws.
	    for(int i=0;i<TabPagerActivity.show_list.size();i++){
	  	 
	  	   if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("SMS Pack")==0){
	  		 sms_list.add(TabPagerActivity.show_list.get(i));
		
	}
  }
	BrowsePlanAdapter adapter= new BrowsePlanAdapter(getActivity(), sms_list);
	sms_listview.setAdapter(adapter);
	return rootView;
	}
	

}
