/*
 * Binds dispute records to list rows, reusing inflated rows through a ViewHolder kept in each
 * view's tag. Each record is a string map whose keys are filled by DisputeList. The status text is
 * coloured by its value, and the date field is cut down to an epoch-milliseconds number and
 * formatted for display.
 */
package com.lorlevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DisputListAdapter extends BaseAdapter {

	Context context;

	public ArrayList<HashMap<String, String>> list;

	HashMap<String, String> map;

	Bitmap bitmap;

	public DisputListAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {

		this.context = context;
		this.list = list;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates and caches a row only when there is no recycled view, then always re-reads the
	 * holder from the tag and rebinds every field for this position.
	 */
	public View getView(int position, View convertView, ViewGroup arg2) {
		View vi = convertView;
		ViewHolder viewHolder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.disputelist_listitem, null);

			viewHolder = new ViewHolder();

			viewHolder.sn = (TextView) vi.findViewById(R.id.sn);

			viewHolder.mobile = (TextView) vi.findViewById(R.id.mobile);

			viewHolder.amount = (TextView) vi.findViewById(R.id.amount);

			viewHolder.transid = (TextView) vi.findViewById(R.id.tx_id);

			viewHolder.status = (TextView) vi.findViewById(R.id.status);

			viewHolder.apitrans = (TextView) vi.findViewById(R.id.api_trans);

			viewHolder.apimessage = (TextView) vi.findViewById(R.id.oper_ref);

			viewHolder.operator = (TextView) vi.findViewById(R.id.operator);

			viewHolder.date = (TextView) vi.findViewById(R.id.date);

			vi.setTag(viewHolder);

		}

		viewHolder = (ViewHolder) vi.getTag();
		map = list.get(position);
		viewHolder.sn.setText(map.get("sn"));

		viewHolder.mobile.setText(map.get("mobileno"));

		viewHolder.amount.setText(map.get("amount"));

		viewHolder.transid.setText(map.get("transid"));

		viewHolder.status.setText(map.get("Status"));

		// Only the exact strings "Success" (green) and "Failed" (red) get their own colour;
		// anything else, including the empty string that optString gives for a missing status,
		// shows orange.
		if (map.get("Status").compareTo("Success") == 0) {
			viewHolder.status.setTextColor(Color.parseColor("#09a809"));
		}

		else if (map.get("Status").compareTo("Failed") == 0) {
			viewHolder.status.setTextColor(Color.parseColor("#ff0000"));
		} else {
			viewHolder.status.setTextColor(Color.parseColor("#ff9306"));
		}

		viewHolder.apitrans.setText(map.get("APItrans"));

		viewHolder.apimessage.setText(map.get("APImessage"));

		viewHolder.operator.setText("(" + map.get("operator") + ")");

		// strips the 6-char prefix and 2-char suffix around the epoch millis
		String dat = map.get("date").substring(6,
				map.get("date").length() - 2);

		System.out.println("dat: " + dat);

		// The trimmed middle must be a plain decimal number of milliseconds. A date shorter than 8
		// characters makes substring throw, and non-digits make parseLong throw; either exception
		// escapes getView.
		long d = Long.parseLong(dat);
		Date date2 = new Date(d);

		// The pattern gives day/short month name/four-digit year plus 24-hour time, in the
		// device's default locale and time zone.
		DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
		System.out.println(df.format(date2));

		viewHolder.date.setText(df.format(date2));

		return vi;
	}

	/**
	 * Holds the row's TextViews so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {

		TextView sn;

		TextView mobile;

		TextView amount;

		TextView transid;

		TextView status;

		TextView apitrans;

		TextView apimessage;

		TextView operator;

		TextView date;
	}

}
