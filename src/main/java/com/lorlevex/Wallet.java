/*
 * Requests a wallet top-up. The button sends a WAREQ message with the member type, user id and
 * entered amount to the domain_name URL. When the reply's first comma-separated field is 1, it
 * stores the returned history id and opens WalletPayMent with the amount and that id. The request
 * runs on HttpAsyncTask, whose background step calls the static GET and whose UI-thread step
 * parses the reply. context, result and walletHistory_id are static, so every instance shares them
 * and each keeps the last value written.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class Wallet  extends Activity {
	EditText amount;
	Button wallet_btn;
static Context context;
String membertype,amt;
TextView user;
String useridd;
static String result;
static String walletHistory_id; 
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.wallet_activity);		
	user=(TextView) findViewById(R.id.user);		
	amount=(EditText) findViewById(R.id.amount);
	wallet_btn=(Button) findViewById(R.id.wallet_btn);
	// Kept static so the task and the toasts can reach this activity; each new Wallet overwrites
	// it.
	context=this;
	SharedPreferences settings = getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
	useridd=settings.getString("userid", "").toString();
	membertype=settings.getString("membertype", "").toString();
	user.setText(useridd);
	wallet_btn.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// The Toast branch runs only for an empty field; any text, even non-numeric text, is
			// sent as the amount.
			if(amount.getText().length()!=0&&amount.getText().toString()!="")
			{
			 amt=amount.getText().toString();
			 System.out.println(getString(R.string.domain_name)+"?from=123&message="+membertype+"%20WAREQ%20"+useridd+"%20"+amt);
			 new HttpAsyncTask().execute(getString(R.string.domain_name)+"?from=123&message="+membertype+"%20WAREQ%20"+useridd+"%20"+amt);
	
			}
			else
			{
				Toast.makeText(context,"Enter Amount",Toast.LENGTH_LONG).show();
			}
			 
			
		}
	});
}
private class HttpAsyncTask extends AsyncTask<String, Void, String>{
    MyProgressDialog pd;

	protected void onPreExecute(){
	    // The progress dialog is created per task on the UI thread and cannot be cancelled by the
	    // user; onPostExecute closes it.
	    pd = new MyProgressDialog(context);
	    pd.setCancelable(false);
	    pd.show();
	    super.onPreExecute();
    }
			@Override
			protected String doInBackground(String... params) {
			    
				return GET(params[0]);
			}
			@Override
			protected void onPostExecute(String result1) {
				pd .cancel();
				System.out.println("result:::::: "+result1);
				

					// An empty reply, which is what GET leaves after an exception, or a
					// non-numeric first field makes parseInt throw and shows "request failed".
					try{
						String s[]=result1.split(",");
						
						
						  
						// The first field decides the outcome: 1 means accepted with the history
						// id in the second field, 0 is only logged, and any other number shows
						// "request failed----------"; for example, "1,42" opens WalletPayMent with
						// history_id "42".
						int e=Integer.parseInt(s[0]);
						if(e==1){
						System.out.println("History_id= "+s[1]);
						System.out.println("History_id= "+s[1]);
						walletHistory_id=s[1];
						
					  
						Intent intent=new Intent(Wallet.this,WalletPayMent.class);
						intent.putExtra("userid", useridd);
						// The user id is also sent as the mobile number.
						intent.putExtra("mobileno", useridd);
						intent.putExtra("type", "Wallet");
						intent.putExtra("amount", amt);
						intent.putExtra("history_id", walletHistory_id);
						startActivity(intent);

						}
						else if(e==0)
						{
							System.out.println("0");
						}
						else
						{
							Toast.makeText(context,"request failed----------",Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){Toast.makeText(context,"request failed",Toast.LENGTH_SHORT).show();}
				
			}
			
	}
public static String GET(String url){
    InputStream inputStream = null;
    // result is the shared static field and is reset to "" on each call; after an exception it
    // stays "", so the caller receives an empty reply.
    result = "";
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
    } finally {
        httpclient.getConnectionManager().shutdown();
    }

    return result;
}

/**
 * Reads the stream line by line and joins the lines with no separator, then closes the stream.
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
	
}
