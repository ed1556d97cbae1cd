package com.lorlevex;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONfunctions {

	/** GETs the url and parses the reply; null when the reply is not a JSON object. */
	public static JSONObject getJSONfromURL(String url) {
		try {
			return new JSONObject(Balance.GET(url));
		} catch (JSONException e) {
			Log.e("JSONfunctions", "Error parsing data " + e.toString());
			return null;
		}
	}
}
