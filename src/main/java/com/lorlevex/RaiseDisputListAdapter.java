/*
 * Shows recharge history rows as list items and lets the user raise a dispute against one row.
 * getView binds a row's string map into a recycled ViewHolder, reads the member type from
 * LoginPrefs, disables the dispute button for rows that already carry a dispute value, colors the
 * status and turns the date text into a formatted time. Tapping the button opens the dispute
 * dialog, whose send button builds a GET URL and runs RDisputeAsyncTask. That task calls GET off
 * the UI thread and shows the server's comma-separated reply as a toast. The dialog and membertype
 * fields carry state from getView and the dialog into that task.
 */
package com.lorlevex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RaiseDisputListAdapter extends BaseAdapter {

	/**
	 * Rows are held by reference, so rows the caller changes show on the next notify or redraw;
	 * keys must match those read in getView.
	 */
	public ArrayList<HashMap<String, String>> list;
	Context context;
	/**
	 * Holds only the row most recently bound by getView; each getView call overwrites it.
	 */
	HashMap<String, String> map;
	Bitmap bitmap;
	/**
	 * Only the most recently opened dispute dialog is kept here, and that is the one onPostExecute
	 * cancels.
	 */
	Dialog dialog;
	/**
	 * membertype is filled in getView, so it has a value once at least one row has been bound,
	 * which must happen before any dispute can be sent.
	 */
	String membertype,userid;

	public RaiseDisputListAdapter(Context context, String userid,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.userid = userid;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// A new row view is inflated and its children looked up only when no recycled view is
		// given; the holder is kept in the tag so recycled views skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.raise_disputelist_listitem,
					null);
			ViewHolder holder = new ViewHolder();
			holder.history_id = (TextView) convertView
					.findViewById(R.id.history_id);
			holder.disput_state = (TextView) convertView
					.findViewById(R.id.disput_state);
			holder.sn = (TextView) convertView.findViewById(R.id.sn);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.transid = (TextView) convertView.findViewById(R.id.tx_id);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.apitrans = (TextView) convertView
					.findViewById(R.id.api_trans);
			holder.apimessage = (TextView) convertView
					.findViewById(R.id.oper_ref);
			holder.operator = (TextView) convertView
					.findViewById(R.id.operator);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.dispute_btn = (Button) convertView
					.findViewById(R.id.disput_btn);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		map = list.get(position);
		
		SharedPreferences pref = context.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		// Read on every bind; a missing preference gives an empty string, which then appears as an
		// empty first word in the dispute message.
		membertype = pref.getString("membertype", "").toString();

		holder.history_id.setText(map.get("history_id"));
		holder.sn.setText(map.get("sn"));
		holder.mobile.setText(map.get("mobileno"));
		holder.amount.setText(map.get("amount"));
		holder.transid.setText(map.get("transid"));
		holder.disput_state.setText(map.get("dispute"));

		// Only dispute text exactly equal to "null" counts as not disputed; any other text,
		// including an empty string, disables the button. Both branches set text and enabled
		// state, so a recycled button never keeps the previous row's state.
		if (holder.disput_state.getText().toString().compareTo("null") != 0) {
			holder.dispute_btn.setText("DISPUTED");
			holder.dispute_btn.setEnabled(false);
		}
		else{
			holder.dispute_btn.setText("DISPUTE");
			holder.dispute_btn.setEnabled(true);
		}

		// Status must be present, or compareTo throws; Success and Failed each get their own color
		// and every other value gets a third.
		if (map.get("Status").compareTo("Success") == 0) {
			holder.status.setTextColor(Color.parseColor("#09a809"));
		} else if (map.get("Status").compareTo("Failed") == 0) {
			holder.status.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.status.setTextColor(Color.parseColor("#ff9306"));
		}

		holder.status.setText(map.get("Status"));
		holder.apitrans.setText(map.get("APItrans"));
		holder.apimessage.setText(map.get("APImessage"));
		holder.operator.setText("(" + map.get("operator") + ")");

		// Drops the first six and last two characters and parses the rest as epoch milliseconds;
		// for a value of 21 characters, indices 6 to 18 are kept. Text that is too short or not
		// numeric throws out of getView.
		String dat = map.get("date").substring(6,
				map.get("date").length() - 2);
		System.out.println("dat: " + dat);
		long d = Long.parseLong(dat);
		Date date = new Date(d);
		DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
		System.out.println(df.format(date));
		holder.date.setText(df.format(date));

		// The listener is replaced on every bind, and it reads the history id from the TextView
		// when clicked, so a recycled button always acts on the row it now shows.
		holder.dispute_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Toast.makeText(
								context,
								" Txid "
										+ holder.history_id.getText()
												.toString(), Toast.LENGTH_LONG)
								.show();
						RaiseDisputeDialog(holder.history_id.getText().toString());
					}
				});

		return convertView;
	}
	
	
	/**
	 * Builds a new untitled dialog for one history id; the id is captured for the send request,
	 * and the dialog is closed by RDisputeAsyncTask when the reply arrives.
	 */
	protected void RaiseDisputeDialog(final String historyid) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.raisedispute_dialog);
		TextView his_id = (TextView)dialog.findViewById(R.id.hist_id);
		his_id.setText(historyid + "");
		final EditText mass = (EditText) dialog.findViewById(R.id.message);
		Button send=(Button)dialog.findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Sending needs a non-empty message; otherwise a toast asks for one and the dialog
				// stays open.
				if (mass.getText().toString() != ""
						&& mass.getText().length() != 0) {
					
					// Whitespace becomes underscores before encoding so the message stays a single
					// %20-separated word; "not received" is sent as not_received.
					String massage =	Uri.encode(mass.getText().toString().replaceAll("\\s", "_"));

				 	// With member type 5, user 42, history 7 and message late, the message
				 	// parameter is 5%20RDISPUTE%2042%207%20late.
				 	new RDisputeAsyncTask().execute(context.getString(R.string.domain_name)+ "?from=555010100&message="
								+ membertype
								+ "%20RDISPUTE%20"
								+ userid
								+ "%20"
								+ historyid
								+ "%20"
								+ massage);
					System.out.println(context.getString(R.string.domain_name)+ "?from=555010100&message="
								+ membertype
								+ "%20RDISPUTE%20"
								+ userid
								+ "%20"
								+ historyid
								+ "%20"
								+massage);
				}
				else
				{
					Toast.makeText(context, "Enter Message", Toast.LENGTH_LONG).show();
				}
				
			}

			
		});

		dialog.show();
		
	}

/**
 * Runs a blocking GET and returns the body; any exception is logged and yields an empty string,
 * and the connection manager is shut down in every case.
 */
public static String GET(String url) {
		
		String result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try {
	 
	        // make GET request to the given URL
	        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	 
	        // receive response as inputStream
	        InputStream inputStream = httpResponse.getEntity().getContent();
	 
	        // convert inputstream to string
	        if(inputStream != null)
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
	 * readLine drops line breaks, so a body of several lines comes back joined with no separator.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while((line = bufferedReader.readLine()) != null)
	        result += line;
	 
	    inputStream.close();
	    return result;
	}
	
	
	/**
	 * Caches a row's child views so each bind only sets text and state.
	 */
	class ViewHolder {
		 TextView sn,mobile,amount,transid,apitrans,status;
	        TextView apimessage,operator,date,disput_state;
	        TextView history_id;
	        Button dispute_btn;
	 }
	
	private class RDisputeAsyncTask extends AsyncTask<String, Void, String> {
	ProgressDialog pd;
		@Override
		protected void onPreExecute() {
		      // The progress dialog is created here and closed in onPostExecute.
		      pd=new ProgressDialog(context);
		      pd.setMessage("Loading...");
		      pd.show();
			super.onPreExecute();
		}
		
		 @Override
		protected String doInBackground(String... urls) {

		    return GET(urls[0]);
		}
	 
		 @Override
		protected void onPostExecute(String result) {
			  pd.cancel();
			  // Closes the dispute dialog whether the request worked or not.
			  dialog.cancel();
			 System.out.println("result "+result);
			 
			 try{
				 
				 // The reply is read as code,message: codes 1 and 0 show the message, any other
				 // number shows a fixed text. An empty reply, a non-numeric code or a missing
				 // message lands in the catch; for example an empty body splits to one empty part,
				 // parseInt fails and "Some Problem" is shown.
				 String[] s = result.split(",");
			     int e = Integer.parseInt(s[0]);
			   if(e == 1)
			 	{
				   Toast.makeText(context, s[1], Toast.LENGTH_SHORT).show();

			 		
			 	}
			 	
			 	else if(e == 0)
			 	{
			 		 Toast.makeText(context,s[1], Toast.LENGTH_SHORT).show();
			 	}
			 	else
			 	{
			 		Toast.makeText(context,"request failed", Toast.LENGTH_SHORT).show();
			 	}
			 }
			 catch(Exception e)
			 {
				 Toast.makeText(context,"Some Problem", Toast.LENGTH_SHORT).show();
			 }
		}
	 
	}

}
