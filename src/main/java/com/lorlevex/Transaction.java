/*
 * Shows a user's recent recharge transactions in a dialog. RechargeDialog reads userid from the
 * "LoginPrefs" preferences, and its Go button sends a LAST request for that user, plus an optional
 * 10-digit number, to the domain_name URL on an HttpAsyncTask. The task fetches the reply in the
 * background with GET. Back on the UI thread, it splits the comma-separated reply into records and
 * writes them into the dialog's text view. RechargeDialog must run before the task, because it
 * creates the views the task writes into.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Transaction  {

	Context context;
	EditText userNameET;
	TextView transactionView;
	String edit;
	Button go_btn;
	EditText mob;
	String userid;
	Dialog dialog;
	String f_result;
	String number;
	Activity activity;
	Spinner spin_count;
	String membertype,str3;
	public Transaction(Context context)
	{
		this.context=context;
		
	}
	/**
	 * Each call builds a fresh dialog and reassigns the shared view fields, so a finishing task
	 * writes into the dialog opened most recently.
	 */
	public void RechargeDialog()
	{
		dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.transaction);
		
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);

		userid=settings.getString("userid", "").toString();
		membertype=settings.getString("membertype", "").toString();

		transactionView=(TextView)dialog.findViewById(R.id.trans);
		
		go_btn=(Button)dialog.findViewById(R.id.go_btn);
		mob=(EditText)dialog.findViewById(R.id.mob);
		
		go_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any input that is not exactly 10 characters sends an empty number, so the
				// request ends in "%20" with nothing after it.
				if(mob.getText().toString().length()==10)
				{
					number=mob.getText().toString();
				}
				else
				{
					number="";
				}

				// Spaces in the message are sent already encoded as %20; the user id and number
				// are appended with no further encoding.
				new HttpAsyncTask().execute(context.getString(R.string.domain_name)+"?from=123&message=6%20LAST%20"+userid+"%20"+number);

			}

		});
		dialog.show();
	}
	/**
	 * Returns the whole body as one string, "Did not work!" if the entity has no content stream,
	 * or null after any exception. The client's connections are shut down in every case.
	 */
	public static String GET(String url){
        InputStream inputStream = null;
        String result = "";
        // create HttpClient
        HttpClient httpclient = new DefaultHttpClient();
        try {

            // make GET request to the given URL
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            
            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            result = null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // Lines are joined with no separator, so line breaks in the reply disappear.
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
            else
                return false;
    }
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
    	 /**
    	  * Created along with the task, so each execute gets its own progress dialog; it cannot be
    	  * cancelled by the user and stays until onPostExecute closes it.
    	  */
    	 MyProgressDialog progressDialog = new MyProgressDialog(context);
    	@Override
    	protected void onPreExecute(){
    	    progressDialog.setCancelable(false);
    		progressDialog.show();
    		super.onPreExecute();
    	}
        @Override
        protected String doInBackground(String... urls) {
            
            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
        	progressDialog.cancel();
           try {
        	   f_result=result;
        	   try
        	   {
        		System.out.println("cc "+f_result);
       			String[] s=f_result.split(",");
       			System.out.println("s[] size=:: "+s.length);
       			String data="";
       			// The last two comma-separated parts are not records, so only s.length-2 entries
       			// are formatted; for example, a reply that splits into 5 parts yields records 0 to
       			// 2.
       			for(int i=0;i<(s.length)-2&&i<s.length;i++)
       			{
       				// Each record is split on "- " into at least eight fields, and field 0 is
       				// split on "." into a serial and a mobile number; for example, field 0
       				// "3.<number>" starts the entry with "3) Mobile Number: <number>".
       				String[] str= s[i].split("- ");
       				System.out.println("str[0] "+str[0]);

       				String[] a=str[0].split("\\.");
       				System.out.println("a "+ a.length+" c "+a[0]);
       				String string=a[0]+") ";
       				string+="Mobile Number: "+a[1]+"\n";
       				string+="Operator: "+str[1]+"\n";
       				string+="TransID: "+str[2]+"\n";
       				string+="API TransID: "+str[3]+"\n";
       				string+="Operator Ref: "+str[4]+"\n";
       				string+="Date/Time: "+str[5]+"\n";
       				string+="Amount: "+str[6]+"\n";
       				string+="Status: "+str[7];
       				string+=("\n\n");
       				data+=string;
       			}
       			transactionView.setText(data);
       			// A reply of exactly two parts holds no records, and this message replaces the
       			// empty text set just above.
       			if(s.length==2)
       			{
       				transactionView.setText("No Any Transactions.");
    			}
    				
 		   }
   		catch(Exception ex)
           {
   			// A null reply from GET, or a record with too few fields, throws inside the try and is
   			// reported as a server error.
   			Toast.makeText(context,"Server error !", Toast.LENGTH_SHORT).show();

           }
           }
        	   catch(Exception ex)
               {
      			Toast.makeText(context,"Server error !", Toast.LENGTH_SHORT).show();

               }
        }
    }

	
}
