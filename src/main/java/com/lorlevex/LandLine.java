/*
 * Runs the landline recharge dialog and hands each order to OrderPage. RechargeDialog reads the
 * stored user and member type, shows the promo section only to member type "6", and fills the
 * operator spinner from the local "landline" table. The spinner listener sets opname and
 * operatorcode, which both buttons read later. The recharge button checks the number, operator and
 * amount, then opens OrderPage with no promo. The promo button sends an MPROMO query through
 * HttpAsyncTaskPromo and opens OrderPage with the discount values from the server's reply only
 * when the reply's status is 1.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LandLine 
{
	
	Dialog dialog;
	EditText mobileEdit,amountEdit;
	Button promocode_btn;
	EditText promocode_edit;

	LinearLayout promo_layout;
	TextView heading;
	String membertype;
	
	Context context;
	Activity activity;

	String mobilenumber;
	String servicetype;
	String amount;
	String useridrecharge;
	String useridd ;
	private int backButtonCount;

	TextView backButton;
    String promotype,promoamt,promocode;
	MyProgressDialog progressDialog;
	String profile_code;
	String history_id,circlecode,operatorcode;
	TextView textView;
	/**
	 * opname starts as "" so the recharge button refuses to proceed until a real operator has been
	 * picked in the spinner.
	 */
	String mode="",opname="",circlename="";
    Spinner  country ;
	/**
	 * world keeps the operators in cursor order, and worldlist holds the same names after a
	 * placeholder at index 0. Spinner position p therefore maps to world.get(p - 1).
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist; 
	JSONObject jsonobject;
	JSONArray jsonarray;
	
	
	/**
	 * Stores only the context; every view, list and preference value is set up in RechargeDialog.
	 */
	public LandLine(Context context) 
	{
		super();

		this.context = context;
	}

	public void RechargeDialog()
	{
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.land);
		

		SharedPreferences settings = context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		useridrecharge=settings.getString("userid","").toString();
		membertype=settings.getString("membertype","").toString();

		Button recharge = (Button)dialog.findViewById(R.id.recharge);
		mobileEdit = (EditText)dialog.findViewById(R.id.edit_message);
		amountEdit= (EditText)dialog.findViewById(R.id.edit_message1);
		heading = (TextView)dialog.findViewById(R.id.heading);
		promocode_edit=(EditText)dialog.findViewById(R.id.promocode);
		promocode_btn = (Button)dialog.findViewById(R.id.promo_submit);
		promo_layout = (LinearLayout)dialog.findViewById(R.id.promo_layout);
		heading.setVisibility(View.GONE);

		progressDialog = new MyProgressDialog(context);
		progressDialog.setCancelable(false);

		// useridd keeps the id as read here; the recharge path copies it back into useridrecharge
		// after starting OrderPage.
		useridd=useridrecharge;

		// The promo section stays visible only when membertype is exactly "6"; any other value,
		// including a missing key ("") hides it.
		if(membertype.compareTo("6")!=0)
		{
			promo_layout.setVisibility(View.GONE);
		}
		// getOPerator looks up the spinner inside the dialog, so it can only run after
		// setContentView.
		getOPerator("landline");
		// Service type "6" is sent to OrderPage and placed in the promo query.
		servicetype="6";
		
		recharge.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View arg0)
			{
				// The recharge and promo paths both accept 10 to 12 characters.
				if(mobileEdit.getText().length() >=10 && mobileEdit.getText().length() <=12 )
				{
					if(opname.compareTo("")!=0)
					{

						if(amountEdit.getText().length()!=0 && amountEdit.getText().toString()!="")
						{
							try
							{
								mobilenumber = mobileEdit.getText().toString();
								amount = amountEdit.getText().toString();
								// Without a promo, papply is "N", the promo extras are "0" and
								// payamt equals amount, so an amount of "100" sends "100" for
								// both.
								Intent intent = new Intent(context,OrderPage.class);
								intent.putExtra("number", mobilenumber);
								intent.putExtra("papply", "N");
								intent.putExtra("op_name", opname);
								intent.putExtra("op_code", operatorcode);
								intent.putExtra("promoCode", "0");
								intent.putExtra("promoamt", "0");
								intent.putExtra("servicetype", servicetype);
								intent.putExtra("promotype", "0");
								intent.putExtra("service_name", "Landline");
								intent.putExtra("amount", amount);
								intent.putExtra("promomessage", "");
								intent.putExtra("payamt", amount);
								context.startActivity(intent);
								useridrecharge = useridd;
							}
							catch(Exception e)
							{
								Toast.makeText(context,"request Failed", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(context, "Enter Amount", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(context, "Please Select Operator", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(context, "Enter card Number", Toast.LENGTH_SHORT).show();
				}
			}
		});
		promocode_btn.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				// This path does not check the operator, so OrderPage gets whatever opname and
				// operatorcode the spinner last set.
				if(mobileEdit.getText().length() >=10 && mobileEdit.getText().length() <=12 && mobileEdit.getText().toString()!="" )
				{
					
						if(amountEdit.getText().length()!=0 && amountEdit.getText().toString()!="")
						{
							mobilenumber = mobileEdit.getText().toString();
							amount = amountEdit.getText().toString();
							try
							{
								if(promocode_edit.getText().length()!=0 && promocode_edit.getText().toString()!="")
								{
									promocode = promocode_edit.getText().toString();
									// The message reads "<membertype> MPROMO <userid>
									// <servicetype> <amount> <code>" with %20 between parts. For
									// example, member type "6", user "42", amount "100" and code
									// "SAVE" give 6%20MPROMO%2042%206%20100%20SAVE.
									new HttpAsyncTaskPromo().execute(context.getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20"+"MPROMO"+"%20"+useridrecharge+"%20"+servicetype+"%20"+Uri.encode(amount)+"%20"+Uri.encode(promocode));
								}
								else
								{
									Toast.makeText(context, "Please Enter Promo code", Toast.LENGTH_LONG).show();
								}
							}
							catch(Exception e)
							{
								Toast.makeText(context,"request Failed", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(context, "Please Enter Amount", Toast.LENGTH_SHORT).show();
						}
					
				}
				else
				{
					Toast.makeText(context, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}
	/**
	 * Reads every row of the table named by type into world and worldlist, closes the cursor and
	 * helper, then binds the spinner and its listener. This file calls it only with "landline".
	 */
	private void getOPerator(String type)
	{
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		worldlist.add("Select Operator");
		TestAdapter mDbHelper = new TestAdapter(context);
		mDbHelper.createDatabase();

		mDbHelper.open();
		String query1 = "SELECT * FROM '"+type+"'";
		Cursor c1 =mDbHelper.selectQuery(query1);
		
       // A null or empty cursor leaves only the placeholder, so no operator can be chosen and
       // recharge keeps showing "Please Select Operator".
       if (c1 != null)
       {
			if (c1.getCount() != 0)
			{
		     if (c1.moveToFirst())
		     {
		          do
		         {
		        	  	String op_name = c1.getString(c1.getColumnIndex("operatorname"));
					String op_code = c1.getString(c1.getColumnIndex("operatorcode"));
						 
					WorldPopulation worldpop = new WorldPopulation();
						
					System.out.println("json:::"+jsonobject);
					// The rank field holds the operator code and the country field holds the name;
					// the listener reads them back through getRank and getCountry.
					worldpop.setRank(op_code);
					System.out.println(op_code);
					System.out.println(op_name);
						
					worldpop.setCountry(op_name	);
					world.add(worldpop);
					worldlist.add(op_name);
									
		          }while (c1.moveToNext());
		          
		     }
		}
		}	

		if (c1 != null)
			c1.close();
		mDbHelper.close();

		country = (Spinner)dialog.findViewById(R.id.spinner2);
		country.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_dropdown_item,worldlist));
		country.setOnItemSelectedListener( new OnItemSelectedListener(){

			
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3)
		{
			// position 0 is the "Select Operator" placeholder
			if(position !=0)
			{
				
				operatorcode=world.get(position - 1).getRank();
				opname=world.get(position - 1).getCountry();
			}
			else
			{
				operatorcode = "";
				opname="";
			}


		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	});
		
	}
	
	/**
	 * The reply is comma-separated. Field 0 is a status, and status 1 means fields 1 to 4 are
	 * promo type, promo amount, payable amount and message. For example, "1,F,10,90,Applied" sends
	 * promotype "F", promoamt "10", payamt "90" and the message "Applied".
	 */
	private class HttpAsyncTaskPromo extends AsyncTask<String, Void, String> 
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog.show();
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... urls) 
		{
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result)
		{    	    

			progressDialog.cancel();

			System.out.println("result:::::: "+result);

			try
			{
				String s[]=result.split(",");
				// A non-numeric status or too few fields throws into the catch. A reply of "0"
				// alone has no field 4 and ends in "Some Problem", while "0,,,,Invalid" shows the
				// toast "Invalid".
				int e = Integer.parseInt(s[0]);

				if(e == 1)
				{
					promoamt=s[2];
					promotype=s[1];
					Intent intent = new Intent(context,OrderPage.class);
					intent.putExtra("number", mobilenumber);
					intent.putExtra("papply", "P");
					intent.putExtra("op_name", opname);
					intent.putExtra("op_code", operatorcode);
					intent.putExtra("promoCode", promocode);
					intent.putExtra("promoamt", promoamt);
					intent.putExtra("servicetype", servicetype);
					intent.putExtra("promotype", promotype);
					intent.putExtra("service_name", "Landline");
					intent.putExtra("amount", amount);
					intent.putExtra("promomessage", s[4]);
					intent.putExtra("payamt", s[3]);
					context.startActivity(intent);
				}
				else 
				{
					Toast.makeText(context, s[4], Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(context, "Some Problem", Toast.LENGTH_SHORT).show();		
				// After a failed parse, all three inputs are cleared so the user starts over.
				mobileEdit.setText("");
				amountEdit.setText("");
				promocode_edit.setText("");
			}
		}
	}
	/**
	 * Unlike the GET in Help, an exception here leaves result at "". The promo task then splits
	 * that into [""], parseInt fails, and its catch shows "Some Problem".
	 */
	public static String GET(String url)
	{
		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream  
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if(inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} 
		catch(Exception e) 
		{
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			// The per-call client is shut down on both success and failure.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		// Lines are joined without separators, because readLine strips the line endings.
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream)); 
		String line = ""; 
		String result = ""; 
		while((line = bufferedReader.readLine()) != null) 
			result += line; 

		inputStream.close();	
		return result;

	}
}
