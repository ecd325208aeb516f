package com.belnoren.kpopkaraoke.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Dialog with one text field (layout search_dialog, field username), used for search keywords
 * and new playlist names. The result goes to the hosting activity: onPositiveButtonClicked with
 * the text when it implements ISimpleDialogListener, onNegativeButtonClicked for the negative
 * button, and onCancelled when it implements ISimpleDialogCancelListener and the dialog is
 * cancelled (back key or a touch outside).
 */
public class FindOnDialogFragment extends DialogFragment {

	public static final String TAG = "find_dialog";

	// Results carry this request code unless the caller sets its own.
	private static final int REQUEST_CODE = 0;

	private int requestCode = REQUEST_CODE;

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE_BUTTON = "positive_button";
	private static final String ARG_NEGATIVE_BUTTON = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";

	public static Builder createBuilder(FragmentActivity context, FragmentManager fm) {
		return new Builder(context, fm);
	}

	/**
	 * Collects the dialog's texts into the fragment's arguments, so they survive the fragment
	 * being recreated with its activity.
	 */
	public static class Builder {
		private final FragmentActivity mContext;
		private final FragmentManager mFragmentManager;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveButtonText;
		private CharSequence mNegativeButtonText;
		private int mRequestCode = REQUEST_CODE;

		public Builder(FragmentActivity context, FragmentManager fm) {
			mContext = context;
			mFragmentManager = fm;
		}

		public Builder setTitle(int titleResourceId) {
			mTitle = mContext.getText(titleResourceId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButtonText(int textResourceId) {
			mPositiveButtonText = mContext.getText(textResourceId);
			return this;
		}

		public Builder setPositiveButtonText(CharSequence text) {
			mPositiveButtonText = text;
			return this;
		}

		public Builder setNegativeButtonText(int textResourceId) {
			mNegativeButtonText = mContext.getText(textResourceId);
			return this;
		}

		public Builder setNegativeButtonText(CharSequence text) {
			mNegativeButtonText = text;
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			mRequestCode = requestCode;
			return this;
		}

		public DialogFragment show() {
			Bundle args = new Bundle();
			args.putCharSequence(ARG_TITLE, mTitle);
			args.putCharSequence(ARG_MESSAGE, mMessage);
			args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
			args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
			args.putInt(ARG_REQUEST_CODE, mRequestCode);

			FindOnDialogFragment fragment = new FindOnDialogFragment();
			fragment.setArguments(args);
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		requestCode = args.getInt(ARG_REQUEST_CODE, REQUEST_CODE);

		View view = getActivity().getLayoutInflater().inflate(R.layout.search_dialog, null);
		final EditText input = (EditText) view.findViewById(R.id.username);

		// Every caller passes the placeholder "message"; it is shown as the field's hint rather
		// than as a line of text above the field.
		CharSequence message = args.getCharSequence(ARG_MESSAGE);
		if (message != null) {
			input.setHint(message);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getCharSequence(ARG_TITLE));
		builder.setView(view);
		builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE_BUTTON), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (getActivity() instanceof ISimpleDialogListener) {
					((ISimpleDialogListener) getActivity()).onPositiveButtonClicked(
							requestCode, input.getText().toString());
				}
			}
		});
		builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE_BUTTON), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (getActivity() instanceof ISimpleDialogListener) {
					((ISimpleDialogListener) getActivity())
							.onNegativeButtonClicked(requestCode);
				}
			}
		});

		AlertDialog dialog = builder.create();
		// The field is what the dialog is for, so the keyboard opens with it.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getActivity() instanceof ISimpleDialogCancelListener) {
			((ISimpleDialogCancelListener) getActivity()).onCancelled(requestCode);
		}
	}
}
