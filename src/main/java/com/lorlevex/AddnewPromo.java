/*
 * Lets the user submit a promo code and, on success, opens a coupon detail screen. onCreateView
 * reads the user id and member type from the "LoginPrefs" preferences and wires the button. A
 * click with text runs HttpAsyncTask, which calls GET off the UI thread and parses the
 * comma-separated reply in onPostExecute. Fields ID through COUPONVALUE are filled from that reply
 * and copied into the Bundle given to CouponDetails, and that fragment is then passed to the host
 * activity's showFragment.
 */
package com.lorlevex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AddnewPromo extends Fragment {
	/**
	 * Static, so it holds the id read by the latest onCreateView of any instance.
	 */
	public static String useridrecharge;
	Button add_coupan;
	EditText promo;
	MyProgressDialog pd;
	public static final int PICK_CONTACT = 1;
	LoginActivity loginActivity;
	String userid, membertype, ID, COUPONCODE, CATEGORYID, CATEGORYNAME,
			FULLIMAGEURL, DETAILS, TERMS, COUPONVALUE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.add_promo, container, false);
		SharedPreferences settings = getActivity().getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		userid = useridrecharge;
		promo = (EditText) rootView.findViewById(R.id.active_promotext);
		add_coupan = (Button) rootView.findViewById(R.id.addcoupan_btn);
		add_coupan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text sends nothing. Each %20 is an encoded space, so the message reads
				// "membertype COUPONA userid code", and Uri.encode keeps typed spaces or symbols
				// in the code from breaking the query, e.g. "AB 1" becomes AB%201.
				if (promo.getText().toString().length() != 0) {
					new HttpAsyncTask()
							.execute(getString(R.string.domain_name)
									+ "?from=123" + "&message=" + membertype
									+ "%20COUPONA%20" + userid + "%20"
									+ Uri.encode(promo.getText().toString()));
				}
			}
		});
		return rootView;
	}

	/**
	 * Blocking GET that returns the body as one string, or an empty string after any logged
	 * exception; the connection manager is shut down in every case.
	 */
	public static String GET(String url) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			InputStream inputStream = null;
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();

			// convert content stream to a String, convertInputStreamToString is
			// defined below
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * readLine drops line terminators, so a two-line body "a" and "b" comes back as "ab".
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		String s1;

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; it is kept in the field pd so
			// onPostExecute can cancel it.
			pd = new MyProgressDialog(getActivity());
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				// The expected reply is a status followed by eight fields, e.g.
				// "1,7,CODE,3,Food,img,a#b,t,50" gives ID "7" and DETAILS "a,b". An empty reply, a
				// non-numeric status or fewer than nine fields throws into the catch; a status
				// other than 1 does nothing.
				String s[] = result.split(",");
				s1 = s[0];
				int j = Integer.parseInt(s1);
				if (j == 1) {
					Toast.makeText(getActivity(), s[1], Toast.LENGTH_SHORT)
							.show();
					ID = s[1];
					COUPONCODE = s[2];
					CATEGORYID = s[3];
					CATEGORYNAME = s[4];
					FULLIMAGEURL = s[5];
					DETAILS = s[6];
					TERMS = s[7];
					COUPONVALUE = s[8];
					// Commas separate the reply's fields, so '#' in the details field is turned
					// back into ','.
					DETAILS = DETAILS.replaceAll("#", ",");
					Fragment fragment=new CouponDetails();
					Bundle bundle=new Bundle();
					bundle.putString("ID", ID);
					bundle.putString("COUPONCODE", COUPONCODE);
					bundle.putString("CATEGORYID", CATEGORYID);
					bundle.putString("CATEGORYNAME",CATEGORYNAME);
					bundle.putString("FULLIMAGEURL",FULLIMAGEURL);
					bundle.putString("DETAILS",DETAILS);
					bundle.putString("TERMS", TERMS);
					bundle.putString("COUPONVALUE",COUPONVALUE);
					fragment.setArguments(bundle);
					((Service) getActivity()).showFragment(fragment);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Failed ! try again",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
}
