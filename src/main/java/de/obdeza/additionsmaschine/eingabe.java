/*
 * Runs an adding-machine screen. Digit keys build a raw entry string; + and − fold that entry into
 * a running BigDecimal total; × and ÷ pair two operands. Each step adds rows to a paper tape that
 * is shown on both pages of a view flipper. The key handlers wired in setupViews write shared
 * fields: the entry, the pending operator, the operands, the last value in puffer and the three
 * column fields item, zeichen and zahl. They then call getTippi, which formats those fields into
 * rows, clears them and passes the rows to the adapter through returnRes. getPrefs re-reads
 * settings on every onStart, and onPause saves the tape and calculator state to shared
 * preferences, which setupViews reads back. Tax, cash-count, file, mail, settings and info screens
 * are opened as activities, and onActivityResult takes back the settings, tax and cash-count
 * results.
 */
package de.obdeza.additionsmaschine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Activity whose handlers pass state to each other only through the fields below, so the order in
 * which a handler sets them before calling getTippi or anzeigeHinzu decides what ends up on the
 * tape and in the display.
 */
public class eingabe extends Activity {

	protected StringBuilder sb = new StringBuilder();

	/**
	 * Running total on the keypad page: the formatted d_zwischen, or the too-large message once
	 * its text reaches max_länge_erg characters.
	 */
	private TextView summen;

	/**
	 * Total on the full-tape page; it is refreshed from summen only when that page is opened.
	 */
	private TextView voll_summen;

	/**
	 * Locale-formatted display of the current entry; eingabe_verdeckt holds the raw text behind
	 * it.
	 */
	private TextView eingabe_2;

	protected ListView mainList;

	protected ListView vollList;

	/**
	 * Staging list for the one or two rows about to be added. Each producer replaces it with a
	 * fresh list and then runs returnRes, so it never holds the whole tape.
	 */
	protected ArrayList<Tippi> m_Tippi;

	/**
	 * Adapter that holds the whole tape. Both list views share it, and onPause, sendEmail and
	 * dateiManager read the rows back from it in display order.
	 */
	protected TippiAdapter a_Tippi;

	protected Runnable viewTippi;

	/**
	 * Key and row sounds are played only when this is set; getPrefs reads it from edit_sound,
	 * default on.
	 */
	private boolean sound;

	private ViewFlipper flipper;

	private Vibrator vibrat;

	/**
	 * Vibration length in milliseconds, mapped by getPrefs from the vib_zeit setting.
	 */
	private int vib;

	private boolean vibr;

	/**
	 * Function run by the bf1 key, by a long press on the tape key and by the bf3 key. Values 0 to
	 * 8 select settings, clear tape, copy, tax, text row, file manager, mail, cash count and
	 * settings; any other value does nothing.
	 */
	private int fav1, fav2, fav3;

	private float text_size = 10.0f;

	/**
	 * Character count at which a result string is replaced by the too-large message; getPrefs sets
	 * it together with the text size.
	 */
	private int max_länge_erg = 16;

	private String values;

	/**
	 * Raw typed entry, always with '.' as the decimal point so that BigDecimal can parse it
	 * whatever the locale. The text "0" means nothing has been typed; in cent mode the text holds
	 * the digits before the division by kaufmansdevisor.
	 */
	private String eingabe_verdeckt = "0";

	/**
	 * Text of the last digit key, "0" to "9" or "00"; zahlHinzu and anzeigeHinzu append it.
	 */
	private String letzte_taste = "";

	/**
	 * True once a decimal point has been typed into the current entry. It switches anzeigeHinzu
	 * from reformatting to appending, and it stops the cent-mode division.
	 */
	private boolean gleitkomma = false;

	/**
	 * First operand as plain decimal text: the value just added or subtracted, the pending
	 * dividend or multiplicand, or the last total.
	 */
	private String o1 = "0";

	/**
	 * Second operand of × or ÷, taken from the entry when the result key is pressed.
	 */
	private String o2 = "0";

	/**
	 * Pending operation: + or − accumulate at once, while × and ÷ wait for the result key.
	 */
	private String operator = "+";

	/**
	 * Operator column of the next tape row; getTippi clears it after use.
	 */
	private String zeichen = "";

	/**
	 * Number column of the next tape row, held as plain decimal text until getTippi formats it.
	 */
	private String zahl = "";

	/**
	 * Label column of the next row: usually the entry count c, or a caption such as the sum or
	 * result text.
	 */
	private String item = "";

	/**
	 * Columns of an optional second row. getTippi adds that row only when zahl2 is not empty, and
	 * a single space there gives a blank line.
	 */
	private String zeichen2 = "";

	private String zahl2 = "";

	private String item2 = "";

	/**
	 * Tax rate as text. getPrefs sets it back to 19.00 when it is empty or above 99.99.
	 */
	private String steuersatz;

	/**
	 * Decimal-places setting as text; its integer digits_2 is the maximum number of fraction
	 * digits for tax and cash-count results.
	 */
	private String stellen;

	private int digits_2;

	/**
	 * Fixed decimal-places setting. Its integer digits_max sets the minimum fraction digits
	 * everywhere, the rounding of + and − entries, the cent-mode power of ten and the typing
	 * limit.
	 */
	private String stellen_max;

	private int digits_max;

	/**
	 * Count of + and − entries since the last total. It numbers the label column, is reset by the
	 * result key and is saved across restarts.
	 */
	private int c = 0;

	/**
	 * Last value as plain decimal text: the last entry, total, subtotal, product, quotient, or tax
	 * or cash-count result. Operations use it when nothing is typed, so pressing + again adds the
	 * same value once more.
	 */
	private String puffer = "0";

	/**
	 * When set, tax calculations write their base, method and result rows to the tape.
	 */
	private boolean editsteuernanzeigen;

	/**
	 * Quotient as a double; ÷ results pass through double before they are shown and stored.
	 */
	private double du_punkt_zwischen = 0;

	/**
	 * Running total of + and − since the last total; it is saved as exact text under
	 * str_d_zwischen.
	 */
	private BigDecimal d_zwischen = new BigDecimal("0");

	/**
	 * Scratch value for a product or quotient; it is set back to zero after each use.
	 */
	private BigDecimal d_punkt_zwischen = new BigDecimal("0");

	private BigDecimal d_o1 = new BigDecimal("0");

	private BigDecimal d_o2 = new BigDecimal("0");

	/**
	 * Request codes for startActivityForResult. onActivityResult acts on settings, tax and
	 * cash-count results and ignores the others.
	 */
	private static final int ACTIVITY_SETTINGS = 0;

	private static final int ACTIVITY_INFO = 1;

	private static final int ACTIVITY_STEUERN = 2;

	private static final int ACTIVITY_SENDMAIL = 3;

	private static final int ACTIVITY_DATEIMANAGER = 4;

	private static final int ACTIVITY_KASSE = 5;

	/**
	 * Maximum length of the raw entry, decimal point included; a digit key at this length shows a
	 * toast instead of adding the digit.
	 */
	private static final int max_länge = 13;

	/**
	 * When set, typing stops at digits_max decimal places.
	 */
	private boolean eingabedezimax;

	/**
	 * Locale decimal separator, used for display only; the raw entry keeps '.'.
	 */
	private static final char dezi = new DecimalFormatSymbols()
			.getDecimalSeparator();

	/**
	 * Number of decimals typed before the newest key; anzeigeHinzu computes it.
	 */
	private int eingabe_stellen;

	/**
	 * Mail recipients: a one-element array built from the edit_emailempfaenger setting.
	 */
	private String[] empfaenger;

	/**
	 * Cent mode. Typed digits are divided by kaufmansdevisor, so with two places, typing 1234
	 * means 12.34.
	 */
	private boolean eingabemethode;

	/**
	 * Divisor applied to every typed entry: 10^stellen_max in cent mode until a decimal point is
	 * typed, otherwise 1. new BigDecimal(double) turns it into exactly 100 for two places, and
	 * every handler that uses up an entry sets it back.
	 */
	private double kaufmansdevisor = 1;

	/**
	 * Default maximum fraction digits when no fixed places are set; also the scale that quotients
	 * are rounded to.
	 */
	private static final int digits = 9;

	private static final BigDecimal d_null = new BigDecimal("0");

	/**
	 * Adds every staged row in m_Tippi to the adapter and refreshes both lists. Producers run it
	 * through runOnUiThread, which runs it at once when called on the UI thread, so each fresh
	 * m_Tippi is added before the next one replaces it.
	 */
	public Runnable returnRes = new Runnable() {

		@Override
		public void run() {

			// A null or empty staging list adds nothing, but the lists are still refreshed below.
			if (m_Tippi != null && m_Tippi.size() > 0) {

				a_Tippi.notifyDataSetChanged();

				for (int i = 0; i < m_Tippi.size(); i++) {

					a_Tippi.add(m_Tippi.get(i));

				}

			}

			a_Tippi.notifyDataSetChanged();

		}

	};

	/**
	 * Package whose signing key, if it matches this app's key, unlocks the paid functions.
	 */
	private static final String LICENSE_APP_PACKAGE_NAME = "de.obdeza.donate.additionsmaschine";

	/**
	 * Static flag set on every setupViews call; the favourite keys and the menu check it before
	 * opening the file manager or mail.
	 */
	private static boolean payed_version = false;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Hardware volume keys adjust the media stream while this activity is in front.
		super.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Sounds are loaded before the views exist so that key handlers can play them; onDestroy
		// releases them.
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();

		setupViews();

	}

	/**
	 * Rebuilds the layout in place when the configuration changes. onPause runs first to write the
	 * tape and state to preferences, because setupViews creates a new, empty adapter and restores
	 * everything from there.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		onPause();

		setupViews();
	}

	/**
	 * Checks the licence, reads settings, inflates the free or paid layout, binds both tape lists
	 * to one new adapter, zeroes the state, restores the saved tape and totals from preferences
	 * and finally wires every key. It runs from onCreate and again on each configuration change.
	 */
	private void setupViews() {

		Context context = getApplicationContext();
		PackageManager pkgMgr = context.getPackageManager();
		// The version counts as paid only when the licence package is installed and signed with
		// the same key; a missing package gives no match.
		int sigMatch = pkgMgr.checkSignatures(context.getPackageName(),
				LICENSE_APP_PACKAGE_NAME);
		if (sigMatch == PackageManager.SIGNATURE_MATCH) {

			payed_version = true;
		} else {
			payed_version = false;
		}

		// Must come before the views are set up, because text_size and digits_max are used below.
		getPrefs();

		if (payed_version) {
			setContentView(R.layout.main_donate);
		} else {
			setContentView(R.layout.main);
			// The free layout carries an ad banner, loaded with a request that marks the listed
			// devices as test devices.
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("6EC0BAA902B86BD740A9B65E4463BE97")
					.addTestDevice("2D666DA454148287FA1840A591319274")
					.addTestDevice("D1BA0A771F6F2E94E7016BDE3C996467").build();
			mAdView.loadAd(adRequest);
		}

		vibrat = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		// A fresh staging list and adapter are created on every call, so only the rows read back
		// from preferences reappear.
		m_Tippi = new ArrayList<Tippi>();

		a_Tippi = new TippiAdapter(this, R.layout.tippstreifen, m_Tippi);

		ListView mainList = (ListView) findViewById(R.id.main_list);

		// Both pages show the same adapter, so each added row appears on both lists.
		mainList.setAdapter(a_Tippi);

		ListView vollList = (ListView) findViewById(R.id.voll_list);

		vollList.setAdapter(a_Tippi);

		summen = (TextView) findViewById(R.id.summen);

		// text_size was set by getPrefs above.
		summen.setTextSize(text_size);

		voll_summen = (TextView) findViewById(R.id.voll_summen);

		eingabe_2 = (TextView) findViewById(R.id.eingabe);

		eingabe_2.setTextSize(text_size);

		// BEFEHLE UM GESPEICHERTE WERTE UND ZUSTÄNDE VOR DEM EINLESEN ZU
		// LÖSCHEN

		werteNullen();

		// WERTE EINLESEN UND IN DIE VARIABLEN SCHREIBEN

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// The restored values overwrite the zeros that werteNullen set just before. The total text
		// is shown exactly as it was saved, already formatted.
		summen.setText(prefs.getString("str_summen", "0"));

		c = prefs.getInt("c", 0);

		// Operands that were never saved come back as empty strings, not "0"; the × and ÷ branch
		// of the result key skips its work while either one is empty.
		o1 = prefs.getString("o1", "");

		o2 = prefs.getString("o2", "");

		operator = prefs.getString("operator", "+");

		puffer = prefs.getString("puffer", "0");

		// The running total was saved as plain BigDecimal text, so it parses back exactly.
		String str_d_zwischen = prefs.getString("str_d_zwischen", "0");

		d_zwischen = new BigDecimal(str_d_zwischen);

		// BEFEHLE ZUM EINLESEN DER TEXTE ZUM BEFÜLLEN DER TIPPLISTE AB HIER

		String str_werte = prefs.getString("str_werte", null);

		String str_itemses = prefs.getString("str_itemses", null);

		// Three parallel strings written by onPause, separated by ';', with one token per tape row
		// for the number, label and operator columns.
		String str_operatores = prefs.getString("str_operatores", null);

		StringTokenizer st_werte, st_itemses, st_operatores;

		// A missing string still gets a tokenizer over a single space so that the variable is set;
		// rows are read only when all three strings are present.
		if (str_werte != null) {
			st_werte = new StringTokenizer(str_werte, ";");
		}

		else {
			st_werte = new StringTokenizer(" ", ";");
		}

		if (str_itemses != null) {
			st_itemses = new StringTokenizer(str_itemses, ";");
		}

		else {
			st_itemses = new StringTokenizer(" ", ";");
		}

		if (str_operatores != null) {
			st_operatores = new StringTokenizer(str_operatores, ";");
		}

		else {
			st_operatores = new StringTokenizer(" ", ";");
		}

		// Loops on the number tokens and takes one label and one operator per row. onPause writes
		// a space for each empty field because StringTokenizer skips empty tokens, and that keeps
		// the three token counts equal.
		if (str_werte != null && str_itemses != null && str_operatores != null) {
			while (st_werte.hasMoreTokens()) {

				String werti = st_werte.nextToken();

				String itemsi = st_itemses.nextToken();

				String operatori = st_operatores.nextToken();

				try {

					item = itemsi;

					zeichen = operatori;

					zahl = werti;

					// Each row is staged alone and added at once by returnRes. Its raw value is
					// "0", so restored rows lose their sign for the red colouring in sendEmail and
					// dateiManager.
					m_Tippi = new ArrayList<Tippi>();
					Tippi t1 = new Tippi();
					t1.setreineZahl("0");
					t1.setItem(item);

					t1.setOperator(zeichen);

					t1.setZahl(zahl);

					m_Tippi.add(t1);

				} catch (Exception e) {
					Log.e("BACKGROUND_PROC", e.getMessage());
				}

				runOnUiThread(returnRes);

			}
		}

		// At 250 rows or more, a dialog asks whether to clear the tape.
		if (a_Tippi.getCount() >= 250) {

			tippi_wirdzugross();

		}

		// DEKLARIERE BUTTONS

		Button bf1 = (Button) findViewById(R.id.bf1);

		Button bVoll = (Button) findViewById(R.id.bvoll);

		Button bTastatur = (Button) findViewById(R.id.btastatur);

		Button bBack = (Button) findViewById(R.id.bback);

		// Tints the key background. LightingColorFilter multiplies each colour channel by the
		// given colour and adds nothing.
		bBack.getBackground().setColorFilter(
				new LightingColorFilter(getResources().getColor(
						R.color.orange_l), 0));
		bBack.setTextColor(getResources().getColor(R.color.white));

		Button b7 = (Button) findViewById(R.id.b7);

		Button b8 = (Button) findViewById(R.id.b8);

		Button b9 = (Button) findViewById(R.id.b9);

		Button bMinus = (Button) findViewById(R.id.bminus);

		bMinus.getBackground().setColorFilter(
				new LightingColorFilter(getResources().getColor(R.color.orange),
						0));
		bMinus.setTextColor(getResources().getColor(R.color.white));

		Button bf3 = (Button) findViewById(R.id.bf3);

		Button b4 = (Button) findViewById(R.id.b4);

		Button b5 = (Button) findViewById(R.id.b5);

		Button b6 = (Button) findViewById(R.id.b6);

		Button bPlus = (Button) findViewById(R.id.bplus);

		bPlus.getBackground().setColorFilter(
				new LightingColorFilter(getResources().getColor(R.color.blue),
						0));
		bPlus.setTextColor(getResources().getColor(R.color.white));

		Button bMal = (Button) findViewById(R.id.bmal);

		Button b1 = (Button) findViewById(R.id.b1);

		Button b2 = (Button) findViewById(R.id.b2);

		Button b3 = (Button) findViewById(R.id.b3);

		Button bGeteilt = (Button) findViewById(R.id.bgeteilt);

		Button b0 = (Button) findViewById(R.id.b0);

		Button b00 = (Button) findViewById(R.id.b00);

		Button bP = (Button) findViewById(R.id.bp);

		// The decimal key shows the locale separator, while the raw entry always stores '.'.
		bP.setText(String.valueOf(dezi));

		Button bErgebnis = (Button) findViewById(R.id.bergebnis);

		// BUTTONKLICKS DEFINIEREN

		bf1.setOnClickListener(new OnClickListener() {

			// Runs the favourite function chosen in settings after the optional vibration.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				// Values 0 and 8 both open settings; any value outside 0 to 8 does nothing.
				switch (fav1) {

				case 0:

					settings();

					break;

				case 1:

					clear_tippi();

					break;

				case 2:

					// Copies the typed entry after division by kaufmansdevisor, or the last value
					// puffer when nothing is typed. Example: in cent mode with two places, typed
					// 1234 becomes 12.34 and is formatted with at least digits_max and at most 9
					// decimals.
					String cliptext = puffer;

					if (!eingabe_verdeckt.equals("0")) {

						BigDecimal number = new BigDecimal(eingabe_verdeckt);

						BigDecimal d_kaufmansdevisor = new BigDecimal(
								kaufmansdevisor);

						cliptext = String.valueOf(number
								.divide(d_kaufmansdevisor));

					}

					NumberFormat nf = NumberFormat.getNumberInstance();

					DecimalFormat df = (DecimalFormat) nf;

					DecimalFormatSymbols symbols = df
							.getDecimalFormatSymbols();

					df.setDecimalFormatSymbols(symbols);

					df.setGroupingSize(3);

					df.setMaximumFractionDigits(digits);

					df.setMinimumFractionDigits(digits_max);

					BigDecimal number = new BigDecimal(cliptext);

					cliptext = df.format(number);

					toClipboard(context, cliptext);

					break;

				case 3:

					steuerBerechnungen();

					break;

				case 4:

					enterText();

					break;

				case 5:

					// The file manager and mail need the paid version; otherwise a dialog offers
					// the market or the info screen.
					if (payed_version) {

						dateiManager();

					} else {

						payedOnly();

					}

					break;

				case 6:

					if (payed_version) {

						sendEmail();

					} else {

						payedOnly();

					}

					break;

				case 7:

					kassensturz();

					break;

				case 8:

					settings();

					break;

				default:

					break;

				}

			}

		});

		bVoll.setOnClickListener(new OnClickListener() {

			// Switches to the full-tape page, copies the total text across and then re-reads
			// settings through onStart.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_add();
				}

				voll_summen.setText(String.valueOf(summen.getText()));

				flipper.setInAnimation(showSecondView());

				flipper.setOutAnimation(hideFirstView());

				flipper.showNext();

				onStart();

			}

		});

		// A long press runs favourite fav2 and consumes the event; an unknown value returns false
		// and leaves the event unconsumed.
		bVoll.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View view) {

				boolean lreturn = false;

				switch (fav2) {

				case 0:

					settings();

					lreturn = true;

					break;

				case 1:

					clear_tippi();

					lreturn = true;

					break;

				case 2:

					// Same copy steps as on the bf1 key.
					String cliptext = puffer;

					if (!eingabe_verdeckt.equals("0")) {

						BigDecimal number = new BigDecimal(eingabe_verdeckt);

						BigDecimal d_kaufmansdevisor = new BigDecimal(
								kaufmansdevisor);

						cliptext = String.valueOf(number
								.divide(d_kaufmansdevisor));

					}

					NumberFormat nf = NumberFormat.getNumberInstance();

					DecimalFormat df = (DecimalFormat) nf;

					DecimalFormatSymbols symbols = df
							.getDecimalFormatSymbols();

					df.setDecimalFormatSymbols(symbols);

					df.setGroupingSize(3);

					df.setMaximumFractionDigits(digits);

					df.setMinimumFractionDigits(digits_max);

					BigDecimal number = new BigDecimal(cliptext);

					cliptext = df.format(number);

					toClipboard(context, cliptext);

					lreturn = true;

					break;

				case 3:

					steuerBerechnungen();

					lreturn = true;

					break;

				case 4:

					enterText();

					lreturn = true;

					break;

				case 5:

					if (payed_version) {

						dateiManager();

						lreturn = true;

					} else {

						payedOnly();

						lreturn = true;

					}

					break;

				case 6:

					if (payed_version) {

						sendEmail();

						lreturn = true;

					} else {

						payedOnly();

						lreturn = true;

					}

					break;

				case 7:

					kassensturz();

					lreturn = true;

					break;

				case 8:

					settings();

					lreturn = true;

					break;

				default:

					lreturn = false;

					break;

				}

				return lreturn;

			}

		});

		bTastatur.setOnClickListener(new OnClickListener() {

			// Returns to the keypad page with the mirror-image animations, then re-reads settings.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_add();
				}

				flipper.setInAnimation(showFirstView());

				flipper.setOutAnimation(hideSecondView());

				flipper.showNext();

				onStart();

			}

		});

		bBack.setOnClickListener(new OnClickListener() {

			// Backspace on the raw entry. Removing the decimal point ends decimal mode and brings
			// back the cent divisor, and removing the last character resets the entry to "0". With
			// nothing typed, the key clears the pending operator instead.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				if (!eingabe_verdeckt.equals("0")) {

					int eingabelänge = eingabe_verdeckt.length();

					if (eingabelänge > 0) {

						// The last character is '.', so decimal mode ends before the character is
						// dropped, and the reformat below treats the rest as a whole number.
						// Example: "12." becomes "12", and in two-place cent mode the display then
						// shows 0.12.
						if (eingabe_verdeckt.subSequence(
								eingabe_verdeckt.length() - 1,
								eingabe_verdeckt.length())
								.equals(".")) {

							gleitkomma = false;

							if (eingabemethode) {

								kaufmansdevisor = Math.pow(10,
										Double.parseDouble(stellen_max));

							}

						}

						// Only one character is left, so the entry returns to the empty "0".
						if (eingabelänge == 1) {

							eingabe_verdeckt = "0";

							gleitkomma = false;

							if (eingabemethode) {

								kaufmansdevisor = Math.pow(10,
										Double.parseDouble(stellen_max));

							}

							anzeigeHinzu();

						}

						else {

							eingabe_verdeckt = (String) eingabe_verdeckt
									.subSequence(0,
											eingabe_verdeckt.length() - 1);

							// Still in decimal mode: the display was built by appending
							// characters, so its last character is cut as well. Example: "12.5"
							// becomes "12.".
							if (gleitkomma) {

								anzeigeWeg();

							}

							else {

								anzeigeHinzu();

							}

						}

					}

					else {

						eingabe_verdeckt = "0";

						gleitkomma = false;

						if (eingabemethode) {

							kaufmansdevisor = Math.pow(10,
									Double.parseDouble(stellen_max));

						}

						anzeigeHinzu();

					}

				}

				else {

					// Nothing is typed, so the key drops a pending × or ÷ by setting the operator
					// back to +.
					operator = "+";

					zeichen = operator;

					gleitkomma = false;

					if (eingabemethode) {

						kaufmansdevisor = Math.pow(10,
								Double.parseDouble(stellen_max));

					}

					eingabe_verdeckt = "0";

					eingabe_2.setText(eingabe_verdeckt);

				}

			}

		});

		bBack.setOnLongClickListener(new OnLongClickListener() {

			// A long press clears the whole entry and the pending operator in one step, without
			// vibration.
			public boolean onLongClick(View view) {

				if (sound) {
					sound_button();
				}

				operator = "+";

				zeichen = operator;

				gleitkomma = false;

				if (eingabemethode) {

					kaufmansdevisor = Math.pow(10,
							Double.parseDouble(stellen_max));

				}

				eingabe_verdeckt = "0";

				eingabe_2.setText(eingabe_verdeckt);

				return true;

			}

		});

		bf3.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				// Runs favourite fav3 with the same choices as the bf1 key.
				switch (fav3) {

				case 0:

					settings();

					break;

				case 1:

					clear_tippi();

					break;

				case 2:

					String cliptext = puffer;

					if (!eingabe_verdeckt.equals("0")) {

						BigDecimal number = new BigDecimal(eingabe_verdeckt);

						BigDecimal d_kaufmansdevisor = new BigDecimal(
								kaufmansdevisor);

						cliptext = String.valueOf(number
								.divide(d_kaufmansdevisor));

					}

					NumberFormat nf = NumberFormat.getNumberInstance();

					DecimalFormat df = (DecimalFormat) nf;

					DecimalFormatSymbols symbols = df
							.getDecimalFormatSymbols();

					df.setDecimalFormatSymbols(symbols);

					df.setGroupingSize(3);

					df.setMaximumFractionDigits(digits);

					df.setMinimumFractionDigits(digits_max);

					BigDecimal number = new BigDecimal(cliptext);

					cliptext = df.format(number);

					toClipboard(context, cliptext);

					break;

				case 3:

					steuerBerechnungen();

					break;

				case 4:

					enterText();

					break;

				case 5:

					if (payed_version) {
						dateiManager();
					} else {
						payedOnly();
					}

					break;

				case 6:

					if (payed_version) {
						sendEmail();
					} else {
						payedOnly();
					}

					break;

				case 7:

					kassensturz();

					break;

				case 8:

					settings();

					break;

				default:

					break;

				}

			}

		});

		// × and ÷ store the first operand at once; the result key finishes the operation.
		bMal.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				malrechnen();

			}

		});

		bGeteilt.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				geteiltrechnen();

			}

		});

		b0.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// The zero key appends only after a non-zero digit or a decimal point, so leading
				// zeros never enter the raw entry.
				letzte_taste = "0";

				if (!eingabe_verdeckt.equals("0") && !gleitkomma) {

					int eingabelänge = eingabe_verdeckt.length();

					if (eingabelänge >= max_länge) {
						max_eingabelänge();
					} else {
						eingabe_verdeckt = eingabe_verdeckt + letzte_taste;

						anzeigeHinzu();
					}

				}

				// After a decimal point, zeros are always kept, up to max_länge characters.
				if (gleitkomma) {

					int eingabelänge = eingabe_verdeckt.length();

					if (eingabelänge >= max_länge) {
						max_eingabelänge();
					} else {
						eingabe_verdeckt = eingabe_verdeckt + letzte_taste;

						anzeigeHinzu();
					}

				}

			}

		});

		b00.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// Same rules as the zero key, but two zeros are appended in one step.
				letzte_taste = "00";

				if (!eingabe_verdeckt.equals("0") && !gleitkomma) {

					int eingabelänge = eingabe_verdeckt.length();

					if (eingabelänge >= max_länge) {
						max_eingabelänge();
					} else {
						eingabe_verdeckt = eingabe_verdeckt + letzte_taste;

						anzeigeHinzu();
					}

				}

				if (gleitkomma) {

					int eingabelänge = eingabe_verdeckt.length();

					if (eingabelänge >= max_länge) {
						max_eingabelänge();
					} else {
						eingabe_verdeckt = eingabe_verdeckt + letzte_taste;

						anzeigeHinzu();
					}

				}

			}

		});

		b1.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// Digits 1 to 9 all go through zahlHinzu; only letzte_taste differs between them.
				letzte_taste = "1";

				zahlHinzu();

			}

		});

		b2.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "2";

				zahlHinzu();

			}

		});

		b3.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "3";

				zahlHinzu();

			}

		});

		b4.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "4";

				zahlHinzu();

			}

		});

		b5.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "5";

				zahlHinzu();

			}

		});

		b6.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "6";

				zahlHinzu();

			}

		});

		b7.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "7";

				zahlHinzu();

			}

		});

		b8.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				letzte_taste = "8";

				zahlHinzu();

			}

		});

		b9.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					 sound_button();
				}

				letzte_taste = "9";

				zahlHinzu();

			}

		});

		// Adds the entry to the running total and writes a numbered row. Example with two fixed
		// places: typing 5 after a total of 10.00 sets o1 to 5.00 and d_zwischen to 15.00, and the
		// row reads "n + 5.00".
		bPlus.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// The label number counts the entries since the last total.
				c = c + 1;

				item = String.valueOf(c);

				operator = "+";

				zeichen = operator;

				// With nothing typed, the last value is used, so pressing + again adds it once
				// more.
				o1 = puffer;

				if (!eingabe_verdeckt.equals("0")) {

					// The entry is converted from cent digits and also becomes the new last value.
					BigDecimal number = new BigDecimal(eingabe_verdeckt);

					BigDecimal d_kaufmansdevisor = new BigDecimal(
							kaufmansdevisor);

					number = number.divide(d_kaufmansdevisor);

					o1 = String.valueOf(number);

					puffer = String.valueOf(number);

				}

				int dig;

				if (digits_max == 0) {
					dig = digits;
				} else {
					dig = digits_max;
				}

				// Example: dig 2 turns 1.005 into 1.01. If no decimal places are configured, 9 are
				// kept.
				BigDecimal number = new BigDecimal(o1).setScale(dig, BigDecimal.ROUND_HALF_UP);

				o1 = String.valueOf(number);

				d_o1 = new BigDecimal(o1);

				// The sum stays exact in BigDecimal; only the display is limited.
				d_o2 = d_zwischen;

				d_zwischen = d_o2.add(d_o1);

				String wert = String.valueOf(d_zwischen);

				int eingabelänge = wert.length();

				// The length of the plain BigDecimal text decides overflow. The total itself keeps
				// its value and is shown again once it fits. Example: with a limit of 16,
				// 1234567890123.00 has 16 characters and shows the too-large message.
				if (eingabelänge >= max_länge_erg) {

					summen.setText(getResources().getString(R.string.e_zahlzugross));

				}

				else {

					NumberFormat nf = NumberFormat.getNumberInstance();

					DecimalFormat df = (DecimalFormat) nf;

					DecimalFormatSymbols symbols = df
							.getDecimalFormatSymbols();

					df.setDecimalFormatSymbols(symbols);

					df.setGroupingSize(3);

					if (digits_max == 0) {
						df.setMaximumFractionDigits(digits);
					} else {
						df.setMaximumFractionDigits(digits_max);
					}

					df.setMinimumFractionDigits(digits_max);

					BigDecimal number1 = new BigDecimal(wert);

					wert = df.format(number1);

					summen.setText(wert);

				}

				// The number column gets the operand already rounded to dig places.
				zahl = o1;

				eingabe_verdeckt = "0";

				eingabe_2.setText(eingabe_verdeckt);

				gleitkomma = false;

				// The cent divisor is set back for the next entry, because a typed decimal point
				// may have set it to 1.
				if (eingabemethode) {

					kaufmansdevisor = Math.pow(10,
							Double.parseDouble(stellen_max));

				}

				// Writes the row from item, zeichen and zahl and then clears those fields.
				getTippi();

			}

		});

		bMinus.setOnClickListener(new OnClickListener() {

			// Same steps as +, but subtracts. The − operator also marks the row red in mail and
			// file exports.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				c = c + 1;

				item = String.valueOf(c);

				operator = "-";

				zeichen = operator;

				o1 = puffer;

				if (!eingabe_verdeckt.equals("0")) {

					BigDecimal number = new BigDecimal(eingabe_verdeckt);

					BigDecimal d_kaufmansdevisor = new BigDecimal(
							kaufmansdevisor);

					number = number.divide(d_kaufmansdevisor);

					o1 = String.valueOf(number);

					puffer = String.valueOf(number);

				}

				int dig;

				if (digits_max == 0) {
					dig = digits;
				} else {
					dig = digits_max;
				}

				BigDecimal number = new BigDecimal(o1).setScale(dig, BigDecimal.ROUND_HALF_UP);

				o1 = String.valueOf(number);

				d_o1 = new BigDecimal(o1);

				d_o2 = d_zwischen;

				// The subtraction is exact, and the result can be negative.
				d_zwischen = d_o2.subtract(d_o1);

				String wert = String.valueOf(d_zwischen);

				int eingabelänge = wert.length();

				if (eingabelänge >= max_länge_erg) {

					summen.setText(getResources().getString(R.string.e_zahlzugross));

				}

				else {

					NumberFormat nf = NumberFormat.getNumberInstance();

					DecimalFormat df = (DecimalFormat) nf;

					DecimalFormatSymbols symbols = df
							.getDecimalFormatSymbols();

					df.setDecimalFormatSymbols(symbols);

					df.setGroupingSize(3);

					if (digits_max == 0) {
						df.setMaximumFractionDigits(digits);
					} else {
						df.setMaximumFractionDigits(digits_max);
					}

					df.setMinimumFractionDigits(digits_max);

					BigDecimal number1 = new BigDecimal(wert);

					wert = df.format(number1);

					summen.setText(wert);

				}

				zahl = o1;

				eingabe_verdeckt = "0";

				eingabe_2.setText(eingabe_verdeckt);

				gleitkomma = false;

				if (eingabemethode) {

					kaufmansdevisor = Math.pow(10,
							Double.parseDouble(stellen_max));

				}

				getTippi();

			}

		});

		bP.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// A second decimal point in the same entry is ignored.
				if (!gleitkomma) {

					// In cent mode, the decimal point switches to literal entry: the digits typed
					// so far are shown undivided and the divisor becomes 1. Example: typing 12 and
					// then the point shows "12.", and the entry means 12, not 0.12.
					if (eingabemethode) {

						NumberFormat nf = NumberFormat.getNumberInstance();

						DecimalFormat df = (DecimalFormat) nf;

						DecimalFormatSymbols symbols = df
								.getDecimalFormatSymbols();

						df.setDecimalFormatSymbols(symbols);

						df.setGroupingSize(3);

						BigDecimal number = new BigDecimal(eingabe_verdeckt);

						eingabe_2.setText(df.format(number));

						kaufmansdevisor = 1;

					}

					// A point typed first gives "0." so that the raw text stays parseable.
					if (eingabe_verdeckt.equals("0")) {

						eingabe_verdeckt = "0.";

						eingabe_2.setText("0" + String.valueOf(dezi));

					} else {

						eingabe_verdeckt = eingabe_verdeckt + ".";

						eingabe_2.setText(eingabe_2.getText()
								+ String.valueOf(dezi));

					}

					gleitkomma = true;

				}

			}

		});

		bErgebnis.setOnLongClickListener(new OnLongClickListener() {

			// A long press writes a subtotal row marked * without resetting the total or the
			// counter. It does nothing while × or ÷ is pending.
			public boolean onLongClick(View view) {

				if (sound) {
					sound_button();
				}

				if (operator.equals("÷") || operator.equals("×")) {
				}

				else {

					item = getResources().getString(R.string.s_erg);

					zeichen = "*";

					// The subtotal becomes the last value, so the next operation can reuse it.
					o2 = String.valueOf(d_zwischen);

					puffer = String.valueOf(d_zwischen);

					zahl = o2;

					eingabe_verdeckt = "0";

					eingabe_2.setText(eingabe_verdeckt);

					gleitkomma = false;

					if (eingabemethode) {

						kaufmansdevisor = Math.pow(10,
								Double.parseDouble(stellen_max));

					}

					getTippi();

				}

				return true;

			}

		});

		bErgebnis.setOnClickListener(new OnClickListener() {

			// Finishes the pending operation. For + and − it writes the total row marked *** and a
			// blank row, then resets the total and the counter. For × and ÷ it writes the second
			// operand and the result as two rows.
			public void onClick(View view) {

				if (vibr) {
					vibrat.vibrate(vib);
				}

				if (sound) {
					sound_button();
				}

				// The typed entry becomes the second operand; with nothing typed it is 0.
				BigDecimal number = new BigDecimal(eingabe_verdeckt);

				BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

				number = number.divide(d_kaufmansdevisor);

				o2 = String.valueOf(number);

				// Digits typed but not yet entered with + or − do not go into the total; the entry
				// is cleared below.
				if (operator.equals("+") || operator.equals("-")) {

					zahl = String.valueOf(d_zwischen);

					puffer = String.valueOf(d_zwischen);

					item = getResources().getString(R.string.s_sum);

					zeichen = "***";

					// The blank second row separates totals on the tape.
					item2 = " ";

					zeichen2 = " ";

					zahl2 = " ";

					getTippi();

					// The counter and the total restart, while o1 and puffer keep the finished
					// total for a following × or ÷.
					c = 0;

					zahl = "";

					item = "";

					eingabe_verdeckt = "0";

					eingabe_2.setText(eingabe_verdeckt);

					gleitkomma = false;

					if (eingabemethode) {

						kaufmansdevisor = Math.pow(10,
								Double.parseDouble(stellen_max));

					}

					operator = "";

					zeichen = operator;

					operator = "+";

					o1 = String.valueOf(d_zwischen);

					o2 = "0";

					// The display then shows zero with digits_max places, for example 0.00.
					d_zwischen = d_null;

					String wert = String.valueOf(d_zwischen);

					int eingabelänge = wert.length();

					if (eingabelänge >= max_länge_erg) {

						summen.setText(getResources().getString(R.string.e_zahlzugross));

					}

					else {

						NumberFormat nf = NumberFormat.getNumberInstance();

						DecimalFormat df = (DecimalFormat) nf;

						DecimalFormatSymbols symbols = df
								.getDecimalFormatSymbols();

						df.setDecimalFormatSymbols(symbols);

						df.setGroupingSize(3);

						if (digits_max == 0) {
							df.setMaximumFractionDigits(digits);
						} else {
							df.setMaximumFractionDigits(digits_max);
						}

						df.setMinimumFractionDigits(digits_max);

						BigDecimal numberE = new BigDecimal(wert);

						wert = df.format(numberE);

						summen.setText(wert);

					}

				}

				else {

					// An empty operand, as after a restore without saved values, makes the key do
					// nothing.
					if ((o2.equals("") || o1.equals(""))) {
					}

					else {

						if (operator.equals("÷")) {

							// The divisor is tested through its double text. Zero gives "0.0",
							// which shows the division-by-zero message, clears the entry and
							// leaves ÷ pending.
							d_punkt_zwischen = new BigDecimal(o2);

							du_punkt_zwischen = d_punkt_zwischen.doubleValue();

							o2 = String.valueOf(du_punkt_zwischen);

							if (o2.equals(String.valueOf(d_null))
									|| o2.equals("0.0")) {

								e_divdurchnull();

								eingabe_verdeckt = "0";

								eingabe_2.setText(eingabe_verdeckt);

								gleitkomma = false;

								if (eingabemethode) {

									kaufmansdevisor = Math.pow(10,
											Double.parseDouble(stellen_max));

								}

							}

							else {

								item = "";

								zeichen = "÷";

								zahl = o2;

								d_o1 = new BigDecimal(o1);

								d_o2 = new BigDecimal(o2);

								// The quotient is rounded half up to `digits` places and then
								// stored through double. Example: 10 ÷ 3 gives 3.333333333, which
								// becomes the new last value.
								d_punkt_zwischen = d_o1
										.divide(d_o2, digits, BigDecimal.ROUND_HALF_UP);

								du_punkt_zwischen = d_punkt_zwischen
										.doubleValue();

								zahl2 = String.valueOf(du_punkt_zwischen);

								puffer = String.valueOf(du_punkt_zwischen);

								d_punkt_zwischen = d_null;

								du_punkt_zwischen = 0;

								item2 = getResources().getString(R.string.s_erg);

								zeichen2 = "÷ =";

								eingabe_verdeckt = "0";

								eingabe_2.setText(eingabe_verdeckt);

								gleitkomma = false;

								if (eingabemethode) {

									kaufmansdevisor = Math.pow(10,
											Double.parseDouble(stellen_max));

								}

								// The operator returns to + so that the next + or − adds to the
								// running total, which the division left unchanged.
								operator = "+";

								getTippi();

							}

						}

						else if (operator.equals("×")) {

							item = "";

							zeichen = "×";

							zahl = o2;

							d_o1 = new BigDecimal(o1);

							d_o2 = new BigDecimal(o2);

							// The product is exact because BigDecimal multiplication keeps all
							// decimal places; for example, 1.5 × 2.25 = 3.375. Only the display
							// formatting limits the digits shown.
							d_punkt_zwischen = d_o2.multiply(d_o1);

							zahl2 = String.valueOf(d_punkt_zwischen);

							puffer = String.valueOf(d_punkt_zwischen);

							d_punkt_zwischen = d_null;

							item2 = getResources().getString(R.string.s_erg);

							zeichen2 = "× =";

							eingabe_verdeckt = "0";

							eingabe_2.setText(eingabe_verdeckt);

							gleitkomma = false;

							if (eingabemethode) {

								kaufmansdevisor = Math.pow(10,
										Double.parseDouble(stellen_max));

							}

							operator = "+";

							getTippi();

						}

					}

				}

			}

		});

	}

	/**
	 * Starts a division. The typed entry, or the last value, becomes the dividend o1 and is
	 * written as a row with a blank operator column.
	 */
	protected void geteiltrechnen() {

		item = "";

		operator = "÷";

		zeichen = " ";

		o1 = puffer;

		if (!eingabe_verdeckt.equals("0")) {

			BigDecimal number = new BigDecimal(eingabe_verdeckt);

			BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

			o1 = String.valueOf(number.divide(d_kaufmansdevisor));

		}

		zahl = o1;

		eingabe_verdeckt = "0";

		eingabe_2.setText(eingabe_verdeckt);

		gleitkomma = false;

		if (eingabemethode) {

			kaufmansdevisor = Math.pow(10, Double.parseDouble(stellen_max));

		}

		// A zero dividend, "0" or "0.0", writes no row, but it still becomes o1.
		if (!zahl.equals("0") && !zahl.equals("0.0")) {

			getTippi();

		}

	}

	/**
	 * Starts a multiplication with the same steps as geteiltrechnen.
	 */
	protected void malrechnen() {

		item = "";

		operator = "×";

		zeichen = " ";

		o1 = puffer;

		if (!eingabe_verdeckt.equals("0")) {

			BigDecimal number = new BigDecimal(eingabe_verdeckt);

			BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

			o1 = String.valueOf(number.divide(d_kaufmansdevisor));

		}

		zahl = o1;

		eingabe_verdeckt = "0";

		eingabe_2.setText(eingabe_verdeckt);

		gleitkomma = false;

		if (eingabemethode) {

			kaufmansdevisor = Math.pow(10, Double.parseDouble(stellen_max));

		}

		// Only the exact text "0" keeps the row off the tape.
		if (!zahl.equals("0")) {

			getTippi();

		}

	}

	/**
	 * Dialog that the user cannot cancel by tapping outside it; the first button clears the tape,
	 * and the second keeps it.
	 */
	private void tippi_wirdzugross() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle(getResources().getString(R.string.s_eingabe));

		alt_bld.setMessage(getResources().getString(R.string.s_tippi_zu_gross))
				.setCancelable(false);

		alt_bld.setPositiveButton(getResources().getString(R.string.s_loeschen),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						clear_tippi();

					}

				});

		alt_bld.setNegativeButton(getResources().getString(R.string.s_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}

				});

		alt_bld.show();

	}

	/**
	 * Click sound for digit, operator and edit keys.
	 */
	protected void sound_button() {

		SoundManager.playSound(1, 1);

	}

	/**
	 * Sound played when a row is added or a page is flipped.
	 */
	protected void sound_add() {

		SoundManager.playSound(2, 1);

	}

	/**
	 * Sound played when the tape is cleared.
	 */
	private void sound_clear() {

		SoundManager.playSound(3, 1);

	}

	/**
	 * Releases the sounds loaded in onCreate.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		SoundManager.cleanup();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Settings are re-read each time the activity starts, and also whenever a handler calls
	 * onStart directly, such as after a page flip or the return from settings.
	 */
	@Override
	public void onStart() {

		super.onStart();

		getPrefs();

	}

	/**
	 * Saves the tape and the calculator state so that setupViews can rebuild them after a restart
	 * or a configuration change.
	 */
	@Override
	public void onPause() {

		super.onPause();

		ArrayList<Tippi> mailList = new ArrayList<Tippi>();

		// HOLEN DES ARRAYLIST VON DER ANWENDUNG

		Tippi t1;

		// Rows are copied out of the adapter in display order.
		int anzahl_zeilen = a_Tippi.getCount();

		for (int i = 0; i < anzahl_zeilen; i++) {

			t1 = a_Tippi.getItem(i);

			mailList.add(t1);

		}

		// LÄNGE BERECHNEN VON DER ARRAYLIST

		int listCount = mailList.size();

		StringBuilder sb_werte = new StringBuilder();

		StringBuilder sb_itemses = new StringBuilder();

		StringBuilder sb_operatores = new StringBuilder();

		Tippi ap;

		String werte, itemses, operatores;

		// ARRAYLIST HINZUFÜGEN

		for (int i = 0; i < listCount; i++) {

			ap = mailList.get(i);

			werte = ap.getZahl();

			// A null or empty field becomes a single space. StringTokenizer would otherwise drop
			// it, and the three columns would no longer line up on restore.
			if (werte == null || werte.equals("")) {
				werte = " ";
			}

			itemses = ap.getItem();

			if (itemses == null || itemses.equals("")) {
				itemses = " ";
			}

			operatores = ap.getOperator();

			if (operatores == null || operatores.equals("")) {
				operatores = " ";
			}

			// Each field ends with ';', so n rows produce n tokens in each of the three strings.
			sb_werte.append(werte).append(";");

			sb_itemses.append(itemses).append(";");

			sb_operatores.append(operatores).append(";");

		}

		// LESEN/SCHREIBEN VON DEN EINSTELLUNGEN OBJEKT
		// Get Preferences object for the common prefs file
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// Get an Editor object for our changes to prefs
		SharedPreferences.Editor editor = prefs.edit();

		// Use Editor object to write data to the prefs
		// Feld für Zahlen

		String str_werte = sb_werte.toString();

		String str_itemses = sb_itemses.toString();

		String str_operatores = sb_operatores.toString();

		editor.putString("str_werte", str_werte);

		editor.putString("str_itemses", str_itemses);

		editor.putString("str_operatores", str_operatores);

		// Feld für Summe

		String str_summen = summen.getText().toString();

		// The total is saved as display text; the exact value is stored under str_d_zwischen
		// below.
		editor.putString("str_summen", str_summen);

		editor.putInt("c", c);

		editor.putString("o1", o1);

		editor.putString("o2", o2);

		editor.putString("operator", operator);

		editor.putString("puffer", puffer);

		// Plain BigDecimal text, so setupViews can parse it back without any locale handling.
		String str_d_zwischen = String.valueOf(d_zwischen);

		editor.putString("str_d_zwischen", str_d_zwischen);

		// Save Editor object values
		editor.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.main_menu, menu);

		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * The menu offers the favourite functions plus user info and quit; unknown ids go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean lreturn = false;

		Context context = getApplicationContext();

		switch (item.getItemId()) {

		case R.id.m_user_info:

			userinfo();

			lreturn = true;

			break;

		case R.id.m_settings:

			settings();

			lreturn = true;

			break;

		case R.id.m_clear_tippi:

			clear_tippi();

			lreturn = true;

			break;

		case R.id.m_copy_last_to_clipboard:

			// Same copy steps as on the favourite keys.
			String cliptext = puffer;

			if (!eingabe_verdeckt.equals("0")) {

				BigDecimal number = new BigDecimal(eingabe_verdeckt);

				BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

				cliptext = String.valueOf(number.divide(d_kaufmansdevisor));

			}

			NumberFormat nf = NumberFormat.getNumberInstance();

			DecimalFormat df = (DecimalFormat) nf;

			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

			df.setDecimalFormatSymbols(symbols);

			df.setGroupingSize(3);

			df.setMaximumFractionDigits(digits);

			df.setMinimumFractionDigits(digits_max);

			BigDecimal number = new BigDecimal(cliptext);

			cliptext = df.format(number);

			toClipboard(context, cliptext);

			lreturn = true;

			break;

		case R.id.m_steuerberechnungen:

			steuerBerechnungen();

			lreturn = true;

			break;

		case R.id.m_enter_text:

			enterText();

			lreturn = true;

			break;

		case R.id.m_dateimanager:

			if (payed_version) {

				dateiManager();

				lreturn = true;

			} else {

				payedOnly();

				lreturn = true;

			}

			break;

		case R.id.m_send_mail:

			if (payed_version) {

				sendEmail();

				lreturn = true;

			} else {

				payedOnly();

				lreturn = true;

			}

			break;

		case R.id.m_kassensturz:

			kassensturz();

			lreturn = true;

			break;

		case R.id.m_quit:

			quit();

			lreturn = true;

			break;

		default:

			lreturn = super.onOptionsItemSelected(item);

			break;

		}

		return lreturn;

	}

	/**
	 * Opens the cash-count screen; its rows and sum come back in onActivityResult.
	 */
	private void kassensturz() {

		Intent intent = new Intent(this, Kassensturz.class);
		startActivityForResult(intent, ACTIVITY_KASSE);

	}

	/**
	 * On return from settings, the settings are read again. Tax and cash-count results go into the
	 * entry display and the last value. Other request codes and a null result change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case ACTIVITY_SETTINGS:

			onStart();

			break;

		case ACTIVITY_STEUERN:

			if (data != null) {

				String wert, reiner_wert, rechenart;

				// reiner_wert keeps the plain result text for the tape, while wert is reformatted
				// for display.
				reiner_wert = wert = data.getStringExtra("steuerergebnis");

				rechenart = data.getStringExtra("rechenart");

				BigDecimal number = new BigDecimal(wert);

				// The result becomes the last value, so pressing + next adds it.
				puffer = String.valueOf(number);

				NumberFormat nf = NumberFormat.getNumberInstance();

				DecimalFormat df = (DecimalFormat) nf;

				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

				df.setDecimalFormatSymbols(symbols);

				df.setGroupingSize(3);

				// The result is shown with at most digits_2 and at least digits_max decimal
				// places.
				df.setMaximumFractionDigits(digits_2);

				df.setMinimumFractionDigits(digits_max);

				wert = df.format(number);

				int eingabelänge = wert.length();

				// If the text is too long for the display, the message replaces it and the raw
				// entry stays unchanged; the last value is already set.
				if (eingabelänge >= max_länge_erg) {

					eingabe_2.setText(getResources().getString(
							R.string.e_zahlzugross));

				}

				else {

					eingabe_2.setText(wert);

					// The entry is cleared so that the next operation takes puffer and not older
					// typed digits.
					eingabe_verdeckt = "0";

					// With tax logging on, a row carrying the method text is written first, then a
					// *** row with the result.
					if (editsteuernanzeigen) {

						try {

							item = getResources().getString(R.string.s_steuer);

							zeichen = " ";

							zahl = rechenart;

							// The method row is added directly, without getTippi, because
							// rechenart is text that getTippi could not parse as a number.
							m_Tippi = new ArrayList<Tippi>();
							Tippi t1 = new Tippi();
							t1.setreineZahl("0");
							t1.setItem(item);

							t1.setOperator(zeichen);

							t1.setZahl(zahl);

							m_Tippi.add(t1);

						} catch (Exception e) {
							Log.e("BACKGROUND_PROC", e.getMessage());
						}

						runOnUiThread(returnRes);

						item = getResources().getString(R.string.s_steuer);

						zeichen = "***";

						zahl = reiner_wert;

						item2 = " ";

						zeichen2 = " ";

						zahl2 = " ";

						getTippi();

					}

				}

			}

			break;

		case ACTIVITY_KASSE:

			if (data != null) {

				// Three parallel arrays with one element per row. They must be non-null, and the
				// label and operator arrays must be at least as long as werte.
				String[] werte = data.getStringArrayExtra("kassen_werte");

				String[] itemses = data.getStringArrayExtra("kassen_items");

				String[] operatores = data
						.getStringArrayExtra("kassen_operator");

				String wert = data.getStringExtra("kassen_summe");

				int kassi_length = werte.length;

				for (int i = 0; i < kassi_length; i++) {

					String werti = werte[i];

					String itemsi = itemses[i];

					String operatori = operatores[i];

					try {

						item = itemsi;

						zeichen = operatori;

						zahl = werti;

						m_Tippi = new ArrayList<Tippi>();
						Tippi t1 = new Tippi();
						t1.setreineZahl("0");
						t1.setItem(item);

						t1.setOperator(zeichen);

						t1.setZahl(zahl);

						m_Tippi.add(t1);

					} catch (Exception e) {
						Log.e("BACKGROUND_PROC", e.getMessage());
					}

					runOnUiThread(returnRes);

				}

				// The cash-count sum becomes the last value and is shown in the entry display,
				// formatted like a tax result.
				BigDecimal number = new BigDecimal(wert);

				puffer = String.valueOf(number);

				NumberFormat nf = NumberFormat.getNumberInstance();

				DecimalFormat df = (DecimalFormat) nf;

				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

				df.setDecimalFormatSymbols(symbols);

				df.setGroupingSize(3);

				df.setMaximumFractionDigits(digits_2);

				df.setMinimumFractionDigits(digits_max);

				wert = df.format(number);

				int eingabelänge = wert.length();

				if (eingabelänge >= max_länge_erg) {

					eingabe_2.setText(getResources().getString(
							R.string.e_zahlzugross));

				}

				else {

					eingabe_2.setText(wert);

					eingabe_verdeckt = "0";

				}

				// The sum row is marked $$$ and uses the formatted text or the too-large message,
				// followed by a blank row. Its raw value "0" keeps it black in exports.
				try {

					item = getResources().getString(R.string.s_sum);

					zeichen = "$$$";

					zahl = wert;

					m_Tippi = new ArrayList<Tippi>();

					Tippi t1 = new Tippi();
					t1.setreineZahl("0");
					t1.setItem(item);

					t1.setOperator(zeichen);

					t1.setZahl(zahl);

					m_Tippi.add(t1);

					Tippi t2 = new Tippi();
					t2.setreineZahl("0");
					t2.setItem(" ");

					t2.setOperator(" ");

					t2.setZahl(" ");

					m_Tippi.add(t2);

				} catch (Exception e) {
					Log.e("BACKGROUND_PROC", e.getMessage());
				}

				runOnUiThread(returnRes);

			}

			break;

		default:

			break;

		}

	}

	/**
	 * Drops the last displayed character. Its only caller is the backspace key in decimal mode,
	 * where the display follows the raw entry character by character.
	 */
	private void anzeigeWeg() {

		eingabe_2.setText(eingabe_2.getText().subSequence(0,
				eingabe_2.getText().length() - 1));

	}

	/**
	 * Appends letzte_taste to the raw entry, replacing the empty "0" while no decimal point is
	 * set. Example: "0" with 7 gives "7", and "0." with 7 gives "0.7". An entry of max_länge
	 * characters refuses further digits with a toast.
	 */
	private void zahlHinzu() {

		if (eingabe_verdeckt.equals("0") && !gleitkomma) {

			eingabe_verdeckt = letzte_taste;

			anzeigeHinzu();

		}

		else {

			if (eingabe_verdeckt.length() >= max_länge) {
				max_eingabelänge();
			} else {
				eingabe_verdeckt = eingabe_verdeckt + letzte_taste;

				anzeigeHinzu();
			}

		}

	}

	/**
	 * Refreshes the entry display after the raw entry changed. Before a decimal point, it
	 * reformats the whole number with grouping and the cent division. After a point, it appends
	 * the key text, because reformatting would drop trailing zeros, as in 1.50.
	 */
	private void anzeigeHinzu() {

		if (gleitkomma) {

			if (eingabedezimax) {

				// Counts the decimals typed before the newest key as (length − 1) minus the index
				// after '.'. Example: "1.234" gives 4 − 2 = 2, so with digits_max 2 the new 4 is
				// removed from the entry and the display stays 1.23.
				eingabe_stellen = 0;

				try {
					int eingabelänge = eingabe_verdeckt.length() - 1;
					int lastPeriod = eingabe_verdeckt.lastIndexOf('.') + 1;
					eingabe_stellen = eingabelänge - lastPeriod;
				}

				catch (java.lang.RuntimeException e) {
				}

				// The newest character is removed again, and the display is left as it was.
				if (eingabe_stellen >= digits_max) {

					eingabe_verdeckt = (String) eingabe_verdeckt.subSequence(0,
							eingabe_verdeckt.length() - 1);

				}

				else {

					eingabe_2.setText(eingabe_2.getText() + letzte_taste);

				}

			} else {
				eingabe_2.setText(eingabe_2.getText() + letzte_taste);
			}

		}

		else {

			// Locale format with grouping; cent mode forces digits_max decimals. Example: in cent
			// mode with two places, raw 123456 shows as 1,234.56 in an English locale.
			NumberFormat nf = NumberFormat.getNumberInstance();

			DecimalFormat df = (DecimalFormat) nf;

			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

			df.setDecimalFormatSymbols(symbols);

			df.setGroupingSize(3);

			df.setMinimumFractionDigits(0);

			if (eingabemethode) {

				df.setMinimumFractionDigits(digits_max);

			}

			BigDecimal number = new BigDecimal(eingabe_verdeckt);

			BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

			number = number.divide(d_kaufmansdevisor);

			eingabe_2.setText(df.format(number));

		}

	}

	/**
	 * Turns item, zeichen and zahl, plus the second-row fields when zahl2 is set, into one or two
	 * staged rows. It formats the numbers, clears all six fields and adds the rows through
	 * returnRes. zahl must be plain decimal text; otherwise parsing throws, the exception is
	 * logged and no row is added, and the fields are left as they were.
	 */
	protected void getTippi() {

		try {

			m_Tippi = new ArrayList<Tippi>();
			Tippi t1 = new Tippi();
			// The raw text is kept before formatting, and the exports read it to colour negative
			// values red.
			t1.setreineZahl(zahl);

			int eingabelänge = zahl.length();

			// If the text is too long, the row shows the message while the raw value is kept.
			if (eingabelänge >= max_länge_erg) {

				zahl = getResources().getString(R.string.e_zahlzugross);

			}

			else {

				NumberFormat nf = NumberFormat.getNumberInstance();

				DecimalFormat df = (DecimalFormat) nf;

				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

				df.setDecimalFormatSymbols(symbols);

				df.setGroupingSize(3);

				df.setMaximumFractionDigits(digits);

				df.setMinimumFractionDigits(digits_max);

				BigDecimal number = new BigDecimal(zahl);

				zahl = df.format(number);

			}

			t1.setItem(item);

			t1.setOperator(zeichen);

			t1.setZahl(zahl);

			m_Tippi.add(t1);

			if (sound) {
				sound_add();
			}

			// An empty zahl2 means a single row.
			if (!zahl2.equals("")) {

				Tippi t2 = new Tippi();
				t2.setreineZahl(zahl2);

				// A single space marks a blank row and is not formatted.
				if (zahl2.equals(" ")) {
				}

				else {

					int eingabelänge2 = zahl2.length();

					if (eingabelänge2 >= max_länge_erg) {

						zahl2 = getResources().getString(R.string.e_zahlzugross);

					}

					else {

						NumberFormat nf = NumberFormat.getNumberInstance();

						DecimalFormat df = (DecimalFormat) nf;

						DecimalFormatSymbols symbols = df
								.getDecimalFormatSymbols();

						df.setDecimalFormatSymbols(symbols);

						df.setGroupingSize(3);

						df.setMaximumFractionDigits(digits);

						df.setMinimumFractionDigits(digits_max);

						BigDecimal number = new BigDecimal(zahl2);

						zahl2 = df.format(number);

					}

				}

				t2.setItem(item2);

				t2.setOperator(zeichen2);

				t2.setZahl(zahl2);

				m_Tippi.add(t2);

			}

			// The fields are cleared so the next row starts empty; callers set them again before
			// each call.
			zeichen = "";

			zahl = "";

			item = "";

			zeichen2 = "";

			zahl2 = "";

			item2 = "";

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
		}

		runOnUiThread(returnRes);

	}

	/**
	 * Opens the tax screen for the typed entry or, when nothing is typed, for the last value. With
	 * tax logging on, a base row is written first.
	 */
	private void steuerBerechnungen() {

		String steuerbasisbetrag = puffer;

		if (!eingabe_verdeckt.equals("0")) {

			BigDecimal number = new BigDecimal(eingabe_verdeckt);

			BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);

			steuerbasisbetrag = String.valueOf(number
					.divide(d_kaufmansdevisor));

		}

		// Only the exact text "0" or an empty string counts as no input and shows a toast; "0.00"
		// passes.
		if (steuerbasisbetrag == null || steuerbasisbetrag.equals("0")
				|| steuerbasisbetrag.equals("")) {

			e_keine_eingabe();

		}

		else {

			if (editsteuernanzeigen) {

				item = getResources().getString(R.string.s_steuer);

				zeichen = getResources().getString(R.string.s_basis);

				zahl = steuerbasisbetrag;

				getTippi();

			}

			// The base is sent as a double in the steuerbasisbetrag extra.
			double du_steuerbasisbetrag = Double.parseDouble(steuerbasisbetrag);

			Intent intent = new Intent(this, Steuerberechnungen.class);
			intent.putExtra("steuerbasisbetrag", du_steuerbasisbetrag);

			startActivityForResult(intent, ACTIVITY_STEUERN);

		}

	}

	/**
	 * Builds the tape as padded, coloured columns and hands it to a chooser of apps for
	 * ACTION_SEND, with the saved recipient and a subject carrying the date and time. An empty
	 * tape shows a toast instead.
	 */
	private void sendEmail() {

		ArrayList<Tippi> mailList = new ArrayList<Tippi>();

		Tippi t1;

		int anzahl_zeilen = a_Tippi.getCount();

		for (int i = 0; i < anzahl_zeilen; i++) {

			t1 = a_Tippi.getItem(i);

			mailList.add(t1);

		}

		if (mailList == null || mailList.size() <= 0) {

			e_keine_eingabe();

		}

		else {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			Date date = new Date();
			DateFormat df = android.text.format.DateFormat
					.getDateFormat(getApplicationContext());
			DateFormat tf = android.text.format.DateFormat
					.getTimeFormat(getApplicationContext());

			String datum = df.format(date);

			String time = tf.format(date);

			CharSequence subject = getResources().getString(
					R.string.s_out_subject1)
					+ " " + datum + " " + time;

			SpannableStringBuilder ssb = new SpannableStringBuilder();

			Tippi ap;

			int listCount = mailList.size();

			for (int i = 0; i < listCount; i++) {

				ap = mailList.get(i);

				// Columns are right-aligned by left padding: label to 3, operator to 3 and number
				// to 19 characters; longer text is not cut. Example: label "5" becomes two spaces
				// followed by 5.
				CharSequence spalte1 = ap.getItem();

				int laenge = 3 - spalte1.length();

				StringBuilder s_item = new StringBuilder();

				for (int i1 = 0; i1 < laenge; i1++) {

					s_item.insert(0, ' ');

				}

				s_item.append(spalte1);

				CharSequence spalte2 = ap.getOperator();

				laenge = 3 - spalte2.length();

				StringBuilder s_zeichen = new StringBuilder();

				for (int i1 = 0; i1 < laenge; i1++) {

					s_zeichen.insert(0, ' ');

				}

				s_zeichen.append(spalte2);

				CharSequence spalte3 = ap.getZahl();

				laenge = 19 - spalte3.length();

				StringBuilder s_zahl = new StringBuilder();

				for (int i1 = 0; i1 < laenge; i1++) {

					s_zahl.insert(0, ' ');

				}

				s_zahl.append(spalte3);

				SpannableString ss_spalte1 = new SpannableString(s_item);
				ss_spalte1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						ss_spalte1.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				SpannableString ss_spalte2 = new SpannableString(s_zeichen);
				ss_spalte2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						ss_spalte2.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				double reine_zahl = 0;

				try {

					reine_zahl = Double.parseDouble(ap.getreineZahl());

				} catch (Exception e) {
				}

				// The operator column turns red when the raw value is negative or the operator is
				// −, and black again when both are true. Example: "− 5" is red, "+ −5" is red and
				// "− −5" is black.
				if (reine_zahl < 0 || spalte2.equals("-")) {

					ss_spalte2.setSpan(new ForegroundColorSpan(Color.RED), 0,
							ss_spalte2.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}

				if (reine_zahl < 0 && spalte2.equals("-")) {

					ss_spalte2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
							ss_spalte2.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}

				SpannableString ss_spalte3 = new SpannableString(s_zahl);
				ss_spalte3.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						ss_spalte3.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// The same test again, applied to the number column.
				reine_zahl = 0;

				try {

					reine_zahl = Double.parseDouble(ap.getreineZahl());

				} catch (Exception e) {
				}

				if (reine_zahl < 0 || spalte2.equals("-")) {

					ss_spalte3.setSpan(new ForegroundColorSpan(Color.RED), 0,
							ss_spalte3.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}

				if (reine_zahl < 0 && spalte2.equals("-")) {

					ss_spalte3.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
							ss_spalte3.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				}

				ssb.append(ss_spalte1).append("\t");

				ssb.append(ss_spalte2).append("\t");

				ssb.append(ss_spalte3).append("\n");

			}

			// The whole body is set in monospace so that the padded columns line up wherever the
			// spans are kept.
			ssb.setSpan(new TypefaceSpan("monospace"), 0, ssb.length(),

			Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			// The recipient comes from settings and defaults to "noreply".
			emailIntent.putExtra(Intent.EXTRA_EMAIL, empfaenger);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, ssb);
			emailIntent.setType("message/rfc822");

			startActivityForResult(
					Intent.createChooser(emailIntent, "Womit?"),
					ACTIVITY_SENDMAIL);

		}

	}

	/**
	 * Builds the same padded tape as sendEmail, headed by the subject line and a blank line, and
	 * passes it to the file-manager screen. toString drops the colour and font spans, so only
	 * plain text is sent. An empty tape still opens the screen with only the heading.
	 */
	private void dateiManager() {

		ArrayList<Tippi> mailList = new ArrayList<Tippi>();

		Tippi t1;

		int anzahl_zeilen = a_Tippi.getCount();

		for (int i = 0; i < anzahl_zeilen; i++) {

			t1 = a_Tippi.getItem(i);

			mailList.add(t1);

		}

		Date date = new Date();
		DateFormat df = android.text.format.DateFormat
				.getDateFormat(getApplicationContext());
		DateFormat tf = android.text.format.DateFormat
				.getTimeFormat(getApplicationContext());

		String datum = df.format(date);

		String time = tf.format(date);

		CharSequence subject = getResources().getString(R.string.s_out_subject1)
				+ " " + datum + " " + time;

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		// The heading appears once, above the first row.
		ssb.append(subject).append("\n").append("\n");

		Tippi ap;

		int listCount = mailList.size();

		for (int i = 0; i < listCount; i++) {

			ap = mailList.get(i);

			CharSequence spalte1 = ap.getItem();

			int laenge = 3 - spalte1.length();

			StringBuilder s_item = new StringBuilder();

			for (int i1 = 0; i1 < laenge; i1++) {

				s_item.insert(0, ' ');

			}

			s_item.append(spalte1);

			CharSequence spalte2 = ap.getOperator();

			laenge = 3 - spalte2.length();

			StringBuilder s_zeichen = new StringBuilder();

			for (int i1 = 0; i1 < laenge; i1++) {

				s_zeichen.insert(0, ' ');

			}

			s_zeichen.append(spalte2);

			CharSequence spalte3 = ap.getZahl();

			laenge = 19 - spalte3.length();

			StringBuilder s_zahl = new StringBuilder();

			for (int i1 = 0; i1 < laenge; i1++) {

				s_zahl.insert(0, ' ');

			}

			s_zahl.append(spalte3);

			SpannableString ss_spalte1 = new SpannableString(s_item);
			ss_spalte1.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					ss_spalte1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			SpannableString ss_spalte2 = new SpannableString(s_zeichen);
			ss_spalte2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					ss_spalte2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			double reine_zahl = 0;

			try {

				reine_zahl = Double.parseDouble(ap.getreineZahl());

			} catch (Exception e) {
			}

			if (reine_zahl < 0 || spalte2.equals("-")) {

				ss_spalte2.setSpan(new ForegroundColorSpan(Color.RED), 0,
						ss_spalte2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			}

			if (reine_zahl < 0 && spalte2.equals("-")) {

				ss_spalte2.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						ss_spalte2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			}

			SpannableString ss_spalte3 = new SpannableString(s_zahl);
			ss_spalte3.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					ss_spalte3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			reine_zahl = 0;

			try {

				reine_zahl = Double.parseDouble(ap.getreineZahl());

			} catch (Exception e) {
			}

			if (reine_zahl < 0 || spalte2.equals("-")) {

				ss_spalte3.setSpan(new ForegroundColorSpan(Color.RED), 0,
						ss_spalte3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			}

			if (reine_zahl < 0 && spalte2.equals("-")) {

				ss_spalte3.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
						ss_spalte3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			}

			ssb.append(ss_spalte1).append("\t");

			ssb.append(ss_spalte2).append("\t");

			ssb.append(ss_spalte3).append("\n");

		}

		ssb.setSpan(new TypefaceSpan("monospace"), 0, ssb.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// Plain text for the tippstreifen extra.
		String s_ssb = ssb.toString();

		Intent dateiIntent = new Intent(this, Dateimanager.class);
		dateiIntent.putExtra("tippstreifen", s_ssb);

		startActivityForResult(dateiIntent, ACTIVITY_DATEIMANAGER);

	}

	/**
	 * Dialog for a free-text row of up to 250 characters; the second button adds a blank row
	 * instead.
	 */
	private void enterText() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle(getResources().getString(R.string.s_eingabe));

		alt_bld.setMessage(getResources().getString(R.string.s_texteingabe))
				.setCancelable(true);

		final EditText input = new EditText(this);

		// Filter zum zählen der Anzahl Zeichen erzeugen

		int maxLength = 250;
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);

		// Zähler-Filter zum EditText hinzufügen
		input.setFilters(FilterArray);

		alt_bld.setView(input);

		alt_bld.setPositiveButton(getResources().getString(R.string.s_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String value = input.getText().toString();

						setText(value);

					}

				});

		alt_bld.setNegativeButton(getResources().getString(R.string.s_leerzeile),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String value = " ";
						setText(value);
					}

				});

		alt_bld.show();

	}

	/**
	 * Adds a TXT row with the text in the number column, bypassing getTippi because the text is
	 * not a number. The raw value "0" keeps it black in exports.
	 */
	private void setText(String value) {

		if (sound) {
			sound_add();
		}

		try {

			item = "TXT";

			zeichen = "***";

			// The kept tape separates its fields with ';', so a ';' in the text becomes ','.
			zahl = value.replace(';', ',');

			m_Tippi = new ArrayList<Tippi>();
			Tippi t1 = new Tippi();
			t1.setreineZahl("0");
			t1.setItem(item);

			t1.setOperator(zeichen);

			t1.setZahl(zahl);

			m_Tippi.add(t1);

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
		}

		runOnUiThread(returnRes);

	}

	/**
	 * Method for Copying text to the Clipboard handle the clipboard manager
	 * according to the versio of the device
	 * 
	 * @param context
	 *            Context for interacting
	 * @param cliptext
	 *            Text to be copied to clipboard
	 */

	public void toClipboard(Context context, String cliptext) {

		// Label given to the ClipData on the newer clipboard API.
		String tag = "My tag";

		Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);

		try {

			// Picks the clipboard API by the class name of the service and calls it by reflection,
			// so neither clipboard class is referenced at compile time.
			if ("android.text.ClipboardManager".equals(clipboard.getClass()
					.getName())) {

				// Less than Android API Level (v.3.0)
				Method method = clipboard.getClass().getMethod("setText",
						CharSequence.class);
				// Call the method in the object with it´s params
				method.invoke(clipboard, cliptext);

			} else if ("android.content.ClipboardManager".equals(clipboard
					.getClass().getName())) {

				// Above Android Honeycomb (v.3.0)
				// get the class
				Class<?> clazz = Class.forName("android.content.ClipData");
				Method method = clazz.getMethod("newPlainText",
						CharSequence.class, CharSequence.class);
				// Call the method in the object with it´s params
				Object clip = method.invoke(null, tag, cliptext);

				// Get the clipboard method taking a ClipData argument
				method = clipboard.getClass().getMethod("setPrimaryClip",
						clazz);
				// Call the method in the object with it´s params
				method.invoke(clipboard, clip);

			}

			// Confirmation toast showing the copied text.
			s_toclipboard(cliptext);

		} catch (Exception e) {

			// Any reflection or invocation exception is logged and reported by a short toast.
			Log.e("ProjectsException",
					"Error copy text to clipboard: " + e.getMessage());
			Toast.makeText(context, "There was and error copying the text", Toast.LENGTH_SHORT)
					.show();

		}
	}

	/**
	 * Dialog shown when a paid function is chosen in the free version; its buttons open the market
	 * search or the user-info screen.
	 */
	private void payedOnly() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		// Set a message within dialog

		alt_bld.setMessage(getResources().getString(R.string.s_payedonly))
				.setCancelable(true)

				// Add buttons to this dialog

				.setPositiveButton(getResources().getString(R.string.s_tomarket),
						new DialogInterface.OnClickListener() {

							// Performs the operation when user presses the
							// button

							public void onClick(DialogInterface dialog, int id) {

								// Open the market when the user presses the
								// market button

								toMarket();

							}

						})

				// Add a second button

				.setNegativeButton(
						getResources().getString(R.string.s_towebsite),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								// Show the user info when the website button
								// is pressed

								userinfo();

							}

						});

		// Instantiate its properties using 'create()' and Dialog.Builder class

		AlertDialog alert = alt_bld.create();

		// Set an appropriate title to the dialog

		alert.setTitle(getResources().getString(R.string.s_mehr_funktionen));

		// Set owner's app image

		alert.setIcon(R.drawable.icon);

		// Display the dialog on the screen

		alert.show();

	}

	/**
	 * Opens a market search. If no app can handle the URI, the exception is caught and a toast is
	 * shown.
	 */
	private void toMarket() {

		Uri marketUri = Uri
				.parse("market://search?q=pub:example_publisher");

		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);

		try {

			startActivity(marketIntent);

		} catch (Exception e) {

			Toast.makeText(this, R.string.s_no_market, Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * The result is handled in onActivityResult, which reads the settings again.
	 */
	private void settings() {

		Intent i = new Intent(this, Settings.class);
		startActivityForResult(i, ACTIVITY_SETTINGS);

	}

	/**
	 * Reads all settings into fields; list values arrive as strings, and empty text maps to
	 * defaults. It also checks the tax rate, sets the cent divisor from the current decimal state
	 * and shows the change log once for each new version code.
	 */
	protected void getPrefs() {

		// WERTE EINLESEN UND IN DIE VARIABLEN SCHREIBEN

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		sound = prefs.getBoolean("edit_sound", true);

		vibr = prefs.getBoolean("edit_vibrant", false);

		// ÜBERBRINGEN STRING DER SPEICHERUNG AN STANDARD-EINSTELLUNGEN


		String s_vib = prefs.getString("vib_zeit", "2");

		// Empty text gives 50 ms, and "1" to "5" give 25 to 125 ms in steps of 25; any other text
		// keeps the previous length.
		if (s_vib.equals("")) {

			vib = 50;

		}

		else {

			if (s_vib.equals("1")) {

				vib = 25;

			}

			if (s_vib.equals("2")) {

				vib = 50;

			}

			if (s_vib.equals("3")) {

				vib = 75;

			}

			if (s_vib.equals("4")) {

				vib = 100;

			}

			if (s_vib.equals("5")) {

				vib = 125;

			}

		}

		// Empty text selects favourite 0, settings.
		String s_fav1 = prefs.getString("fav1", "0");

		if (s_fav1.equals("")) {

			fav1 = 0;

		}

		else {

			fav1 = Integer.parseInt(s_fav1);

		}

		String s_fav2 = prefs.getString("fav2", "0");

		if (s_fav2.equals("")) {

			fav2 = 0;

		}

		else {

			fav2 = Integer.parseInt(s_fav2);

		}

		String s_fav3 = prefs.getString("fav3", "0");

		if (s_fav3.equals("")) {

			fav3 = 0;

		}

		else {

			fav3 = Integer.parseInt(s_fav3);

		}

		// Each size picks a text dimension and a matching result-length limit. Empty text acts
		// like "2", and any other text keeps the current values.
		String s_text_size = prefs.getString("text_size2", "2");

		if (s_text_size.equals("")) {

			text_size = getResources().getDimension(R.dimen.schrift_normal);

			max_länge_erg = getResources().getInteger(
					R.integer.max_laenge_normal);

		}

		else {

			if (s_text_size.equals("1")) {

				text_size = getResources().getDimension(R.dimen.schrift_klein);

				max_länge_erg = getResources().getInteger(
						R.integer.max_laenge_klein);

			}

			if (s_text_size.equals("2")) {

				text_size = getResources()
						.getDimension(R.dimen.schrift_normal);

				max_länge_erg = getResources().getInteger(
						R.integer.max_laenge_normal);

			}

			if (s_text_size.equals("3")) {

				text_size = getResources().getDimension(R.dimen.schrift_gross);

				max_länge_erg = getResources().getInteger(
						R.integer.max_laenge_gross);

			}

			if (s_text_size.equals("4")) {

				text_size = getResources().getDimension(
						R.dimen.schrift_sehrgross);

				max_länge_erg = getResources().getInteger(
						R.integer.max_laenge_sehrgross);

			}

		}

		values = getResources().getString(R.string.value);

		editsteuernanzeigen = prefs.getBoolean("edit_steuern_anzeigen", true);

		steuersatz = prefs.getString("edit_steuersatz", "19.00");

		if (steuersatz.equals("")) {

			steuersatz = "19.00";

		}

		stellen = prefs.getString("edit_stellen", "2");

		stellen_max = prefs.getString("edit_stellen_max", "2");

		// An empty setting means 0 places.
		if (stellen.equals("")) {

			stellen = "0";

			digits_2 = 0;

		}

		else {

			digits_2 = Integer.parseInt(stellen);

		}

		if (stellen_max.equals("")) {

			stellen_max = "0";

			digits_max = 0;

		}

		else {

			digits_max = Integer.parseInt(stellen_max);

		}

		// A rate above 99.99 shows a toast, falls back to 19.00 and opens settings.
		if (Double.parseDouble(steuersatz) > 99.99) {

			e_steuersatz();

			steuersatz = "19.00";

			settings();

		}

		eingabedezimax = prefs.getBoolean("edit_eingabedezimax", false);

		eingabemethode = prefs.getBoolean("edit_eingabemethode", false);

		// A strict decimal limit with zero places shows a warning, because every typed decimal
		// would then be removed at once.
		if (eingabedezimax) {

			if (digits_max == 0) {
				e_stopohnestellen();
			}


			if (eingabemethode) {

				kaufmansdevisor = Math
						.pow(10, Double.parseDouble(stellen_max));

			}

		}

		if (eingabemethode && !gleitkomma) {

			// Cent mode divides the input by 10^stellen_max. Example: "2" gives 100. A typed
			// decimal point, or cent mode turned off, leaves the input undivided.
			kaufmansdevisor = Math.pow(10, Double.parseDouble(stellen_max));

		} else {

			kaufmansdevisor = 1;

		}

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			int versionCode = packageInfo.versionCode;

			int viewedChangelogVersion = prefs.getInt(
					"viewedChangelogVersion", 0);

			// If the stored version is below the installed one, which includes 0 on a first run,
			// the new code is saved before the dialog is shown, so the dialog appears once per
			// version.
			if (viewedChangelogVersion < versionCode) {

				SharedPreferences.Editor editor = prefs.edit();

				editor.putInt("viewedChangelogVersion", versionCode);

				editor.commit();

				displayChangeLog();

			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Unable to get version code. Will not show changelog", e);
		}

		// The recipient defaults to "noreply" when unset.
		String s_empfaenger = prefs.getString("edit_emailempfaenger", "noreply");

		empfaenger = new String[] { s_empfaenger };

	}

	/**
	 * Change-log dialog that cannot be cancelled by tapping outside it; OK opens user info, and
	 * the second button opens settings.
	 */
	private void displayChangeLog() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		// Set a message within dialog

		alt_bld.setMessage(getResources().getString(R.string.s_firstTimeInfo))
				.setCancelable(false)

				// Add buttons to this dialog

				// Button "Ok"

				.setPositiveButton(getResources().getString(R.string.s_ok),
						new DialogInterface.OnClickListener() {

							// Performs the operation when user presses the
							// button

							public void onClick(DialogInterface dialog, int id) {

								// Activate this action when user presses the
								// "OK" button

								userinfo();

							}

						})

				// Add a second button

				// Button Preferences

				.setNegativeButton(
						getResources().getString(R.string.s_einstellungen),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								// Action performed when "Preferences" button is
								// pressed

								settings();

							}

						});

		// Instantiate its properties using 'create()' and Dialog.Builder class

		AlertDialog alert = alt_bld.create();

		// Set an appropriate title to the dialog

		alert.setTitle(getResources().getString(R.string.s_user_info));

		// Set owner's app image

		alert.setIcon(R.drawable.icon);

		// Display the dialog on the screen

		alert.show();

	}

	/**
	 * Opens the info screen; onActivityResult ignores its result.
	 */
	protected void userinfo() {

		Intent i = new Intent(this, Userinfo.class);
		startActivityForResult(i, ACTIVITY_INFO);

	}

	/**
	 * Empties the tape adapter and resets all calculator state. The saved tape in preferences is
	 * replaced only at the next onPause.
	 */
	private void clear_tippi() {

		if (sound) {
			sound_clear();
		}

		// BEFEHLE UM GESPEICHERTE WERTE UND ZUSTÄNDE ZU
		// LÖSCHEN ODER ZURÜCKZUSETZEN

		werteNullen();

		a_Tippi.clear();

	}

	/**
	 * Resets the counter, operands, last value, total and entry to zero, and shows the zero total
	 * with digits_max places, for example 0.00 with two places. summen and eingabe_2 must already
	 * be bound, which is why setupViews calls it after findViewById.
	 */
	private void werteNullen() {

		c = 0;

		zahl = "";

		item = "";

		zahl2 = "";

		item2 = "";

		zeichen2 = "";

		o1 = "0";

		o2 = "0";

		puffer = String.valueOf(d_null);

		d_zwischen = d_null;

		String wert = String.valueOf(d_zwischen);

		int eingabelänge = wert.length();

		if (eingabelänge >= max_länge_erg) {

			summen.setText(getResources().getString(R.string.e_zahlzugross));

		}

		else {

			NumberFormat nf = NumberFormat.getNumberInstance();

			DecimalFormat df = (DecimalFormat) nf;

			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();

			df.setDecimalFormatSymbols(symbols);

			df.setGroupingSize(3);

			if (digits_max == 0) {
				df.setMaximumFractionDigits(digits);
			} else {
				df.setMaximumFractionDigits(digits_max);
			}

			df.setMinimumFractionDigits(digits_max);

			BigDecimal number = new BigDecimal(wert);

			wert = df.format(number);

			summen.setText(wert);

		}

		gleitkomma = false;

		if (eingabemethode) {

			kaufmansdevisor = Math.pow(10, Double.parseDouble(stellen_max));

		}

		puffer = String.valueOf(d_null);

		eingabe_verdeckt = "0";

		eingabe_2.setText(eingabe_verdeckt);

	}

	/**
	 * Closes the activity; onPause still saves the state first.
	 */
	protected void quit() {

		finish();

	}

	/**
	 * Toast at the top of the screen with the copied text and the app icon inserted before it. The
	 * cast requires the default toast view to be a LinearLayout.
	 */
	protected void s_toclipboard(String cliptext) {

		String s_toclipboard = cliptext + " "
				+ getResources().getString(R.string.s_toclipboard);

		Toast toast = Toast.makeText(this, s_toclipboard, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Warning that strict decimals are on while zero places are set.
	 */
	protected void e_stopohnestellen() {

		String e_stopohnestellen = getResources().getString(R.string.e_stopohnestellen);

		Toast toast = Toast.makeText(this, e_stopohnestellen,
				Toast.LENGTH_LONG);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Message for an action that needs input or tape rows that are not there.
	 */
	protected void e_keine_eingabe() {

		String e_keine_eingabe = getResources().getString(R.string.e_keine_eingabe);

		Toast toast = Toast.makeText(this, e_keine_eingabe,
				Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Toast carrying the e_funktion text, built like the others.
	 */
	protected void e_funktion() {

		String e_funktion = getResources().getString(R.string.e_funktion);

		Toast toast = Toast.makeText(this, e_funktion, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Message shown when the divisor is zero.
	 */
	protected void e_divdurchnull() {

		String e_divdurchnull = getResources().getString(R.string.e_divdurchnull);

		Toast toast = Toast
				.makeText(this, e_divdurchnull, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Message shown when the tax rate is above 99.99.
	 */
	protected void e_steuersatz() {

		String e_steuersatz = getResources().getString(R.string.e_steuersatz);

		Toast toast = Toast.makeText(this, e_steuersatz, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Message shown when the entry has reached max_länge characters.
	 */
	protected void max_eingabelänge() {

		String e_max_length = getResources().getString(R.string.e_max_length);

		Toast toast = Toast.makeText(this, e_max_length, Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Moves the keypad page out by one parent width to the left and one parent height up over 500
	 * ms, speeding up as it goes.
	 */
	protected Animation hideFirstView() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Moves the tape page out toward the lower right; paired with showFirstView.
	 */
	protected Animation hideSecondView() {
		Animation outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f);
		outToRight.setDuration(500);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	/**
	 * Brings the keypad page in from the upper left.
	 */
	protected Animation showFirstView() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Brings the tape page in from the lower right; paired with hideFirstView.
	 */
	protected Animation showSecondView() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * General toast at the top of the screen with the app icon.
	 */
	protected void toasten(String toastentext) {
		Toast toast = Toast.makeText(this, toastentext,
				Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.TOP, 0, 0);

		LinearLayout toastView = (LinearLayout) toast.getView();

		ImageView imageCodeProject = new ImageView(getApplicationContext());

		imageCodeProject.setImageResource(R.drawable.icon);

		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	/**
	 * Counts the characters after the first '.'. Example: in "12.345" the '.' is at index 2, so (6
	 * − 1) − 2 = 3; text without a '.' gives 0.
	 */
	public int getDigits(String value) {

		int index = value.indexOf('.');
		return index < 0 ? 0 : (value.length() - 1) - index;

	}

}
