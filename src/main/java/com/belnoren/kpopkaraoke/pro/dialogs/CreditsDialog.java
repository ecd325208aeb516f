/*
 * Shows a credits layout with up to three language sections, each made of a label and an
 * attribution text. Callers set the public Spanned texts and show flags before the dialog is first
 * created, because onCreate reads them only once. Changing them afterward does not update the
 * views.
 */
package com.belnoren.kpopkaraoke.pro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnoren.kpopkaraoke.pro.R;

public class CreditsDialog extends Dialog implements
		android.view.View.OnClickListener {

	//set this tags
	public Spanned englishText;
	public Spanned koreanText;
	public Spanned romanText;
	public boolean showEnglishTextView = false;
	public boolean showKoreanTextView = false;
	public boolean showRomanTextView = false;

	/**
	 * These are assigned only in onCreate, so they stay null until the dialog has been created.
	 */
	public TextView englishTextView;
	public TextView koreanTextView;
	public TextView romanTextView;
	public TextView englishAuthTextView;
	public TextView koreanAuthTextView;
	public TextView romanAuthTextView;

	public CreditsDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credits);
		englishTextView = (TextView) findViewById(R.id.englishTextView);
		koreanTextView = (TextView) findViewById(R.id.koreanTextView);
		romanTextView = (TextView) findViewById(R.id.romanTextView);
		englishAuthTextView = (TextView) findViewById(R.id.englishAuthTextView);
		koreanAuthTextView = (TextView) findViewById(R.id.koreanAuthTextView);
		romanAuthTextView = (TextView) findViewById(R.id.romanAuthTextView);

		// Nothing here hides a view, so a false flag leaves that pair as the layout defines it. A
		// true flag reveals both the label and the attribution and fills the attribution with its
		// text.
		if (showEnglishTextView) {
			englishTextView.setVisibility(View.VISIBLE);	
			englishAuthTextView.setVisibility(View.VISIBLE);
			englishAuthTextView.setText(englishText);
		}
		if (showRomanTextView) {				
			romanTextView.setVisibility(View.VISIBLE);
			romanAuthTextView.setVisibility(View.VISIBLE);
			romanAuthTextView.setText(romanText);
		}
		
		if (showKoreanTextView) {
			koreanTextView.setVisibility(View.VISIBLE);
			koreanAuthTextView.setVisibility(View.VISIBLE);
			koreanAuthTextView.setText(koreanText);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
