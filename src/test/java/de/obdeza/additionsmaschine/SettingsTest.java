/*
 * Tests the Settings screen under Robolectric. Each test launches the app, clicks a menu item and
 * builds the screen that it asked for with Launcher.open. It then checks preference summaries,
 * what picking a list entry stores in prefs(), or the user info text. The choose helper drives a
 * list preference the way a user taps it.
 */
package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Taps a list preference on the screen and picks the entry at the given position. */
	@SuppressWarnings("deprecation")
	static void choose(Settings settings, String key, int entry) {
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Rows are matched by identity with the Preference object, and that row is clicked to open
		// its list dialog; if the key has no preference, no row matches and nothing is clicked.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog just opened is the latest one; entry serves as both the position and the id
		// of the clicked row.
		dialog.getListView().performItemClick(null, entry, entry);
		// The list preference closes its dialog through a post to the dialog's window, which
		// Robolectric does not run: close it as that post would.
		dialog.dismiss();
		Bildschirm.idle();
	}

	/**
	 * The m_settings item asks for a screen with startActivityForResult, and Launcher.open builds
	 * it; the cast throws if that screen is not Settings.
	 */
	private Settings open() {
		Activity a = Launcher.start().get();
		shadowOf(a).clickMenuItem(R.id.m_settings);
		return (Settings) Launcher.open(a);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void showsEveryPreferenceWithItsSummary() {
		Settings settings = open();
		// A summary is the title, a line break, then "= " and the current value, here the
		// defaults, such as 19.00 for the rate.
		assertEquals("Funktion der Taste F1\n= Einstellungen", settings.findPreference("fav1").getSummary().toString());
		assertEquals("Dauer der Vibration\n= kurz", settings.findPreference("vib_zeit").getSummary().toString());
		assertEquals("Steuersatz in Prozent\n= 19.00", settings.findPreference("edit_steuersatz").getSummary().toString());
		assertEquals("Nachkommastellen der Anzeige\n= 2", settings.findPreference("edit_stellen_max").getSummary().toString());
		assertEquals("Nachkommastellen der Steuerberechnung\n= 2", settings.findPreference("edit_stellen").getSummary().toString());
		// e_v_k20 shows only its title, with no "= value" line.
		assertEquals("Multiplikator der Einheit", settings.findPreference("e_v_k20").getSummary().toString());
		// These keys are only checked to be present on the screen.
		String[] keys = { "edit_sound", "edit_vibrant", "fav2", "fav3", "text_size2", "edit_eingabedezimax",
				"edit_eingabemethode", "edit_steuern_anzeigen", "waehrungen", "edit_sdpfad", "edit_emailempfaenger" };
		for (String key : keys) {
			assertTrue(key, settings.findPreference(key) != null);
		}

		((EditTextPreference) settings.findPreference("edit_steuersatz")).setText("7.00");
		assertEquals("Steuersatz in Prozent\n= 7.00", settings.findPreference("edit_steuersatz").getSummary().toString());
		// Position 7 of fav3 stores the string "7" and shows its entry label, Kassensturz, in the
		// summary.
		choose(settings, "fav3", 7);
		assertEquals("7", prefs().getString("fav3", null));
		assertEquals("Funktion der Taste F3\n= Kassensturz", settings.findPreference("fav3").getSummary().toString());
	}

	/** Each currency writes all 20 unit slots, blanks after its last unit, and closes the screen. */
	@Test
	public void currencyPresetsFillTheUnitSlots() {
		// Each row gives the last filled slot, its e_t_k text and its e_v_k value; for Euro, slot
		// 15 holds "500 Euro" and "500", and slots 16 to 20 are blank.
		String[][] expected = { { "15", "500 Euro", "500" }, { "13", "100 Dollar", "100" }, { "14", "200 Pound", "200" } };
		for (int currency = 0; currency < 3; currency++) {
			// A fresh screen is opened each round because choosing a currency finishes it; prefs
			// are kept between rounds, so Dollar (last slot 13) must blank slots 14 and 15 left by
			// Euro.
			Settings settings = open();
			choose(settings, "waehrungen", currency);
			assertTrue(settings.isFinishing());
			int last = Integer.parseInt(expected[currency][0]);
			assertEquals(expected[currency][1], prefs().getString("e_t_k" + last, null));
			assertEquals(expected[currency][2], prefs().getString("e_v_k" + last, null));
			// All three currencies put 0.01 in slot 1.
			assertEquals("0.01", prefs().getString("e_v_k1", null));
			for (int slot = last + 1; slot <= 20; slot++) {
				assertEquals("", prefs().getString("e_t_k" + slot, null));
			}
		}
		// After the last round (Pound), slot 1 holds that currency's text.
		assertEquals("1 Penny", prefs().getString("e_t_k1", null));
	}

	@Test
	public void userinfoShowsItsText() {
		Activity a = Launcher.start().get();
		// The user info screen is reached the same way as settings: a menu item, then
		// Launcher.open.
		shadowOf(a).clickMenuItem(R.id.m_user_info);
		Activity info = Launcher.open(a);
		assertEquals(a.getString(R.string.s_userinfo_text), Bildschirm.text(info, R.id.userinfo_text));
	}
}
