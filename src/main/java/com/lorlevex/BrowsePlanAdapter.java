/*
 * Binds plan maps to rows showing validity, price, description and operator details. Tapping a
 * price button sends the amount to BrowsePrice and finishes the hosting activity, so the context
 * given must be an Activity.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter {

	Context context;
	public ArrayList<HashMap<String, String>> list;
	Bitmap bitmap;
	HashMap<String, String> map;

	public BrowsePlanAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a new layout and ViewHolder are made only when no old view is
		// offered, and the holder rides in the view's tag for later binds.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.browseplan_list_item, null);
			final ViewHolder holder = new ViewHolder();

			holder.val = (TextView) convertView.findViewById(R.id.valid);
			holder.price = (Button) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.circle_type = (TextView) convertView
					.findViewById(R.id.circle_service);
			convertView.setTag(holder);
		}

		final ViewHolder holder1 = (ViewHolder) convertView.getTag();

		// The map field is overwritten on every bind; the click handler below reads the button's
		// text instead, so a recycled row sends the price it currently shows.
		map = list.get(position);

		holder1.val.setText(map.get("Validity"));
		holder1.price.setText("Rs " + map.get("Price"));
		holder1.desc.setText(map.get("Description"));
		// For example, operator A, service Prepaid and circle X give "(A + Prepaid + X)"; a
		// missing key prints as null.
		holder1.circle_type.setText("(" + map.get("OperatorName") + " + "
				+ map.get("ServiceType") + " + " + map.get("CircleName")
				+ ")");

		holder1.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// strip the "Rs " prefix before passing the amount on
				BrowsePrice.setPrice(holder1.price.getText().toString()
						.substring(3));
				
				((Activity) context).finish();
			}

		});

		return convertView;
	}

	class ViewHolder {
		TextView val;
		Button price;
		TextView desc, circle_type;

	}
}
