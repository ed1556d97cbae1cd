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
	ListView net2g_listview;
	ArrayList<HashMap<String, String>> net2g_list=new ArrayList<HashMap<String,String>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.browseplans, container, false);
	    net2g_listview=(ListView) rootView.findViewById(R.id.browse_list);
      
	// SMS packs
	    net2g_list.clear();
	    for(int i=0;i<TabPagerActivity.show_list.size();i++){
	  	 
	  	   if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("SMS Pack")==0){
	  		 net2g_list.add(TabPagerActivity.show_list.get(i));
		
	}
  }
	BrowsePlanAdapter adapter= new BrowsePlanAdapter(getActivity(), net2g_list);
	net2g_listview.setAdapter(adapter);
	return rootView;
	}
	

}
