/*
 * Shows one coupon's category name, details and image, taken from the fragment arguments. The
 * accept button sends a COUPONB request with the member type, the user id and the coupon's ID
 * argument. HttpAsyncTask fetches the reply through GET and splits it on commas. When the status
 * is 1, it builds FinalPromo with the reply's description and coupon code and passes it to the
 * hosting activity's showFragment, which needs that activity to be a Service. A parse failure
 * shows a failure toast.
 */
package com.lorlevex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CouponDetails extends Fragment {
	public static final int PICK_CONTACT =1;
	public static String useridrecharge;
	String userid,membertype;
	TextView promo_cat,promo_desc;
	Button accept_terms;
	ImageView promo_img;
	MyProgressDialog pd;
	String COUPONCODE,CATEGORYID,FULLIMAGEURL,CATEGORYNAME;
	String DETAILS,ID,TERMS,COUPONVALUE;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.check_promo, container, false);

		 SharedPreferences settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
	      // A missing key gives "", so the request then carries an empty user id.
	      useridrecharge=settings.getString("userid","").toString();
	      membertype=settings.getString("membertype","").toString();
	      userid=useridrecharge;

	      // The arguments must hold CATEGORYNAME, DETAILS, FULLIMAGEURL and ID. The bundle is
	      // final so the click listener can still read ID later.
	      final Bundle args = getArguments();

	      promo_cat=(TextView)rootView.findViewById(R.id.catgory_name);
	      promo_desc=(TextView)rootView.findViewById(R.id.promo_desc);
	      promo_img=(ImageView)rootView.findViewById(R.id.promo_img);
	      accept_terms=(Button)rootView.findViewById(R.id.accept_terms);

			promo_cat.setText(args.getString("CATEGORYNAME"));
			promo_desc.setText(args.getString("DETAILS"));
			// Picasso loads the image asynchronously into promo_img, so the view can appear before
			// the picture does.
			Picasso.with(getActivity()).load(args.getString("FULLIMAGEURL")).into(promo_img);

	    accept_terms.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				  HttpAsyncTask task = new HttpAsyncTask();
            	  // The member type, user id and coupon ID are joined with encoded spaces (%20)
            	  // and inserted as they are.
            	  task.execute(getString(R.string.domain_name)+"?from=123&message="+membertype+"%20COUPONB%20"+userid+"%20"+args.getString("ID"));
			}
		});


	      return rootView;
	}


	/**
	 * The same blocking fetch as ChangePassword.GET: any exception returns "", and the client is
	 * shut down in finally.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			inputStream = httpResponse.getEntity().getContent();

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
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined without separators because readLine strips their terminators.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Returns true only when there is an active network and it is connected.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else

			return false;
	}
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the status field of the reply last handled by this task.
		 */
		String s1;

		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created anew for each task and kept in the fragment's pd field, which
			// onPostExecute then cancels.
			pd =new MyProgressDialog(getActivity());
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try
			{
			// For "1,Coupon applied,AB12", desc is "Coupon applied" and COUPONCODE is "AB12". A
			// status-1 reply needs three fields; with two, s[2] throws into the catch after the
			// first toast has already shown.
			String[] s = result.split(",");
			s1=s[0];
			int j = Integer.parseInt(s1);
			// Any status other than 1 only closes the progress dialog; nothing else is shown.
			if(j==1)
			{
				  Toast.makeText(getActivity(), s[1], Toast.LENGTH_SHORT).show();
				  Fragment fragment=new FinalPromo();
				  Bundle bundle=new Bundle();
				  bundle.putString("desc", s[1]);
				  bundle.putString("COUPONCODE", s[2]);
				  // The cast requires the hosting activity to be a Service; any other activity
				  // throws ClassCastException, which the catch turns into the failure toast.
				  fragment.setArguments(bundle);
				  ((Service) getActivity()).showFragment(fragment);

			}
			}
			catch(Exception e)
			{
				// Parse errors, a missing field and a failed cast all end here.
				Toast.makeText(getActivity(), "Failed ! try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
