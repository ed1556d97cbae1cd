/*
 * Holds one static amount field; setId must run before setPrice writes into it.
 */
package com.lorlevex;

import android.widget.TextView;

public class BrowsePrice {
	static TextView amount_field;
	String price;
	public static void setId(TextView id){
		amount_field=id;
	}
	public static void setPrice(String price){
		amount_field.setText(price);
	}

}
