package com.lorlevex;

import android.widget.EditText;

/** Like BrowsePrice: remembers the field that a number picked from the contacts goes into. */
public class Mobilenumber {
	static EditText mobile_field;

	public static void setId(EditText id) {
		mobile_field = id;
	}

	public static void setNumber(String number) {
		mobile_field.setText(number);
	}
}
