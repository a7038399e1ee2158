/*
 * Tests the tax screen opened from the main activity's m_steuerberechnungen item. The base is the
 * typed input or, failing that, the last result. The keys tp, tm, ton and tob show their value in
 * steuerergebnis. b_steuerergebnis finishes the screen with a result, and Launcher.deliver hands
 * it back, where the main screen puts it into eingabe and onto the tape.
 */
package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.DEZI;
import static de.obdeza.additionsmaschine.Bildschirm.click;
import static de.obdeza.additionsmaschine.Bildschirm.prefs;
import static de.obdeza.additionsmaschine.Bildschirm.started;
import static de.obdeza.additionsmaschine.Bildschirm.tape;
import static de.obdeza.additionsmaschine.Bildschirm.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SteuerberechnungenTest {

	@Test
	public void grossFromATypedNetGoesBackToTheTape() {
		Activity a = Launcher.start().get();
		// The typed 100 becomes the base shown on the tax screen.
		click(a, R.id.b1, R.id.b0, R.id.b0);
		shadowOf(a).clickMenuItem(R.id.m_steuerberechnungen);
		Activity steuer = Launcher.open(a);
		assertEquals("100", text(steuer, R.id.berechnungsbasis));
		click(steuer, R.id.tp);
		// At the default rate 19.00, 100 becomes 119.
		assertEquals("119", text(steuer, R.id.steuerergebnis));
		assertEquals(a.getString(R.string.s_tplus), ShadowToast.getTextOfLatestToast());
		click(steuer, R.id.b_steuerergebnis);
		// Must follow the b_steuerergebnis click, since deliver reads the finished screen's result
		// code and intent.
		Launcher.deliver(a, steuer);

		assertEquals("119" + DEZI + "00", text(a, R.id.eingabe));
		// Four rows: the base, the formula's label, the result and an empty row.
		assertEquals(Arrays.asList("Steuer|Basis|100.00", "Steuer| |Brutto aus Netto", "Steuer|***|119.00", " | | "),
				tape(a, R.id.main_list));
		// Plus adds the returned value to the sum, just as it would a typed number.
		click(a, R.id.bplus);
		assertEquals("119" + DEZI + "00", text(a, R.id.summen));
	}

	@Test
	public void lastResultIsTheBaseAndTheRowsFollowTheSetting() {
		prefs().edit().putBoolean("edit_steuern_anzeigen", false).commit();
		Activity a = Launcher.start().get();
		// 119 + = makes 119 the last result, which becomes the base with nothing typed.
		click(a, R.id.b1, R.id.b1, R.id.b9, R.id.bplus, R.id.bergebnis);
		shadowOf(a).clickMenuItem(R.id.m_steuerberechnungen);
		Activity steuer = Launcher.open(a);
		assertEquals("119", text(steuer, R.id.berechnungsbasis));
		// tm on 119 at 19 percent gives 100.
		click(steuer, R.id.tm, R.id.b_steuerergebnis);
		Launcher.deliver(a, steuer);
		assertEquals("100" + DEZI + "00", text(a, R.id.eingabe));
		assertEquals(3, tape(a, R.id.main_list).size());
	}

	/** The four keys at rate edit_steuersatz, rounded half up to edit_stellen places. */
	@Test
	public void fourFormulasAndTheirRounding() {
		// For base 10: tp 10 × 1.19 = 11.9, tm 10 / 1.19 ≈ 8.403 → 8.4, ton 10 × 0.19 = 1.9, tob
		// 10 − 8.403 ≈ 1.597 → 1.6; with 0 places these become 12, 8, 2, 2.
		assertEquals(Arrays.asList("11.9", "8.4", "1.9", "1.6"), results("10", "19.00", "2"));
		assertEquals(Arrays.asList("12", "8", "2", "2"), results("10", "19.00", "0"));
		// An emptied rate is the default 19.00.
		assertEquals(Arrays.asList("11.9", "8.4", "1.9", "1.6"), results("10", "", "2"));
	}

	private java.util.List<String> results(String base, String rate, String places) {
		// Clearing first leaves only these two values set, so each call starts from defaults.
		prefs().edit().clear().putString("edit_steuersatz", rate).putString("edit_stellen", places).commit();
		Activity a = Launcher.start().get();
		for (char digit : base.toCharArray()) {
			// The base may hold only the digits 0 and 1; any other character is typed as 1.
			click(a, digit == '0' ? R.id.b0 : R.id.b1);
		}
		shadowOf(a).clickMenuItem(R.id.m_steuerberechnungen);
		Activity steuer = Launcher.open(a);
		String[] shown = new String[4];
		int[] keys = { R.id.tp, R.id.tm, R.id.ton, R.id.tob };
		for (int i = 0; i < 4; i++) {
			click(steuer, keys[i]);
			// The separator is swapped so that the expected values can be written with a point.
			shown[i] = text(steuer, R.id.steuerergebnis).replace(DEZI, '.');
		}
		return Arrays.asList(shown);
	}

	@Test
	public void noBaseGivesAToastAndNoScreen() {
		Activity a = Launcher.start().get();
		shadowOf(a).clickMenuItem(R.id.m_steuerberechnungen);
		// With nothing typed, the item shows a toast and starts no screen.
		assertEquals(a.getString(R.string.e_keine_eingabe), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void rateAbove99IsRefusedAndSettingsOpen() {
		// A rate of 100 is refused as soon as the app starts, which opens Settings.
		prefs().edit().putString("edit_steuersatz", "100").commit();
		Activity a = Launcher.start().get();
		assertEquals(a.getString(R.string.e_steuersatz), ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.class.getName(), started(a));
	}
}
