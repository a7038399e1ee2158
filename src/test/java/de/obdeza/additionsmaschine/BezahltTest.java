/*
 * Robolectric tests of the paid state, where the main screen reaches the file manager and mail
 * without the paid-only dialog. Each test starts from an emptied default folder with the donate
 * app installed, then books rows on the main screen and moves on to the file manager or the mail
 * menu. Small helpers open the file manager from the menu, save the tape under a typed name
 * through the save dialog, and read the listed file names back. The checks cover files on disk,
 * toasts, dialog messages and the intents that were started. The default folder is rebuilt from
 * the storage root that Dateimanager keeps in a static field, so the tests look where the class
 * writes.
 */
package de.obdeza.additionsmaschine;

import static de.obdeza.additionsmaschine.Bildschirm.click;
import static de.obdeza.additionsmaschine.Bildschirm.dialogButton;
import static de.obdeza.additionsmaschine.Bildschirm.dialogMessage;
import static de.obdeza.additionsmaschine.Bildschirm.prefs;
import static de.obdeza.additionsmaschine.Bildschirm.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** File manager and mail, reached in the paid state. */
@RunWith(RobolectricTestRunner.class)
public class BezahltTest {

	/**
	 * The main screen under test; paidStart sets it, and aTappedFileIsShownSentOrDeleted replaces
	 * it with a fresh start after writing a preference.
	 */
	private Activity a;

	/**
	 * Files left by earlier tests would show up in listed() and break the exact count and order
	 * checks, so the folder is emptied before the donate app is installed and the screen is
	 * started. The missing ad view shows that the paid state is active.
	 */
	@Before
	public void paidStart() throws ReflectiveOperationException {
		File[] left = folder().listFiles();
		// The null guard covers a folder that does not exist yet, because listFiles returns null
		// for a path that is not a directory.
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
		Launcher.installDonateApp();
		a = Launcher.start().get();
		assertNull(a.findViewById(R.id.adView));
	}

	/**
	 * Opens the file manager through the menu, then passes the main screen to Launcher.open to get
	 * the screen it started.
	 */
	private Activity fileManager() {
		shadowOf(a).clickMenuItem(R.id.m_dateimanager);
		return Launcher.open(a);
	}

	/** The default folder under the storage root that Dateimanager read when its class loaded. */
	private static File folder() throws ReflectiveOperationException {
		// The field is static, so get is called with a null receiver. The default folder is that
		// root plus /Android/data/additionsmaschine.
		Field root = Dateimanager.class.getDeclaredField("SDcardPath");
		root.setAccessible(true);
		return new File(root.get(null) + "/Android/data/additionsmaschine");
	}

	/**
	 * Reads each adapter item as a String in list order, so tests can compare both the names and
	 * their sort order.
	 */
	private List<String> listed(Activity dateimanager) {
		ListView list = (ListView) dateimanager.findViewById(R.id.datei_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}

	private void save(Activity dateimanager, String name) {
		// Types the name into the EditText view of the save dialog; the positive button then saves
		// under that name.
		click(dateimanager, R.id.b_write_sd);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void savesTheTapeByNameAndByTimeAndListsTheFilesSorted() throws Exception {
		// 4 + books one row, 1 + 4.00, so the saved text has exactly one tape line.
		click(a, R.id.b4, R.id.bplus);
		Activity dateimanager = fileManager();
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		save(dateimanager, "b");
		// A named file is called day_name.txt, with the current day formatted as yyyyMMdd, and the
		// toast adds the saved text after the file name.
		assertEquals(day + "_b.txt " + a.getString(R.string.s_gespeichert), ShadowToast.getTextOfLatestToast());
		String text = new String(Files.readAllBytes(new File(folder(), day + "_b.txt").toPath()), StandardCharsets.UTF_8);
		// The file holds the subject header followed by a space, a blank line, and then the row as
		// tab-separated item, operator and right-padded amount.
		assertTrue(text, text.startsWith(a.getString(R.string.s_out_subject1) + " "));
		assertTrue(text, text.endsWith("\n\n  1\t  +\t               4.00\n"));
		save(dateimanager, "A");
		// The negative button still saves, but names the file by the time, which gives the third
		// file, six digits after the day.
		click(dateimanager, R.id.b_write_sd);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		List<String> names = listed(dateimanager);
		assertEquals(3, names.size());
		// The asserted order puts the time-named file first, then A, then b, which matches
		// character-code order: digits come before 'A', and 'A' comes before 'b'.
		assertEquals(Arrays.asList(day + "_A.txt", day + "_b.txt"), names.subList(1, 3));
		assertTrue(names.get(0), names.get(0).matches(day + "_\\d{6}\\.txt"));
	}

	@Test
	public void aTappedFileIsShownSentOrDeleted() throws ReflectiveOperationException {
		// The recipient is written before a fresh main screen starts, and the send check below
		// expects it in EXTRA_EMAIL.
		prefs().edit().putString("edit_emailempfaenger", "kasse@example.org").commit();
		a = Launcher.start().get();
		click(a, R.id.b4, R.id.bplus);
		Activity dateimanager = fileManager();
		save(dateimanager, "x");
		ListView list = (ListView) dateimanager.findViewById(R.id.datei_list);
		// Only one file exists after the save, so row 0 is that file.
		String name = listed(dateimanager).get(0);
		File file = new File(folder(), name);

		// Tapping a row opens a dialog whose message is a space plus the file name. Its three
		// buttons show, mail and delete that file.
		list.performItemClick(null, 0, 0);
		assertEquals(" " + name, dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the file as text/plain by its file URI.
		Intent view = shadowOf(dateimanager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(file), view.getData());

		// The neutral button starts a chooser that wraps the send intent, which is why the send
		// intent is read from EXTRA_INTENT.
		list.performItemClick(null, 0, 0);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		Intent send = shadowOf(dateimanager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(new String[] { "kasse@example.org" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The negative button deletes the file from disk, toasts its name with the deleted text
		// and empties the list.
		list.performItemClick(null, 0, 0);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(file.exists());
		assertEquals(name + " " + a.getString(R.string.s_geloescht), ShadowToast.getTextOfLatestToast());
		assertTrue(listed(dateimanager).isEmpty());
	}

	/** A folder changed in Settings, opened from the file manager, is the one it uses on return. */
	@Test
	public void aFolderChangedInSettingsIsUsedOnReturn() throws Exception {
		// The tape is given a row so that the save before the folder change has something to
		// write.
		click(a, R.id.b4, R.id.bplus);
		shadowOf(a).clickMenuItem(R.id.m_dateimanager);
		// The file manager is built by hand from the started intent, so the test holds a
		// controller and can drive pause, stop, restart and resume itself.
		ActivityController<Dateimanager> controller = Robolectric
				.buildActivity(Dateimanager.class, shadowOf(a).getNextStartedActivityForResult().intent).setup();
		Activity dateimanager = controller.get();
		save(dateimanager, "alt");
		// Settings is opened from the file manager, which is then stopped. The folder preference
		// changes while the file manager is stopped, as it would while Settings is showing.
		shadowOf(dateimanager).clickMenuItem(R.id.m_settings);
		controller.pause().stop();
		prefs().edit().putString("edit_sdpfad", "/Kasse/").commit();
		// After restart and resume the list is empty because the new folder holds none of the
		// earlier files. The next save lands in the new folder.
		controller.restart().resume();
		assertTrue(listed(dateimanager).isEmpty());
		save(dateimanager, "neu");
		String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_neu.txt";
		// The storage root sits three levels above the default folder (Android, data,
		// additionsmaschine), so /Kasse/ is a direct child of the root.
		assertTrue(new File(folder().getParentFile().getParentFile().getParent(), "Kasse/" + name).exists());
		assertEquals(Arrays.asList(name), listed(dateimanager));
	}

	@Test
	public void folderSettingMustStartAndEndWithASlash() {
		// A folder without a leading slash makes the file manager toast the error and finish at
		// once.
		prefs().edit().putString("edit_sdpfad", "Kasse/").commit();
		Activity dateimanager = fileManager();
		assertEquals(a.getString(R.string.e_sdpfad), ShadowToast.getTextOfLatestToast());
		assertTrue(dateimanager.isFinishing());
	}

	@Test
	public void displayProblemsDialogAndMenu() {
		Activity dateimanager = fileManager();
		// The display-problems button asks first: its positive button opens a market URI, its
		// negative button opens the info screen.
		click(dateimanager, R.id.b_prob_anzeige);
		assertEquals(a.getString(R.string.s_anzeigeprobleme), dialogMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market", shadowOf(dateimanager).getNextStartedActivity().getData().getScheme());
		click(dateimanager, R.id.b_prob_anzeige);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Userinfo.class.getName(), started(dateimanager));
		// The file manager's menu starts Settings and the info screen.
		shadowOf(dateimanager).clickMenuItem(R.id.m_settings);
		assertEquals(Settings.class.getName(), started(dateimanager));
		shadowOf(dateimanager).clickMenuItem(R.id.m_user_info);
		assertEquals(Userinfo.class.getName(), started(dateimanager));
	}

	@Test
	public void mailCarriesRecipientSubjectAndTheAlignedTape() {
		// 12 + 3 - books two rows, +12.00 and -3.00.
		click(a, R.id.b1, R.id.b2, R.id.bplus, R.id.b3, R.id.bminus);
		shadowOf(a).clickMenuItem(R.id.m_send_mail);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// paidStart sets no recipient, so the mail goes to noreply.
		assertArrayEquals(new String[] { "noreply" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(a.getString(R.string.s_out_subject1) + " "));
		CharSequence text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		// The mail body has the same tab-separated, right-padded row layout as the saved file,
		// without the header.
		assertEquals("  1\t  +\t              12.00\n  2\t  -\t               3.00\n", text.toString());
		Spanned spans = (Spanned) text;
		// More than one span may cover the first character of the subtracted amount, so the last
		// one found there is checked. It must be red, like subtracted rows on screen.
		int minus = text.toString().indexOf("3.00");
		ForegroundColorSpan[] colours = spans.getSpans(minus, minus + 1, ForegroundColorSpan.class);
		assertEquals(Color.RED, colours[colours.length - 1].getForegroundColor());
	}

	@Test
	public void emptyTapeIsNeitherMailedNorSaved() {
		// With an empty tape the mail menu only toasts; nothing is started.
		shadowOf(a).clickMenuItem(R.id.m_send_mail);
		assertEquals(a.getString(R.string.e_keine_eingabe), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// eingabe always hands on a header line; the file manager refuses a missing text.
		Activity dateimanager = Robolectric.buildActivity(Dateimanager.class).setup().get();
		// Built with no intent, the file manager has no text to save and answers the save button
		// with the same toast as the mail menu.
		click(dateimanager, R.id.b_write_sd);
		assertEquals(a.getString(R.string.e_keine_eingabe), ShadowToast.getTextOfLatestToast());
	}
}
