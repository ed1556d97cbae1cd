/*
 * Shows a change-password form and sends the change to a server. It reads the logged-in user id
 * and member type from the "LoginPrefs" preferences and displays the id. When the button is
 * pressed, it checks the three password fields. If the new and retyped passwords match, it builds
 * one GET URL that carries the member type, the CPASS keyword, the user id, the new password and
 * the old password as a space-separated message, and runs it on HttpAsyncTask. The task fetches
 * the reply through GET and treats a comma-separated reply whose first field is 1 as success.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChangePassword extends Fragment {
	EditText oldpass,newpass,repass;
	TextView number;
	Button change;
	String userid,newpassword,oldpassword,membertype;
	LoginActivity i;
	MyProgressDialog pd;
	/**
	 * These are static, so every instance shares them; useridrecharge is set in onCreateView and
	 * s1 is set in onPostExecute.
	 */
	public static String useridrecharge,flag,str,s1,s2,s3,s4,s5;
	public static final int PICK_CONTACT =1;
	String tra;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.change_password, container, false);

		 SharedPreferences settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
	      // A missing key gives an empty string, so the request then carries an empty user id.
	      useridrecharge=settings.getString("userid","").toString();
	      membertype=settings.getString("membertype","").toString();
	      userid=useridrecharge;

		number=(TextView)rootView.findViewById(R.id.number);
		oldpass=(EditText)rootView.findViewById(R.id.old_pass);
		newpass=(EditText)rootView.findViewById(R.id.new_pass);
		repass=(EditText)rootView.findViewById(R.id.re_pass);

		number.setText(userid);

		change = (Button) rootView.findViewById(R.id.change);

		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in order, so each tap reports only the first empty field.
				if(oldpass.getText().length()==0 || oldpass.getText().toString()=="")
				{
					Toast.makeText(getActivity(), "Enter Old Password", Toast.LENGTH_SHORT).show();
				}
				else if(newpass.getText().length()==0 || newpass.getText().toString()=="")
				{
					Toast.makeText(getActivity(), "Enter New Password", Toast.LENGTH_SHORT).show();
				}
				else if(repass.getText().length()==0 || repass.getText().toString()=="")
				{
					Toast.makeText(getActivity(), "Enter Re-Type Password", Toast.LENGTH_SHORT).show();
				}

				else if(newpass.getText().toString().compareTo(repass.getText().toString())==0)
				{
					oldpassword=oldpass.getText().toString();
					newpassword=newpass.getText().toString();

					HttpAsyncTask task = new HttpAsyncTask();
                	  // %20 is an encoded space that separates the message words. Only the two
                	  // passwords pass through Uri.encode; the member type and user id are
                	  // inserted as they are.
                	  task.execute(getString(R.string.domain_name)+"?from=9000000001&message="+membertype+"%20CPASS%20"+userid+"%20"+Uri.encode(newpassword)+"%20"+Uri.encode(oldpassword));
				}
				else
				{
					Toast.makeText(getActivity(), "Password Not Match", Toast.LENGTH_SHORT).show();
				}

			}
		});

		return rootView;
	}

	/**
	 * Blocking HTTP GET that returns the body joined into one string, so it must run off the UI
	 * thread (doInBackground calls it). Any exception is logged and "" is returned. The connection
	 * manager is shut down in finally, whether the call succeeds or fails.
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
		// readLine drops the line terminators, so a two-line body "a" / "b" comes back as "ab".
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which leads to false here.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else

			return false;
	}
	/**
	 * doInBackground runs on a worker thread, and onPreExecute and onPostExecute run on the UI
	 * thread, so only the latter two touch views.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			pd =new MyProgressDialog(getActivity());
			// The dialog cannot be cancelled, so the user cannot press the button again until
			// onPostExecute cancels it.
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
			// For a reply "1,Password changed", s[0] is "1" and s[1] is shown as the toast. An
			// empty reply from GET splits to [""], parseInt throws, and the catch shows the
			// failure toast.
			String[] s = result.split(",");
			s1=s[0];
			int j = Integer.parseInt(s1);
			if(j==1)
			{
				  Toast.makeText(getActivity(), s[1], Toast.LENGTH_SHORT).show();
				  // The fields are cleared only on success, so the user can retry after a failure.
				  newpass.setText("");
				  oldpass.setText("");
				  repass.setText("");
			}
			else {
				Toast.makeText(getActivity(), "Failed ! try again", Toast.LENGTH_SHORT).show();

			}
			}
			catch(Exception e)
			{
				Toast.makeText(getActivity(), "Failed ! try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
