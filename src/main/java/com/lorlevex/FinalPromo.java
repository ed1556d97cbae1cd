/*
 * Fragment that shows the coupon code passed in its arguments under "COUPONCODE". It also reads
 * userid and membertype from the login prefs, storing the id in a static field shared by every
 * instance.
 */
package com.lorlevex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FinalPromo extends Fragment {

	String userid;
	public static final int PICK_CONTACT = 1;
	public static String useridrecharge;
	TextView promocode;
	String membertype;

	LoginActivity i;
	MyProgressDialog pd;

	public FinalPromo() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.final_promo, container, false);

		SharedPreferences settings = this.getActivity().getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);

		useridrecharge = settings.getString("userid", "").toString();

		membertype = settings.getString("membertype", "").toString();
		
		userid = useridrecharge;
		
		// getArguments is null unless the fragment was given a bundle, so it must be created with
		// one holding COUPONCODE.
		Bundle args = getArguments();
		promocode = (TextView) rootView.findViewById(R.id.promocode);
		
		promocode.setText(args.getString("COUPONCODE"));

		return rootView;
	}

}
