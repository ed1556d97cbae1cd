package com.lorlevex;

import android.app.ProgressDialog;
import android.content.Context;

/** The busy dialog that every request shows while it waits for the server. */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setMessage("Please Wait...");
	}
}
