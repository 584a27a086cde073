/*
 * Adds the dialog only on a fresh start; after a configuration change the FragmentManager restores
 * the existing dialog, and the savedInstanceState check stops a second copy appearing.
 */
package com.renrenix.player.controller.activity;

import android.os.Bundle;

import com.renrenix.player.controller.dialog.GameDialogFragment;

/**
 * Shows the game page whose URL comes in the "GameDialogFragment" extra; the dialog's Close
 * finishes it.
 */
public class GameActivity extends BaseActivity {

	private static final String KEY_URL = "GameDialogFragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			GameDialogFragment.newInstance(getIntent().getStringExtra(KEY_URL))
					.show(getSupportFragmentManager(), KEY_URL);
		}
	}
}
