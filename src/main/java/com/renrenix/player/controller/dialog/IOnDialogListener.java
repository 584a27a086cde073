/*
 * Callbacks a dialog reports to its owner: a clicked view, and OK or Cancel presses with the
 * dialog and button index.
 */
package com.renrenix.player.controller.dialog;

import android.view.View;

public interface IOnDialogListener {

	public void onClickView(View v);

	public void onClickButtonOK(android.content.DialogInterface dialog,
			int which);

	public void onClickButtonCancel(android.content.DialogInterface dialog,
			int which);
}
