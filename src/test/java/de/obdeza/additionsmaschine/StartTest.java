package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Real text measuring, so that the screen is laid out as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// Unpaid, the ad banner leaves the keys and the tape their room on the screen.
		assertTrue(activity.findViewById(R.id.bergebnis).getHeight() > 0);
		assertTrue(activity.findViewById(R.id.main_list).getHeight() > 0);
	}

	/** The default text size is 18sp on a dense screen too, on the main screen and in the cash count, and a sum row fits its columns. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void tapeRowsFitTheirColumnsOnADenseScreen() {
		Activity activity = Launcher.start().get();
		click(activity, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b1,
				R.id.b2, R.id.bplus, R.id.bergebnis);
		assertEquals(36f, ((TextView) activity.findViewById(R.id.eingabe)).getTextSize(), 0f);
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		ViewGroup sum = (ViewGroup) list.getChildAt(1);
		assertEquals("Summe", ((TextView) sum.getChildAt(0)).getText().toString());
		for (int i = 0; i < sum.getChildCount(); i++) {
			assertEquals(1, ((TextView) sum.getChildAt(i)).getLineCount());
		}
		shadowOf(activity).clickMenuItem(R.id.m_kassensturz);
		assertEquals(36f, ((TextView) Launcher.open(activity).findViewById(R.id.summen)).getTextSize(), 0f);
	}
}
