/*
 * Robolectric tests of the cash count screen, which is opened from the main screen's menu and
 * walks through the units of a currency preset. Pieces of each unit are typed and confirmed with
 * enter. Each enter writes a header row, a piece row and a product row, adds the product to the
 * sum and moves the hint to the next unit. Finishing returns the rows and the total to the main
 * screen through Launcher.deliver, and cancelling returns nothing. Other tests check the count
 * over a stop, a rotation and a return from Settings, and the input keys and menu.
 */
package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.DEZI;
import static de.obdeza.additionsmaschine.Bildschirm.click;
import static de.obdeza.additionsmaschine.Bildschirm.longClick;
import static de.obdeza.additionsmaschine.Bildschirm.prefs;
import static de.obdeza.additionsmaschine.Bildschirm.started;
import static de.obdeza.additionsmaschine.Bildschirm.tape;
import static de.obdeza.additionsmaschine.Bildschirm.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KassensturzTest {

	/** Chooses a currency in Settings, opened from the main screen's menu, and opens the cash count. */
	private Activity openCashCount(Activity a, int currency) {
		// The currency is chosen on the Settings screen built from that intent. Taking the next
		// started intent for result then removes the Settings intent from the queue, so
		// Launcher.open picks up the cash count screen.
		shadowOf(a).clickMenuItem(R.id.m_settings);
		SettingsTest.choose((Settings) Launcher.open(a), "waehrungen", currency);
		shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).clickMenuItem(R.id.m_kassensturz);
		return Launcher.open(a);
	}

	@Test
	public void countsUnitsAndHandsRowsAndSumToTheMainScreen() {
		Activity a = Launcher.start().get();
		// Preset 0 starts at 1 Cent. Five 1-cent and three 2-cent pieces give 0.05 + 0.06 = 0.11,
		// and the hint moves on past 2 Cent.
		Activity kasse = openCashCount(a, 0);
		assertEquals(a.getString(R.string.s_kassensturz_sub) + " 1 Cent", text(kasse, R.id.hinweis));
		click(kasse, R.id.b5, R.id.benter, R.id.b3, R.id.benter);
		assertEquals(a.getString(R.string.s_kassensturz_sub) + " 5 Cent", text(kasse, R.id.hinweis));
		assertEquals("0" + DEZI + "11", text(kasse, R.id.summen));
		assertEquals(Arrays.asList("***|***|1 Cent", " |Stück|5", "Erg.|× =|0.05",
				"***|***|2 Cent", " |Stück|3", "Erg.|× =|0.06"), tape(kasse, R.id.main_list));
		// Finish hands the result back. The main screen puts the total in its input and appends
		// the rows, a Summe row marked $$$ and a blank row.
		click(kasse, R.id.bfinish);
		Launcher.deliver(a, kasse);

		assertEquals("0" + DEZI + "11", text(a, R.id.eingabe));
		assertEquals(Arrays.asList("***|***|1 Cent", " |Stück|5", "Erg.|× =|0.05", "***|***|2 Cent", " |Stück|3",
				"Erg.|× =|0.06", "Summe|$$$|0.11", " | | "), tape(a, R.id.main_list));
		// The returned 0.11 is booked with + like a typed number.
		click(a, R.id.bplus);
		assertEquals("0" + DEZI + "11", text(a, R.id.summen));
	}

	@Test
	public void cancelHandsNothingBack() {
		Activity a = Launcher.start().get();
		Activity kasse = openCashCount(a, 1);
		// Cancel finishes the cash count, and after delivery the main tape stays empty.
		click(kasse, R.id.b2, R.id.benter, R.id.bcancel);
		assertTrue(kasse.isFinishing());
		Launcher.deliver(a, kasse);
		assertTrue(tape(a, R.id.main_list).isEmpty());
	}

	/** Walks all units of a preset to the end, where the hint asks to finish. */
	@Test
	public void walkEndsAfterTheLastUnit() {
		Activity a = Launcher.start().get();
		Activity kasse = openCashCount(a, 2);
		// Preset 2 has 14 units. After 13 enters the hint names the last one, 200 Pound, and the
		// fourteenth enter switches the hint to the finish text.
		for (int i = 0; i < 13; i++) {
			click(kasse, R.id.b1, R.id.benter);
		}
		assertEquals(a.getString(R.string.s_kassensturz_sub) + " 200 Pound", text(kasse, R.id.hinweis));
		click(kasse, R.id.b1, R.id.benter);
		assertEquals(a.getString(R.string.Button_finish), text(kasse, R.id.hinweis));
		// One piece of every unit gives the asserted 388.88.
		assertEquals("388" + DEZI + "88", text(kasse, R.id.summen));
		// An enter after the last unit adds nothing, so the tape keeps 14 units × 3 rows = 42.
		click(kasse, R.id.b1, R.id.benter);
		assertEquals(14 * 3, tape(kasse, R.id.main_list).size());
	}

	@Test
	public void keysBackKeyAndInputLimit() {
		Activity a = Launcher.start().get();
		Activity kasse = openCashCount(a, 0);
		// The leading 0 is dropped, so 0 1 2 0 shows 120.
		click(kasse, R.id.b0, R.id.b1, R.id.b2, R.id.b0);
		assertEquals("120", text(kasse, R.id.eingabe));
		click(kasse, R.id.bback);
		assertEquals("12", text(kasse, R.id.eingabe));
		longClick(kasse, R.id.bback);
		assertEquals("0", text(kasse, R.id.eingabe));
		// Fourteen sevens stop at thirteen digits with the max-length toast.
		for (int i = 0; i < 14; i++) {
			click(kasse, R.id.b7);
		}
		assertEquals("7,777,777,777,777", text(kasse, R.id.eingabe));
		assertEquals(a.getString(R.string.e_max_length), ShadowToast.getTextOfLatestToast());
	}

	/** The screen turned off and on, or rotated, keeps the count; coming back from Settings starts it anew. */
	@Test
	public void countIsKeptOverAStopAndARotationAndRestartedAfterSettings() {
		Activity a = Launcher.start().get();
		openCashCount(a, 0);
		// Built from the started intent so that the controller can drive the lifecycle steps.
		ActivityController<Kassensturz> controller = Robolectric
				.buildActivity(Kassensturz.class, shadowOf(a).getNextStartedActivityForResult().intent).setup();
		Activity kasse = controller.get();
		click(kasse, R.id.b5, R.id.benter);
		// After stop and restart, a further 3 pieces bring the sum to 0.11 and the hint to 5 Cent,
		// and the typed 2 survives the rotation.
		controller.pause().stop().restart().resume();
		click(kasse, R.id.b3, R.id.benter, R.id.b2);
		Configuration landscape = new Configuration(kasse.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals("0" + DEZI + "11", text(kasse, R.id.summen));
		assertEquals("2", text(kasse, R.id.eingabe));
		assertEquals(a.getString(R.string.s_kassensturz_sub) + " 5 Cent", text(kasse, R.id.hinweis));
		assertEquals(6, tape(kasse, R.id.main_list).size());

		// Settings answered with RESULT_CANCELED between restart and resume starts the count anew,
		// with an empty tape and a sum of 0.00.
		shadowOf(kasse).clickMenuItem(R.id.m_settings);
		controller.pause().stop().restart();
		shadowOf(kasse).receiveResult(shadowOf(kasse).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		controller.resume();
		assertTrue(tape(kasse, R.id.main_list).isEmpty());
		assertEquals("0" + DEZI + "00", text(kasse, R.id.summen));
	}

	@Test
	public void menuOpensInfoAndSettingsAndClears() {
		// A unit named Rolle with value 50 is set in preferences and is the one counted first
		// here, so 2 pieces give 2 × 50 = 100.00.
		prefs().edit().putString("e_t_k1", "Rolle").putString("e_v_k1", "50").commit();
		Activity a = Launcher.start().get();
		shadowOf(a).clickMenuItem(R.id.m_kassensturz);
		Activity kasse = Launcher.open(a);
		click(kasse, R.id.b2, R.id.benter);
		assertEquals("100" + DEZI + "00", text(kasse, R.id.summen));
		// Clearing from the menu empties the tape and the sum, and the info and Settings menu
		// items start their screens.
		shadowOf(kasse).clickMenuItem(R.id.m_clear_tippi);
		assertTrue(tape(kasse, R.id.main_list).isEmpty());
		assertEquals("0" + DEZI + "00", text(kasse, R.id.summen));
		shadowOf(kasse).clickMenuItem(R.id.m_user_info);
		assertEquals(Userinfo.class.getName(), started(kasse));
		shadowOf(kasse).clickMenuItem(R.id.m_settings);
		assertEquals(Settings.class.getName(), started(kasse));
	}
}
