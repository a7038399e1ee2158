/*
 * Robolectric tests of the main input screen. Each test starts it through Launcher, presses keys
 * by id, and compares the input field, the running sum and tape rows as item|operator|number
 * strings, along with toasts, dialogs, the clipboard and started intents. Preferences written
 * before a start switch on cent mode, the decimal cap, sound, vibration or favourite keys, so they
 * must be committed before start() runs. Several tests destroy and restart the screen to check
 * that the tape kept in preferences comes back with its sum and numbering.
 */
package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.DEZI;
import static de.obdeza.additionsmaschine.Bildschirm.click;
import static de.obdeza.additionsmaschine.Bildschirm.dialogButton;
import static de.obdeza.additionsmaschine.Bildschirm.dialogMessage;
import static de.obdeza.additionsmaschine.Bildschirm.longClick;
import static de.obdeza.additionsmaschine.Bildschirm.numberColour;
import static de.obdeza.additionsmaschine.Bildschirm.prefs;
import static de.obdeza.additionsmaschine.Bildschirm.started;
import static de.obdeza.additionsmaschine.Bildschirm.tape;
import static de.obdeza.additionsmaschine.Bildschirm.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EingabeTest {

	/**
	 * Each call builds and starts a new main screen, and it reads whatever preferences were
	 * committed before it.
	 */
	private Activity start() {
		return Launcher.start().get();
	}

	@Test
	public void numberEntryWithDecimalPointAndBackKey() {
		Activity a = start();
		// 1 2 00 gives 1200, which is shown with a grouping comma; the decimal sign is taken from
		// DEZI.
		click(a, R.id.b1, R.id.b2, R.id.b00);
		assertEquals("1,200", text(a, R.id.eingabe));
		click(a, R.id.bp, R.id.b5);
		assertEquals("1,200" + DEZI + "5", text(a, R.id.eingabe));
		// The back key removes one character at a time, the decimal sign included: 1,200.5 becomes
		// 1,200., and two more presses give 120.
		click(a, R.id.bback);
		assertEquals("1,200" + DEZI, text(a, R.id.eingabe));
		click(a, R.id.bback, R.id.bback);
		assertEquals("120", text(a, R.id.eingabe));
		// A long press resets the input to 0, and typing 0 on 0 leaves it at 0.
		longClick(a, R.id.bback);
		assertEquals("0", text(a, R.id.eingabe));
		click(a, R.id.b0);
		assertEquals("0", text(a, R.id.eingabe));
	}

	@Test
	public void backKeyOnEmptyInputResetsTheOperator() {
		Activity a = start();
		// 6 × writes the row | |6.00 and empties the input, so the back key has no digit to
		// remove. The sum row at index 1 is 0.00 because neither 6 nor 4 reaches the sum.
		click(a, R.id.b6, R.id.bmal, R.id.bback, R.id.b4, R.id.bergebnis);
		// × was dropped, so = closes a + run instead of multiplying.
		assertEquals("Summe|***|0" + DEZI + "00", tape(a, R.id.main_list).get(1));
	}

	@Test
	public void inputStopsAtThirteenCharacters() {
		Activity a = start();
		// Thirteen nines reach the limit; the four grouping commas do not count toward the
		// thirteen characters.
		for (int i = 0; i < 13; i++) {
			click(a, R.id.b9);
		}
		assertEquals("9,999,999,999,999", text(a, R.id.eingabe));
		// A fourteenth digit is refused with the max-length toast, and the field stays as it was.
		click(a, R.id.b8);
		assertEquals("9,999,999,999,999", text(a, R.id.eingabe));
		assertEquals(a.getString(R.string.e_max_length), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void decimalCapKeepsAtMostTheConfiguredPlaces() {
		// With the cap on and no place count set, 1.234 ends up as 1.23 in the sum.
		prefs().edit().putBoolean("edit_eingabedezimax", true).commit();
		Activity a = start();
		click(a, R.id.b1, R.id.bp, R.id.b2, R.id.b3, R.id.b4, R.id.bplus);
		assertEquals("1" + DEZI + "23", text(a, R.id.summen));
	}

	@Test
	public void decimalCapWithoutPlacesWarns() {
		// A cap of zero places is warned about with a toast as soon as the screen starts.
		prefs().edit().putBoolean("edit_eingabedezimax", true).putString("edit_stellen_max", "0").commit();
		Activity a = start();
		assertEquals(a.getString(R.string.e_stopohnestellen), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void centModeDividesTheTypedDigits() {
		prefs().edit().putBoolean("edit_eingabemethode", true).commit();
		Activity a = start();
		// Cent mode reads 1234 as 1234 / 100 = 12.34.
		click(a, R.id.b1, R.id.b2, R.id.b3, R.id.b4);
		assertEquals("12" + DEZI + "34", text(a, R.id.eingabe));
		// 12.34 + 5.5 = 17.84.
		click(a, R.id.bplus, R.id.b5, R.id.bp, R.id.b5, R.id.bplus);
		// The decimal point ends cent mode for that number: 5.5, not 0.055.
		assertEquals("17" + DEZI + "84", text(a, R.id.summen));
		// It does so after a flip to the full tape and back too.
		click(a, R.id.b1, R.id.bp, R.id.b5, R.id.bvoll, R.id.btastatur, R.id.bplus);
		// 17.84 + 1.5 = 19.34.
		assertEquals("19" + DEZI + "34", text(a, R.id.summen));
		// Cent mode turned off in Settings: typed digits are taken whole.
		prefs().edit().putBoolean("edit_eingabemethode", false).commit();
		// Settings is opened and answered with RESULT_CANCELED so that the screen takes up the
		// changed preference; 5 + then adds a whole 5, giving 24.34.
		shadowOf(a).clickMenuItem(R.id.m_settings);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		click(a, R.id.b5, R.id.bplus);
		assertEquals("24" + DEZI + "34", text(a, R.id.summen));
	}

	@Test
	public void addAndSubtractWriteNumberedRowsAndTheSum() {
		Activity a = start();
		// Each operator books the number typed before it, so the sum is 5 + 3 − 2 = 6.
		click(a, R.id.b5, R.id.bplus, R.id.b3, R.id.bplus, R.id.b2, R.id.bminus);
		assertEquals("6" + DEZI + "00", text(a, R.id.summen));
		// + with an empty input books the last number, 2, again, giving 8 and the fourth row.
		click(a, R.id.bplus);
		assertEquals("8" + DEZI + "00", text(a, R.id.summen));
		// = writes a Summe row marked *** and a blank row, resets the sum to 0.00 and restarts the
		// numbering.
		click(a, R.id.bergebnis);
		assertEquals(Arrays.asList("1|+|5.00", "2|+|3.00", "3|-|2.00", "4|+|2.00", "Summe|***|8.00", " | | "),
				tape(a, R.id.main_list));
		// Added amounts are black and subtracted ones red.
		assertEquals(Color.BLACK, numberColour(a, R.id.main_list, 0));
		assertEquals(Color.RED, numberColour(a, R.id.main_list, 2));
		assertEquals("0" + DEZI + "00", text(a, R.id.summen));
		// Index 6 follows the four rows, the Summe row and the blank row, and its item number
		// starts again at 1.
		click(a, R.id.b1, R.id.bplus);
		assertEquals("1|+|1.00", tape(a, R.id.main_list).get(6));
	}

	@Test
	public void longPressOnResultWritesAnIntermediateRow() {
		Activity a = start();
		click(a, R.id.b7, R.id.bplus);
		// A long press on = writes an Erg. row with a single * and the subtotal 7.00 but keeps the
		// sum running, so the next row is numbered 2 and the sum reaches 8.
		longClick(a, R.id.bergebnis);
		click(a, R.id.b1, R.id.bplus);
		assertEquals(Arrays.asList("1|+|7.00", "Erg.|*|7.00", "2|+|1.00"), tape(a, R.id.main_list));
		assertEquals("8" + DEZI + "00", text(a, R.id.summen));
	}

	@Test
	public void sumTooLongForTheTextSizeShowsTheErrorText() {
		Activity a = start();
		for (int i = 0; i < 13; i++) {
			click(a, R.id.b9);
		}
		// Thirteen nines booked into the sum are too long for the text size of the sum field, so
		// the field shows the error text instead.
		click(a, R.id.bplus);
		assertEquals(a.getString(R.string.e_zahlzugross), text(a, R.id.summen));
	}

	@Test
	public void multiplyAndDivide() {
		Activity a = start();
		// Factors are written without item numbers, followed by a result row: 6 × 7 = 42.00, and 1
		// ÷ 3 gives 0.333333333 with nine places.
		click(a, R.id.b6, R.id.bmal, R.id.b7, R.id.bergebnis);
		click(a, R.id.b1, R.id.bgeteilt, R.id.b3, R.id.bergebnis);
		assertEquals(Arrays.asList("| |6.00", "|×|7.00", "Erg.|× =|42.00",
				"| |1.00", "|÷|3.00", "Erg.|÷ =|0.333333333"), tape(a, R.id.main_list));
	}

	@Test
	public void divisionByZeroWritesNothing() {
		Activity a = start();
		// 8 ÷ 0 = only toasts. The tape keeps the first operand row and gets neither a divisor row
		// nor a result row.
		click(a, R.id.b8, R.id.bgeteilt, R.id.b0, R.id.bergebnis);
		assertEquals(a.getString(R.string.e_divdurchnull), ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("| |8.00"), tape(a, R.id.main_list));
	}

	@Test
	public void fullTapeViewAndBack() {
		Activity a = start();
		// The full-tape button flips to child 1, whose sum and list mirror the main ones; the
		// keyboard button flips back to child 0.
		click(a, R.id.b4, R.id.bplus, R.id.bvoll);
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.flipper);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("4" + DEZI + "00", text(a, R.id.voll_summen));
		assertEquals(Collections.singletonList("1|+|4.00"), tape(a, R.id.voll_list));
		click(a, R.id.btastatur);
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void tapeSurvivesRestartAndRotation() {
		ActivityController<? extends Activity> controller = Launcher.start();
		Activity a = controller.get();
		click(a, R.id.b5, R.id.bplus, R.id.b2, R.id.bplus);
		// The text row is typed with a ';', which the tape then shows as ','.
		shadowOf(a).clickMenuItem(R.id.m_enter_text);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Kasse;Bank");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// A rotation keeps the same activity instance, as assertSame shows, so the tape is still
		// in memory.
		Configuration landscape = new Configuration(a.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertSame(a, controller.get());
		assertEquals(Arrays.asList("1|+|5.00", "2|+|2.00", "TXT|***|Kasse,Bank"), tape(a, R.id.main_list));
		// After the screen is destroyed, the next start has to rebuild the tape from preferences.
		controller.pause().stop().destroy();

		// A ';' in a text row would split the kept tape's columns apart.
		Activity b = start();
		// The restored rows give 5 + 2 = 7, and numbering goes on at 3 after the restored rows.
		assertEquals(Arrays.asList("1|+|5.00", "2|+|2.00", "TXT|***|Kasse,Bank"), tape(b, R.id.main_list));
		assertEquals("7" + DEZI + "00", text(b, R.id.summen));
		click(b, R.id.b1, R.id.bplus);
		assertEquals("3|+|1.00", tape(b, R.id.main_list).get(3));
		assertEquals("8" + DEZI + "00", text(b, R.id.summen));
	}

	@Test
	public void manyRestoredRowsOfferClearing() {
		StringBuilder rows = new StringBuilder();
		// Each of the three kept columns gets 250 entries of "1;". That many restored rows brings
		// up a dialog offering to clear, and the positive button clears them.
		for (int i = 0; i < 250; i++) {
			rows.append("1;");
		}
		prefs().edit().putString("str_werte", rows.toString()).putString("str_itemses", rows.toString())
				.putString("str_operatores", rows.toString()).commit();
		Activity a = start();
		assertEquals(a.getString(R.string.s_tippi_zu_gross), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(tape(a, R.id.main_list).isEmpty());
	}

	@Test
	public void clearCopyAndTextFromTheMenu() {
		Activity a = start();
		click(a, R.id.b3, R.id.bplus, R.id.b1, R.id.b2, R.id.bp, R.id.b5);
		// Copy puts the current input on the clipboard with two places, 12.5 as 12.50, and toasts
		// it.
		shadowOf(a).clickMenuItem(R.id.m_copy_last_to_clipboard);
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("12" + DEZI + "50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("12" + DEZI + "50 " + a.getString(R.string.s_toclipboard), ShadowToast.getTextOfLatestToast());

		// Confirming the text dialog adds a TXT row with the text, and cancelling adds a TXT row
		// holding a single space.
		shadowOf(a).clickMenuItem(R.id.m_enter_text);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Miete");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		shadowOf(a).clickMenuItem(R.id.m_enter_text);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("1|+|3.00", "TXT|***|Miete", "TXT|***| "), tape(a, R.id.main_list));

		// Clearing from the menu empties the tape and resets the sum to 0.00.
		shadowOf(a).clickMenuItem(R.id.m_clear_tippi);
		assertTrue(tape(a, R.id.main_list).isEmpty());
		assertEquals("0" + DEZI + "00", text(a, R.id.summen));
	}

	/** Each favourite value, on bf1, bf3 and a long press on bvoll, runs its action. */
	@Test
	public void favouriteKeysRunTheirActions() {
		// Indexed by favourite value 0 to 8, these are what seen() reports after the key press.
		// Values 5 and 6 hit the paid-only dialog because this start is unpaid.
		String[] expected = { "Settings", "clear", "2" + DEZI + "00", "Steuerberechnungen", "text", "paid", "paid",
				"Kassensturz", "Settings" };
		int[] keys = { R.id.bf1, R.id.bvoll, R.id.bf3 };
		String[] prefKeys = { "fav1", "fav2", "fav3" };
		for (int k = 0; k < keys.length; k++) {
			for (int fav = 0; fav < expected.length; fav++) {
				// Preferences are cleared each round so that only one favourite is set. 9 + 2
				// leaves a tape and an input of 2 for the clear and copy actions to act on.
				prefs().edit().clear().putString(prefKeys[k], String.valueOf(fav)).commit();
				Activity a = start();
				click(a, R.id.b9, R.id.bplus, R.id.b2);
				// bvoll runs its favourite on a long press, because a plain click flips the view.
				if (keys[k] == R.id.bvoll) {
					longClick(a, keys[k]);
				} else {
					click(a, keys[k]);
				}
				assertEquals(prefKeys[k] + "=" + fav, expected[fav], seen(a));
			}
		}
	}

	/**
	 * Classifies the outcome in a fixed order: first a started screen, by its short class name
	 * without the leading dot; then an empty tape as clear; then the dialog message; and last the
	 * clipboard text.
	 */
	private String seen(Activity a) {
		Intent started = shadowOf(a).getNextStartedActivity();
		if (started != null) {
			return started.getComponent().getShortClassName().substring(1);
		}
		if (tape(a, R.id.main_list).isEmpty()) {
			return "clear";
		}
		String message = dialogMessage();
		if (message.equals(a.getString(R.string.s_texteingabe))) {
			return "text";
		}
		if (message.equals(a.getString(R.string.s_payedonly))) {
			return "paid";
		}
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void unpaidFileManagerAndMailOfferMarketAndWebsite() {
		Activity a = start();
		// Unpaid, the file manager menu shows the paid-only dialog, and its positive button opens
		// a market URI.
		shadowOf(a).clickMenuItem(R.id.m_dateimanager);
		assertEquals(a.getString(R.string.s_payedonly), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		// The negative button of the mail menu's dialog opens the info screen.
		shadowOf(a).clickMenuItem(R.id.m_send_mail);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Userinfo.class.getName(), started(a));

		// With checkActivities on, starting an intent that no activity resolves fails, and the app
		// answers with the no-market toast.
		shadowOf(a.getApplication()).checkActivities(true);
		shadowOf(a).clickMenuItem(R.id.m_send_mail);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.s_no_market), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoDialogOnTheFirstStartOfAVersion() {
		// The first start of a version shows the info dialog, whose positive button opens the info
		// screen. A second start shows no dialog.
		Activity a = start();
		assertEquals(a.getString(R.string.s_firstTimeInfo), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Userinfo.class.getName(), started(a));
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the preferences makes the next start a first start again, and the negative
		// button there opens Settings.
		prefs().edit().clear().commit();
		Activity b = start();
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Settings.class.getName(), started(b));
	}

	@Test
	public void keySoundsAndVibration() {
		// With vibration on and vib_zeit set to 4, a key press vibrates for 100 ms, as asserted
		// below.
		prefs().edit().putBoolean("edit_vibrant", true).putString("vib_zeit", "4").commit();
		Activity a = start();
		// A key plays taste, a booked row plays zeile, and clearing plays loeschen.
		click(a, R.id.b1);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.taste));
		assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.zeile));
		assertEquals(100, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		click(a, R.id.bplus);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.zeile));
		shadowOf(a).clickMenuItem(R.id.m_clear_tippi);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.loeschen));

		// With sound off, the new screen plays nothing; the check reads the static pool, which the
		// new screen set up again.
		prefs().edit().putBoolean("edit_sound", false).commit();
		Activity b = start();
		click(b, R.id.b1, R.id.bplus);
		assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.taste));
	}

	@Test
	public void quitClosesTheScreen() {
		// The quit menu item finishes the screen.
		Activity a = start();
		shadowOf(a).clickMenuItem(R.id.m_quit);
		assertTrue(a.isFinishing());
	}
}
