/*
 * Dialog with a title, a message and confirm and cancel buttons, set up through chained setters
 * that each return the dialog. The type picks the title colour and whether cancel shows: anything
 * other than 1 or 2 gets the dark blue title, and only 3 shows cancel. A click runs the listener
 * set for that button. The dialog closes itself only when no listener is set, so a listener must
 * dismiss it if it should close.
 */
package com.velvotix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvotix.R;

/**
 * A message dialog of three kinds, each with the colour of its title: 1 a failure (red), 2 a
 * success (green), both with one button that closes it, and 3 a question with cancel and confirm.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private final TextView titleText;
	private final TextView messageText;
	private final Button cancelButton;
	private final Button confirmButton;
	private ConfirmListener confirmListener;
	private ConfirmListener cancelListener;

	public ConfirmDialog(Context context, int type) {
		super(context, R.style.Translucent_NoTitle);
		setContentView(R.layout.confirm_dialog);
		titleText = (TextView) findViewById(R.id.confirm_title);
		messageText = (TextView) findViewById(R.id.confirm_message);
		cancelButton = (Button) findViewById(R.id.confirm_cancel);
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		// Type 3 gives dark blue; type 5 also gives dark blue but hides cancel, like 1 and 2.
		int colour = type == 1 ? R.color.red : type == 2 ? R.color.green : R.color.dark_blue;
		titleText.setBackgroundResource(colour);
		showCancelButton(type == 3);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public final ConfirmDialog setTitleText(String text) {
		titleText.setText(text);
		return this;
	}

	public final ConfirmDialog setMessageText(String text) {
		messageText.setText(text);
		return this;
	}

	public final ConfirmDialog setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	public final ConfirmDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public final ConfirmDialog showCancelButton(boolean show) {
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public final ConfirmDialog setConfirmClickListener(ConfirmListener listener) {
		confirmListener = listener;
		return this;
	}

	public final ConfirmDialog setCancelClickListener(ConfirmListener listener) {
		cancelListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the confirm button counts as cancel.
		ConfirmListener listener = v == confirmButton ? confirmListener : cancelListener;
		if (listener != null) {
			listener.onConfirm();
		} else {
			dismiss();
		}
	}
}
