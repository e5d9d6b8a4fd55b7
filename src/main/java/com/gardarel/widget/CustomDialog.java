/*
 * Builds a dialog from the custom_dialog layout in the alert_dialog style. Builder only stores the
 * message, the button texts and the listeners. create inflates the layout, sets the message, shows
 * the divider only when both buttons have text, wires each button through bindButton and then sets
 * the content view. The dialog is returned without being shown.
 */
package com.gardarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardarel.R;

/**
 * A message with up to two buttons, made with CustomDialog.Builder. A button shows only when it
 * was given a text; its listener gets the dialog and DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and closes the dialog itself if it should close.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		/**
		 * Used to resolve string resource IDs and to inflate the layout.
		 */
		private final Context context;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.alert_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			// The divider separates two buttons, so with one button or none it is removed from the
			// layout.
			boolean both = positiveText != null && negativeText != null;
			layout.findViewById(R.id.custom_dialog_divider).setVisibility(both ? View.VISIBLE : View.GONE);
			bindButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * which is passed through, so one listener shared by both buttons can tell them apart.
		 */
		private void bindButton(final CustomDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text means the button was never set, so it is made GONE and takes no space.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it.
					// With a text but a null listener, the tap just closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
