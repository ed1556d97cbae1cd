package com.lorlevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Rows of a wallet report: sn, amount, balance, factor, date and narration. */
public class WalletTransAdapter extends BaseAdapter {
	private static final String[] KEYS = { "sn", "amount", "balance", "factor",
			"date", "narration" };
	private static final int[] IDS = { R.id.sn, R.id.amount, R.id.balance,
			R.id.factor, R.id.date, R.id.narration };
	Context context;
	ArrayList<HashMap<String, String>> list;

	public WalletTransAdapter(Context context,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wallet_trans_item, parent, false);
		HashMap<String, String> map = list.get(position);
		for (int i = 0; i < KEYS.length; i++) {
			String value = map.get(KEYS[i]);
			// dates come as /Date(millis)/
			if (KEYS[i].equals("date") && value.startsWith("/Date("))
				value = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss").format(new Date(
						Long.parseLong(value.substring(6, value.length() - 2))));
			((TextView) convertView.findViewById(IDS[i])).setText(value);
		}
		return convertView;
	}
}
