/*
 * Builds the mobile recharge dialog and sends the entered details to an order screen. Operator and
 * circle spinners are filled from a local database. A lookup request on the typed number can
 * preselect both spinners. A promo button can first check a code with an HTTP GET whose
 * comma-separated reply supplies the discount fields. Spinner listeners write the shared
 * operatorcode, opname, circlecode and circlename fields, which showbrowse and the button handlers
 * then read. RechargeDialog must run first because it creates every view the other methods use.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class Prepaid {

	Dialog dialog;
	/**
	 * Static, so every instance shares the number field of the most recently built dialog.
	 */
	static EditText mobileEdit;
	EditText amountEdit;
	EditText promocode_edit;
	Button promocode_btn;
	Spinner country, state;
	LinearLayout promo_layout, browseplan;
	/**
	 * opname and circlename start as "" so that showbrowse can call compareTo on them before any
	 * spinner selection sets them.
	 */
	String service_name, operatorcode, opname = "", profile_code, servicetype,
			circlename = "", circlecode, useridd, useridrecharge, promocode,
			mobilenumber, amount, membertype, promoamt, promotype;
	/**
	 * Static holder written by GET and returned from it, so all concurrent GET calls share it.
	 */
	static String result;
	TextView te, tn, mbal, bt;

	Activity activity;
	Context context;
	int backButtonCount;
	/**
	 * Request code for the contact picker; the hosting Activity's onActivityResult receives it
	 * with the picked contact.
	 */
	public static final int PICK_CONTACT = 1;
	JSONObject jsonobject, jsonobject1;
	JSONArray jsonarray, jsonarray1;
	/**
	 * Each list holds one entry per database row; its spinner's label list has an extra
	 * placeholder at index 0, so spinner position p maps to index p - 1 here.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	ArrayList<String> worldlist1;
	String mode = "";
	String history_id, balan;
	MyProgressDialog progressDialog;

	/**
	 * Only stores the context. The contact picker later casts it to Activity, so it must be one.
	 */
	public Prepaid(Context context) {
		this.context = context;

	}

	public void RechargeDialog() {
		dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prepaid1);
		SharedPreferences settings = context.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		// Both values fall back to "" when the login preferences lack them.
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();

		progressDialog = new MyProgressDialog(context);
		progressDialog.setCancelable(false);
		ImageView contactImage = (ImageView) dialog.findViewById(R.id.contact);
		mobileEdit = (EditText) dialog.findViewById(R.id.edit_message);
		amountEdit = (EditText) dialog.findViewById(R.id.edit_message1);
		promocode_edit = (EditText) dialog.findViewById(R.id.promocode);
		promocode_btn = (Button) dialog.findViewById(R.id.promo_submit);
		promo_layout = (LinearLayout) dialog.findViewById(R.id.promo_layout);

		state = (Spinner) dialog.findViewById(R.id.spinner1);
		country = (Spinner) dialog.findViewById(R.id.spinner2);
		Button recharge = (Button) dialog.findViewById(R.id.recharge);
		browseplan = (LinearLayout) dialog.findViewById(R.id.browse);
		useridd = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString(
				"userid", "").toString();
		final RadioButton pre = (RadioButton) dialog.findViewById(R.id.pre);
		final RadioButton post = (RadioButton) dialog.findViewById(R.id.post);

		// The promo section stays visible only for member type "6"; for every other type it is
		// removed from the layout.
		if (membertype.compareTo("6") != 0) {
			promo_layout.setVisibility(View.GONE);
		}
		// The lookup starts whenever a key event arrives while the field holds exactly 10
		// characters. Since both key down and key up events reach this listener, one keypress can
		// start more than one request.
		mobileEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int i, KeyEvent event) {
				// Once a full number is typed, look up its operator and circle
				if (mobileEdit.getText().length() == 10) {
					String url = "http://api.ctopup.in/v1/mnp/index.php?number="
							+ mobileEdit.getText().toString() + "&key=YOUR_API_KEY";
					// The reply is applied in onPostExecute by matching returned names against the
					// spinner labels.
					new HttpAsyncTaskoperator(url).execute();

				}
				return false;
			}
		});
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reloads the operator spinner from the matching table and resets its selection
				// list. Service type "1" or "2" travels to the order page and the promo request.
				getOPerator("prepaid");
				servicetype = "1";
				service_name = "Prepaid-Mobile";

			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOPerator("postpaid");
				servicetype = "2";
				service_name = "Postpaid-Mobile";

			}
		});
		browseplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the amount field to BrowsePrice before opening the plan screen with the
				// current operator and circle.
				BrowsePrice.setId(amountEdit);
				Intent intent = new Intent(context, TabPagerActivity.class);
				intent.putExtra("operator", operatorcode);
				intent.putExtra("circle", circlecode);
				intent.putExtra("op_name", opname);
				intent.putExtra("circle_name", circlename);
				System.out.println("codes " + operatorcode + ",cf"
						+ circlecode);
				context.startActivity(intent);
			}
		});
		// Defaults to prepaid so the dialog opens with an operator list and service type already
		// set.
		getOPerator("prepaid");
		getCircle();
		servicetype = "1";
		service_name = "Prepaid-Mobile";
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: a 10-character number, then a chosen operator, then a
				// non-empty amount; each failure shows its own toast.
				if (mobileEdit.getText().length() == 10
						&& mobileEdit.getText().toString()!="") {
					if (operatorcode.compareTo("") != 0) {
						if (amountEdit.getText().length()!=0 &&  amountEdit.getText().toString()!= "") {
							
						try {
							mobilenumber = mobileEdit.getText().toString();
							amount = amountEdit.getText().toString();
							Intent intent;

							// Without a promo, papply is "N", the promo fields are "0" or "", and
							// payamt equals the entered amount.
							intent = new Intent(context, OrderPage.class);
							intent.putExtra("number", mobilenumber);
							intent.putExtra("papply", "N");
							intent.putExtra("op_name", opname);
							intent.putExtra("op_code", operatorcode);
							intent.putExtra("promoCode", "0");
							intent.putExtra("promoamt", "0");
							intent.putExtra("servicetype", servicetype);
							intent.putExtra("promotype", "0");
							intent.putExtra("service_name", service_name);
							intent.putExtra("amount", amount);
							intent.putExtra("promomessage", "");
							intent.putExtra("payamt", amount);
							context.startActivity(intent);

							useridrecharge = useridd;

						} catch (Exception e) {
							Toast.makeText(context, "request Failed",
									Toast.LENGTH_SHORT).show();
						}} else {
							Toast.makeText(context, "Please Enter Amount",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Please Select Operator",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Enter valid Mobile number",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		contactImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mobilenumber.setId(mobileEdit);
				// Throws ClassCastException if the context is not an Activity.
				Activity temp = (Activity) context;
				Intent contactPickerIntent = new Intent(
						Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				temp.startActivityForResult(contactPickerIntent, PICK_CONTACT);
				System.out.println("click");
			}
		});
		promocode_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Applies the same number and amount checks as the recharge button, then requires
				// a promo code.
				if (mobileEdit.getText().length() == 10
						&& mobileEdit.getText().toString()!="") {
					if (amountEdit.getText().length()!=0 &&  amountEdit.getText().toString()!= "") {
					mobilenumber = mobileEdit.getText().toString();
					amount = amountEdit.getText().toString();
					try {
						if (promocode_edit.getText().length()!=0 && promocode_edit.getText().toString()!= "") {
						promocode = promocode_edit.getText().toString();
						// The message is space-separated (%20) tokens: member type, MPROMO, user
						// id, service type, amount, promo code. With member type 6, service type
						// 1, amount 100 and code ABC, it ends with
						// "6%20MPROMO%20<userid>%201%20100%20ABC". Only the amount and the code
						// are URI-encoded.
						new HttpAsyncTaskPromo()
								.execute(context
										.getString(R.string.domain_name)
										+ "?from="
										+ "555000111"
										+ "&message="
										+ membertype
										+ "%20"
										+ "MPROMO"
										+ "%20"
										+ useridrecharge
										+ "%20"
										+ servicetype
										+ "%20" + Uri.encode(amount) + "%20" + Uri.encode(promocode));
						System.out.println(context
								.getString(R.string.domain_name)
								+ "?from="
								+ "555000111"
								+ "&message="
								+ membertype
								+ "%20"
								+ "MPROMO"
								+ "%20"
								+ useridrecharge
								+ "%20"
								+ servicetype
								+ "%20" + amount + "%20" + promocode);

					} else { 
						Toast.makeText(context,
								"Please Enter Promo code",Toast.LENGTH_LONG)
								.show();
					}
					} catch (Exception e) {
						Toast.makeText(context, "request Failed",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Please Enter Amount",
							Toast.LENGTH_SHORT).show();
				}
				} else {
					Toast.makeText(context, "Enter valid Mobile number",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	private class HttpAsyncTaskPromo extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// The progress dialog was made non-cancelable in RechargeDialog, so it blocks input
			// until onPostExecute cancels it.
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			// GET returns "" on failure, so parseInt below throws and the catch branch handles it.
			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			System.out.println("result:::::: " + result);
			try {
				// The reply fields are: 0 status, 1 promotype, 2 promoamt, 3 payable amount, 4
				// message. For "1,A,20,80,OK", promotype is "A", promoamt "20", payamt "80", and
				// the order page receives "OK" as its message.
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);
				if (e == 1) {
					Intent intent;
					promoamt = s[2];
					promotype = s[1];

					intent = new Intent(context, OrderPage.class);
					intent.putExtra("number", mobilenumber);
					intent.putExtra("papply", "P");
					intent.putExtra("op_name", opname);
					intent.putExtra("op_code", operatorcode);
					intent.putExtra("promoCode", promocode);
					intent.putExtra("promoamt", promoamt);
					intent.putExtra("servicetype", servicetype);
					intent.putExtra("promotype", promotype);
					intent.putExtra("service_name", service_name);
					intent.putExtra("amount", amount);
					intent.putExtra("promomessage", s[4]);
					intent.putExtra("payamt", s[3]);
					context.startActivity(intent);
				} else {
					// For any status other than 1, the server's message is shown and only the code
					// field is cleared.
					Toast.makeText(context, s[4], Toast.LENGTH_SHORT)
							.show();
					promocode_edit.setText("");

				}
			} catch (Exception e) {
				// Any parse failure, or a reply with fewer than five fields, clears the number,
				// amount and promo code.
				Toast.makeText(context, "Some Problem", Toast.LENGTH_SHORT)
						.show();
				mobileEdit.setText("");
				amountEdit.setText("");
				promocode_edit.setText("");
			}

		}
	}

	private void getCircle() {
		world1 = new ArrayList<WorldPopulation1>();
		worldlist1 = new ArrayList<String>();
		// The placeholder keeps spinner position 0 free, so a real circle at position p is
		// world1.get(p - 1).
		worldlist1.add("Select Your Circle");
		TestAdapter mDbHelper = new TestAdapter(context);
		// The database must be created and opened before the query; it is closed again once the
		// rows are copied.
		mDbHelper.createDatabase();
		mDbHelper.open();
		String query1 = "SELECT * FROM " + "circle";
		Cursor c1 = mDbHelper.selectQuery(query1);
		String cir_name, cir_code;

		if (c1 != null) {
			if (c1.getCount() != 0) {
				if (c1.moveToFirst()) {

					do {
						cir_name = c1.getString(c1.getColumnIndex("circlename"));
						cir_code = c1.getString(c1.getColumnIndex("circlecode"));
						WorldPopulation1 worldpop = new WorldPopulation1();
						System.out.println("json:::" + jsonobject);
						worldpop.setRank(cir_code);
						System.out.println(cir_code);
						System.out.println(cir_name);
						worldpop.setCountry(cir_name);
						world1.add(worldpop);
						worldlist1.add(cir_name);
					} while (c1.moveToNext());
				}
			}
		}

		if (c1 != null)
			c1.close();
		mDbHelper.close();

		state.setAdapter(new ArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, worldlist1));

		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Position 0 clears both circle fields, which hides the browse link through
				// showbrowse.
				if (position != 0) {
					circlecode = world1.get(position - 1).getRank();
					circlename = world1.get(position - 1).getCountry();
				} else {
					circlename = "";
					circlecode = "";
				}
				showbrowse();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void getOPerator(String type) {
		world = new ArrayList<WorldPopulation>();

		worldlist = new ArrayList<String>();

		worldlist.add("Select Operator");
		TestAdapter mDbHelper = new TestAdapter(context);
		mDbHelper.createDatabase();
		mDbHelper.open();
		// The type is used as the table name, so each call reads either the prepaid or the
		// postpaid operator table.
		String query1 = "SELECT * FROM " + "'" + type + "'";
		Cursor c1 = mDbHelper.selectQuery(query1);
		String op_name, op_code;

		if (c1 != null && c1.getCount() != 0) {
			if (c1.moveToFirst()) {

				do {
					op_name = c1.getString(c1.getColumnIndex("operatorname"));
					op_code = c1.getString(c1.getColumnIndex("operatorcode"));
					WorldPopulation worldpop = new WorldPopulation();
					System.out.println("json:::" + jsonobject);
					worldpop.setRank(op_code);
					System.out.println(op_code);
					System.out.println(op_name);
					worldpop.setCountry(op_name);
					world.add(worldpop);
					worldlist.add(op_name);
				} while (c1.moveToNext());
			}
		}

		if (c1 != null)
			c1.close();
		mDbHelper.close();

		country.setAdapter(new ArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, worldlist));

		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Position 0 clears operatorcode, which the recharge button then treats as no
				// operator chosen.
				if (position != 0) {
					operatorcode = world.get(position - 1).getRank();
					opname = world.get(position - 1).getCountry();
				} else {
					operatorcode = "";
					opname = "";
				}
				showbrowse();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private class HttpAsyncTaskoperator extends
			AsyncTask<Void, Void, Void> {

		String call_operator;
		String operator_string, circle_string;

		public HttpAsyncTaskoperator(String path) {
			call_operator = path;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// If the request or parsing fails, both strings stay null. onPostExecute then
				// throws on compareToIgnoreCase, which its catch only prints.
				jsonobject = JSONfunctions.getJSONfromURL(call_operator);
				operator_string = jsonobject.optString("Operator");
				circle_string = jsonobject.optString("circle");
			} catch (Exception e) {
				System.out.println("error");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			try {

				// The match is case-insensitive against each label, including the placeholder; the
				// last matching position wins. A changed selection fires the listener, which sets
				// the operator code and name.
				for (int i = 0; i < country.getCount(); i++) {
					if (operator_string
							.compareToIgnoreCase(country.getItemAtPosition(i)
									.toString()) == 0)
						country.setSelection(i);
				}

				// Same matching for the circle spinner, so the circle code and name are filled the
				// same way.
				for (int i = 0; i < state.getCount(); i++) {
					if (circle_string
							.compareToIgnoreCase(state.getItemAtPosition(i)
									.toString()) == 0)
						state.setSelection(i);
				}
			} catch (Exception e) {
				System.out.println("error post");
			}
		}
	}

	public void showbrowse() {
		System.out.println("opname " + opname + " circle " + circlename);
		// The browse link is shown only when both an operator and a circle are chosen. INVISIBLE
		// keeps the link's space in the layout.
		if (opname.compareTo("") != 0 && circlename.compareTo("") != 0) {
			System.out.println("visible");
			browseplan.setVisibility(View.VISIBLE);
		} else {
			System.out.println("invisible");
			browseplan.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Blocking call meant for a background thread. It returns the body as one string, "Did not
	 * work!" when the entity has no content stream, or "" when any exception occurs. The
	 * connection manager is shut down in every case.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		result = "";

		// create HttpClient

		HttpClient httpclient = new DefaultHttpClient();
		try {

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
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

		// readLine strips line terminators, so a body of "a\nb" becomes "ab". The reader decodes
		// with the platform default charset.
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}

		inputStream.close();
		return result;

	}

	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// False both when no network is active and when the active network is not yet connected.
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}
}
