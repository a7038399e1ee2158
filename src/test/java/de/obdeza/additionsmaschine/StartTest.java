package de.obdeza.additionsmaschine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsKeypadSumAndTape() {
		Activity activity = Launcher.start().get();
		assertTrue(activity instanceof eingabe);
		assertEquals("0", ((TextView) activity.findViewById(R.id.eingabe)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.summen)).getText().toString());
		assertEquals("=", ((Button) activity.findViewById(R.id.bergebnis)).getText().toString());
		assertEquals("7", ((Button) activity.findViewById(R.id.b7)).getText().toString());
		assertNotNull(((ListView) activity.findViewById(R.id.main_list)).getAdapter());
		assertNotNull(activity.findViewById(R.id.adView));
	}
}
