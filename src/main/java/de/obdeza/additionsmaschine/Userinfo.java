/*
 * Displays a static screen whose content comes entirely from the userinfo layout, with no logic of
 * its own.
 */
package de.obdeza.additionsmaschine;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's information text.
 */
public class Userinfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
	}
}
