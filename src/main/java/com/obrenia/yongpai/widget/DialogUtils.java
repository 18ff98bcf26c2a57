/*
 * Builds a two-button confirmation CustomAlertDialog and maps its buttons to simple codes: OK
 * reports 1 and the other button reports 2. A code is reported only when a listener was given. The
 * dialog is created but not shown, so the caller must call show() on the returned instance.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public interface OnButtonClickListener {
		public void onButtonClick(int buttonType);
	}

	public static CustomAlertDialog showConfirmDialog(Context context, String title,
			String message, String okButtonText, String noButtonText,
			final OnButtonClickListener listener) {
		CustomAlertDialog confirmDialog = new CustomAlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setShowProgress(false)
				.setPositiveButton(okButtonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null)
									listener.onButtonClick(1);
							}
						})
				.setNegativeButton(noButtonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (listener != null)
									listener.onButtonClick(2);
							}
						}).create();
		return confirmDialog;
	}

}
