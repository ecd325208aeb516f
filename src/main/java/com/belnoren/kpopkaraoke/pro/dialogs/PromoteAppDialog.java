/*
 * Inflates a promotion layout and exposes its four text views as public fields for the caller to
 * wire up. The fields are assigned only in onCreate, so they are null until the dialog has been
 * created. No click handling is set up here.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class PromoteAppDialog extends Dialog {

	public TextView shareOnFBTextView;
	public TextView shareOnGPTextView;
	public TextView likeTextView;
	public TextView plusTextView;

	public PromoteAppDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promote_dialog);
		shareOnFBTextView = (TextView) findViewById(R.id.shareOnFB);
		shareOnGPTextView = (TextView) findViewById(R.id.shareOnGP);
		likeTextView = (TextView) findViewById(R.id.like);
		plusTextView = (TextView) findViewById(R.id.plus);
	}
}
