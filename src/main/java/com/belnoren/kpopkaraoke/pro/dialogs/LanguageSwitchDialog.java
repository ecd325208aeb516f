/*
 * Offers English, Korean and romanized text choices and highlights the tapped one before closing.
 * Callers set the two show flags before the first show, since onCreate reads them once. The Korean
 * view has no flag and keeps the layout's visibility. The selection is held only as the text color
 * of this dialog's public views.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class LanguageSwitchDialog extends Dialog implements
		android.view.View.OnClickListener {

	public boolean showEnglishTextView = false;
	public boolean showRomanTextView = false;

	public TextView englishTextView;
	public TextView koreanTextView;
	public TextView romanTextView;

	public LanguageSwitchDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		englishTextView = (TextView) findViewById(R.id.englishTextView);
		koreanTextView = (TextView) findViewById(R.id.koreanTextView);
		romanTextView = (TextView) findViewById(R.id.romanTextView);
		// All three views share this one listener, which tells them apart by view id.
		englishTextView.setOnClickListener(this);
		koreanTextView.setOnClickListener(this);
		romanTextView.setOnClickListener(this);
		
		if (showEnglishTextView) {
			englishTextView.setVisibility(View.VISIBLE);		
		}
		if (showRomanTextView) {				
			romanTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped view turns white and the other two get #C9C9C9. An unmatched id changes no
		// colors, but the dialog still closes after the switch.
		switch (v.getId()) {
		case R.id.koreanTextView:
			
			koreanTextView.setTextColor(Color.WHITE);
			englishTextView.setTextColor(Color.parseColor("#C9C9C9"));
			romanTextView.setTextColor(Color.parseColor("#C9C9C9"));
			break;

		case R.id.englishTextView:
			
			englishTextView.setTextColor(Color.WHITE);
			koreanTextView.setTextColor(Color.parseColor("#C9C9C9"));
			romanTextView.setTextColor(Color.parseColor("#C9C9C9"));
			break;

		case R.id.romanTextView:
			
			romanTextView.setTextColor(Color.WHITE);
			englishTextView.setTextColor(Color.parseColor("#C9C9C9"));
			koreanTextView.setTextColor(Color.parseColor("#C9C9C9"));
			break;

		default:
			break;
		}
		dismiss();
	}
}
