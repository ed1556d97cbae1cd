/*
 * Shows a title-less dialog with the given message and an OK button that closes it; each
 * createdialog call builds a new dialog from the stored context.
 */
package com.lorlevex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogBox {
	Context context;
	
	public AlertDialogBox(Context context)
	{
		this.context=context;
	}
	public void createdialog(String message)
	{
		
		final Dialog dialog=new Dialog(context);
		
		// Must come before setContentView, since window features can't be requested once content
		// has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialogbox);
		
		TextView mess=(TextView) dialog.findViewById(R.id.message);
		Button ok_btn=(Button) dialog.findViewById(R.id.ok);
		
		mess.setText(message);
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.cancel();
			}
		});
		
		dialog.show();
	}

}
