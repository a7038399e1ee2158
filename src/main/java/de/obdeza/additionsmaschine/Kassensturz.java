/*
 * Runs a cash count. Preferences e_t_k1, e_t_k2 and so on name the entries in order, and e_v_k1,
 * e_v_k2 and so on hold each entry's factor. For each entry the user types a count on the keypad
 * and presses enter. Digit keys build the count in eingabe_verdeckt, which anzeigeHinzu formats
 * into the input view. Enter adds a label row for a labelled entry and, if its factor parses,
 * multiplies count by factor, adds the product to d_zwischen and appends count and result rows
 * through getTippi and returnRes. Finish hands the tape rows and the plain total back as an intent
 * result; cancel closes without one.
 */
package de.obdeza.additionsmaschine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Kassensturz extends Activity {
	protected StringBuilder sb = new StringBuilder();
	protected ListView mainList;
	protected ListView vollList;
	private TextView eingabe;
	private TextView summen;
	private TextView hinweis;
	protected TippiAdapter a_Tippi;
	protected ArrayList<Tippi> m_Tippi;
	private Vibrator vibrat;
	/**
	 * Vibration length in milliseconds, set by getPrefs from vib_zeit; a value that is neither
	 * empty nor 1 to 5 leaves it unchanged, at first 0.
	 */
	private int vib;
	/**
	 * Digits of the current count as typed, with "0" meaning nothing typed yet; the input view
	 * shows it formatted, and enter parses it with BigDecimal.
	 */
	private String eingabe_verdeckt = "0";
	private String letzte_taste = "";
	/**
	 * When set, digit keys and backspace change the shown text character by character instead of
	 * reformatting it from eingabe_verdeckt.
	 */
	private boolean gleitkomma = false;
	private String o1 = "0";
	private String operator = "+";
	private String zeichen = "";
	private String zahl = "";
	private String item = "";
	private String zeichen2 = "";
	private String zahl2 = "";
	private String item2 = "";
	private String stellen_max;
	private boolean vibr;
	private boolean sound;
	private float text_size = 10;
	/**
	 * Fraction digits from edit_stellen_max: forced as minimum in totals and results, and used as
	 * scale and maximum, where 0 means the default of 9 (digits) for those two.
	 */
	private int digits_max;
	/**
	 * Longest total or tape number, as string length, still shown; longer ones show the
	 * e_zahlzugross text instead. getPrefs sets it together with the text size.
	 */
	private int max_länge_erg = 17;
	/**
	 * Number of the entry last handled; enter raises it before reading e_t_k<c> and e_v_k<c>, so
	 * the first press reads entry 1.
	 */
	private int c = 0;
	/**
	 * Divisor applied to the typed count before display and calculation; at 1 the count is used
	 * unchanged.
	 */
	private double kaufmansdevisor = 1;
	protected Runnable viewTippi;	
	/**
	 * Running total of all count × factor products, handed back as kassen_summe.
	 */
	private BigDecimal d_zwischen = new BigDecimal("0");
	private BigDecimal d_o1 = new BigDecimal("0");
	private BigDecimal d_o2 = new BigDecimal("0");
	/**
	 * Shared zero instance; werteNullen resets the total to it and enter compares its factor
	 * against this very object.
	 */
	final private static BigDecimal d_null = new BigDecimal("0");
	private final static int ACTIVITY_SETTINGS = 0;
	private final static int ACTIVITY_INFO = 1;
	/**
	 * Default scale and maximum fraction digits when edit_stellen_max is 0.
	 */
	private final static int digits = 9;
	/**
	 * Most characters a typed count may have; a further digit shows the max_eingabelänge toast
	 * instead.
	 */
	private final static int max_länge = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys on this screen adjust the music stream.
		super.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// setupViews must run first, as clear_tippi writes to the total and input views and clears
		// the adapter it creates.
		setupViews();
		clear_tippi();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The rebuilt views take over the rows and texts shown so far, as c, d_zwischen and
		// eingabe_verdeckt keep their values.
		TippiAdapter alt_Tippi = a_Tippi;
		CharSequence alt_summen = summen.getText(), alt_eingabe = eingabe.getText(), alt_hinweis = hinweis.getText();
		onPause();
		// setupViews inflates a fresh layout with an empty adapter, and its first() puts the hint
		// back to entry 1, which is why the old texts are set again after it.
		setupViews();
		for (int i = 0; i < alt_Tippi.getCount(); i++) {
			a_Tippi.add(alt_Tippi.getItem(i));
		}
		summen.setText(alt_summen);
		eingabe.setText(alt_eingabe);
		hinweis.setText(alt_hinweis);
	}

	/**
	 * Reads the settings first, since text_size is applied to the new views right after inflating;
	 * then wires every key.
	 */
	private void setupViews() {
		getPrefs();
		setContentView(R.layout.kassensturz);
		vibrat = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// New empty list and adapter; later rows go straight into the adapter, while getTippi and
		// setText replace m_Tippi with each new batch.
		m_Tippi = new ArrayList<Tippi>();
		a_Tippi = new TippiAdapter(this, R.layout.tippstreifen, m_Tippi);
		ListView mainList = (ListView) findViewById(R.id.main_list);
		mainList.setAdapter(this.a_Tippi);
		hinweis = (TextView) findViewById(R.id.hinweis);
		summen = (TextView) findViewById(R.id.summen);
		summen.setTextSize(text_size);
		eingabe = (TextView) findViewById(R.id.eingabe);
		eingabe.setTextSize(text_size);
		first();
		Button bback = (Button) findViewById(R.id.bback);
		// LightingColorFilter multiplies the background's colors by the given color with nothing
		// added, tinting the key.
		bback.getBackground().setColorFilter(new LightingColorFilter(getResources().getColor(R.color.orange_l), 0)); 
		bback.setTextColor(getResources().getColor(R.color.white));
		Button b7 = (Button) findViewById(R.id.b7);
		Button b8 = (Button) findViewById(R.id.b8);
		Button b9 = (Button) findViewById(R.id.b9);
		Button bcancel = (Button) findViewById(R.id.bcancel);
		bcancel.getBackground().setColorFilter(new LightingColorFilter(getResources().getColor(R.color.orange), 0));   
		bcancel.setTextColor(getResources().getColor(R.color.white));
		Button b4 = (Button) findViewById(R.id.b4);
		Button b5 = (Button) findViewById(R.id.b5);
		Button b6 = (Button) findViewById(R.id.b6);
		Button benter = (Button) findViewById(R.id.benter);
		benter.getBackground().setColorFilter(new LightingColorFilter(getResources().getColor(R.color.blue), 0)); 
		benter.setTextColor(getResources().getColor(R.color.white));
		Button b1 = (Button) findViewById(R.id.b1);
		Button b2 = (Button) findViewById(R.id.b2);
		Button b3 = (Button) findViewById(R.id.b3);
		Button b0 = (Button) findViewById(R.id.b0);
		Button bfinish = (Button) findViewById(R.id.bfinish);

		bback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				// With a count typed, the last digit goes: "125" becomes "12" and is reformatted,
				// a lone "5" becomes "0". With nothing typed, the key just resets operator and
				// input.
				if (!(eingabe_verdeckt.equals("0"))) {
					int eingabelänge = eingabe_verdeckt.length();  
					if (eingabelänge > 0) {
						// A trailing point ends decimal mode before the point is cut off.
						if (eingabe_verdeckt.subSequence(eingabe_verdeckt.length() - 1, eingabe_verdeckt.length()).equals(".")) {
							gleitkomma = false;}
						if (eingabelänge == 1) {
							eingabe_verdeckt = "0";
							gleitkomma = false;
							anzeigeHinzu();	
						} else {
							eingabe_verdeckt = (String) eingabe_verdeckt.subSequence(0,eingabe_verdeckt.length() - 1);
							if (gleitkomma) {
								anzeigeWeg();	
							} else {
								anzeigeHinzu();	
							}
						}
					} else {
						eingabe_verdeckt = "0";
						gleitkomma = false;
						anzeigeHinzu();		
					}
				} else {
					operator = "+";
					zeichen = operator;
					gleitkomma = false;
					eingabe_verdeckt = "0";
					eingabe.setText(eingabe_verdeckt);
				}
			}});
		// A long press clears the whole count at once, without vibration.
		bback.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (sound) {
					sound_button();}
				operator = "+";
				zeichen = operator;
				gleitkomma = false;
				eingabe_verdeckt = "0";
				eingabe.setText(eingabe_verdeckt);
				return true;
			}});

		b0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "0";
				// A zero is not appended to a bare "0", so no leading zeros arise; otherwise it is
				// appended as in zahlHinzu, up to max_länge characters.
				if (!eingabe_verdeckt.equals("0")) {
					if (!gleitkomma) {
						int eingabelänge = eingabe_verdeckt.length();
						if (eingabelänge >= max_länge) {
							max_eingabelänge();
						} else {
							eingabe_verdeckt = eingabe_verdeckt + letzte_taste;
							anzeigeHinzu();	
						}
					}
				}
				// In decimal mode zeros are appended even after "0".
				if (gleitkomma) {
					int eingabelänge = eingabe_verdeckt.length();
					if (eingabelänge >= max_länge) {
						max_eingabelänge();
					} else {
						eingabe_verdeckt = eingabe_verdeckt + letzte_taste;
						anzeigeHinzu();	
				}}}});

		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "1";
				zahlHinzu();	
			}});

		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "2";
				zahlHinzu();	
			}});

		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "3";
				zahlHinzu();		}});

		b4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "4";
				zahlHinzu();	
			}});

		b5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "5";
				zahlHinzu();	
			}});

		b6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "6";
				zahlHinzu();	
			}});

		b7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "7";
				zahlHinzu();		}});

		b8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "8";
				zahlHinzu();	
			}});

		b9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				letzte_taste = "9";
				zahlHinzu();	
			}});

		benter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				if (sound) {
					sound_button();}
				c += 1;
				// Keys of the current entry: e_t_k<c> holds its label, e_v_k<c> its factor as a
				// decimal string.
				String get_bezeichnung = "e_t_k"+ String.valueOf(c);
				String get_value = "e_v_k"+ String.valueOf(c);
				BigDecimal multi = d_null;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				String bezeichnung = prefs.getString(get_bezeichnung, "");
				// An entry with no label does nothing but the hint update below, though c still
				// grows.
				if (!bezeichnung.equals("")) {
					// The label row goes onto the tape before the factor is parsed, so it shows
					// even if parsing fails.
					setText(bezeichnung);
					String value = prefs.getString(get_value, "0");
					try {
						multi = new BigDecimal(value);
					} catch(Exception e) {
						Log.e("KASSENSTURZ___PARSE_MULTI", e.getMessage());
						eingabe_verdeckt = "0";
						eingabe.setText(eingabe_verdeckt);
						gleitkomma = false;
					}
					// multi is still the shared d_null instance only when the value failed to
					// parse, and then the whole step is skipped and the typed count dropped, so
					// it is not taken for the next entry. A parsed "0" is a separate object, so
					// it still adds a zero row.
					if (multi != d_null) {
						item = " ";
						zeichen = getResources().getString(R.string.s_stueck);
						o1 = "0";
						// With nothing typed, o1 stays "0" and the entry adds zero to the total.
						if (!eingabe_verdeckt.equals("0")) {
							BigDecimal number = new BigDecimal(eingabe_verdeckt);
							BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);
							number = number.divide(d_kaufmansdevisor);
							o1 = String.valueOf(number);
						}
						// Worked through with 2 fraction digits set: typed "12" gives o1 "12.00";
						// factor "0.50" gives d_o2 6.0000, since multiply adds the scales, and the
						// total grows by that.
						int dig;
						if (digits_max ==0) {
							dig = digits;
						} else {
							dig = digits_max;
						}
						BigDecimal number = new BigDecimal(o1);
						number = number.setScale(dig, BigDecimal.ROUND_HALF_UP);
						o1 = String.valueOf(number);
						d_o1 = new BigDecimal(o1);
						d_o2 = multi.multiply(d_o1);
						d_zwischen = d_zwischen.add(d_o2);
						String wert = String.valueOf(d_zwischen);
						int eingabelänge = wert.length();
						// The plain string of the total, e.g. "6.0000", decides about overflow: at
						// max_länge_erg characters or more the error text shows instead.
						if (eingabelänge >= max_länge_erg) {
							summen.setText(getResources().getString(R.string.e_zahlzugross));
						} else {
							// Formatted in the device locale with grouping; with 2 digits set,
							// 6.0000 shows as 6.00 in an English locale, and with 0 set up to 9
							// decimals show and none are forced.
							final NumberFormat nf = NumberFormat.getNumberInstance();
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
							BigDecimal number1 = new BigDecimal(wert);
							wert = df.format(number1);
							summen.setText(wert);
						}
						// The count row shows the raw typed digits, not the scaled o1.
						zahl = eingabe_verdeckt;

						eingabe_verdeckt = "0";
						eingabe.setText(eingabe_verdeckt);
						gleitkomma = false;
						// Second row: the product of this entry, formatted later in getTippi.
						item2 = getResources().getString(R.string.s_erg);
						zeichen2 =  "× =";
						zahl2 = String.valueOf(d_o2);
						getTippi();
					}
				}
				// The hint names the next labelled entry, or shows the finish text once the next
				// key has no label.
				get_bezeichnung = "e_t_k"+ String.valueOf(c + 1);
				bezeichnung = prefs.getString(get_bezeichnung, "");
				if (!bezeichnung.equals("")) {
					hinweis.setText(getResources().getString(R.string.s_kassensturz_sub) + " " + bezeichnung);
				} else {
					hinweis.setText(getResources().getString(R.string.Button_finish));
				}
			}
		});

		bcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				finish();
			}});

		bfinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (vibr) {
					vibrat.vibrate(vib);}
				// Copies every tape row, label, count and result rows alike, into three parallel
				// arrays of the same length.
				ArrayList<Tippi> mailList = new ArrayList<Tippi>();
				int i;
				int anzahl_zeilen = a_Tippi.getCount();
				for (i=0;i < anzahl_zeilen;i++) {
					mailList.add(a_Tippi.getItem(i));
				}
				int list_count = mailList.size();
				String[] werte = new String[list_count];
				String[] itemses = new String[list_count];
				String[] operatores = new String[list_count];
				for (i = 0; i < list_count; i++) {
					Tippi ap = mailList.get(i);
					// Only the part before a first ";" of each field is handed on.
					StringTokenizer st_werte = new StringTokenizer(ap.getZahl(), ";");
					werte[i] = st_werte.nextToken();
					StringTokenizer st_itemses = new StringTokenizer(ap.getItem(), ";");
					itemses[i] = st_itemses.nextToken();
					StringTokenizer st_operatores = new StringTokenizer(ap.getOperator(), ";");
					operatores[i] = st_operatores.nextToken();
				}
				Intent intent = new Intent();
				intent.putExtra("kassen_werte", werte);
				intent.putExtra("kassen_items", itemses);
				intent.putExtra("kassen_operator", operatores);
				// The total goes back unformatted, as BigDecimal.toString gives it, e.g. "6.0000".
				String summe = String.valueOf(d_zwischen);
				intent.putExtra("kassen_summe", summe);
				setResult(RESULT_OK, intent);
				finish();	
			}});
	}                             

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.kassi_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.m_user_info:
			userinfo();
			break;
		case R.id.m_settings:
			settings();
			break;
		// Clearing starts the count over at entry 1 with an empty tape and a zero total.
		case R.id.m_clear_tippi:
			clear_tippi();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Coming back from Settings or Userinfo restarts the count at the first entry with a zero
		// total.
		case ACTIVITY_SETTINGS:
		case ACTIVITY_INFO:
			clear_tippi();
			break;
		}
	}

	private void settings() {
		Intent i = new Intent(this, Settings.class);
		startActivityForResult(i, ACTIVITY_SETTINGS);
	}

	protected void userinfo() {
		Intent i = new Intent(this, Userinfo.class);
		startActivityForResult(i, ACTIVITY_INFO);
	}

	protected void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		sound = prefs.getBoolean("edit_sound", true);
		vibr = prefs.getBoolean("edit_vibrant", false);
		// Maps the choice 1 to 5 onto 15, 25, 50, 80 or 100 ms; empty gives 25.
		String s_vib = prefs.getString("vib_zeit", "2");
		if (s_vib.equals("")) {
			vib = 25;
		} else {
			if (s_vib.equals("1")) {
				vib = 15;}
			if (s_vib.equals("2")) {
				vib = 25;}
			if (s_vib.equals("3")) {
				vib = 50;}
			if (s_vib.equals("4")) {
				vib = 80;}              	      
			if (s_vib.equals("5")) {
				vib = 100;}
		}
		// Text size and the matching maximum result length come from resources in pairs; empty
		// means normal, other values keep the previous pair.
		String s_text_size = prefs.getString("text_size2", "2");
		if (s_text_size.equals("")) {
			text_size = getResources().getDimension(R.dimen.schrift_normal);
			max_länge_erg = getResources().getInteger(R.integer.max_laenge_normal);		
		} else {
			if (s_text_size.equals("1")) {
				text_size = getResources().getDimension(R.dimen.schrift_klein);
				max_länge_erg = getResources().getInteger(R.integer.max_laenge_klein);}
			if (s_text_size.equals("2")) {
				text_size = getResources().getDimension(R.dimen.schrift_normal);
				max_länge_erg = getResources().getInteger(R.integer.max_laenge_normal);}
			if (s_text_size.equals("3")) {
				text_size = getResources().getDimension(R.dimen.schrift_gross);
				max_länge_erg = getResources().getInteger(R.integer.max_laenge_gross);}
			if (s_text_size.equals("4")) {
				text_size = getResources().getDimension(R.dimen.schrift_sehrgross);
				max_länge_erg = getResources().getInteger(R.integer.max_laenge_sehrgross);}   	
		}
		// An empty entry means 0 fraction digits; a non-numeric one makes parseInt throw
		// NumberFormatException.
		stellen_max = prefs.getString("edit_stellen_max", "2");    	
		if (stellen_max.equals("")) {
			stellen_max = "0";
			digits_max = 0;
		} else {
			digits_max = Integer.parseInt(stellen_max);
		}	
	}

	/**
	 * Resets operator state and shows the hint for entry 1 if it has a label; otherwise the hint
	 * keeps its layout text.
	 */
	private void first() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		operator = "+";
		zeichen = operator;
		gleitkomma = false;
		String get_bezeichnung = "e_t_k1";
		String bezeichnung = prefs.getString(get_bezeichnung, "");
		if (!bezeichnung.equals("")) {
			hinweis.setText(getResources().getString(R.string.s_kassensturz_sub) + " " + bezeichnung);
		}
	}

	/**
	 * Key click, added row and clearing each pass their own sound id, 1, 2 or 3, to SoundManager.
	 */
	protected void sound_button() {
		SoundManager.playSound(1, 1);}

	protected void sound_add() {
		SoundManager.playSound(2, 1);}

	private void sound_clear() {
		SoundManager.playSound(3, 1);}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads the settings; the count goes on, as when the screen was off.
		getPrefs();
	}

	/**
	 * Cuts the last character off the shown text; backspace uses it in decimal mode, where the
	 * text is not rebuilt from eingabe_verdeckt.
	 */
	private void anzeigeWeg() {
		eingabe.setText(eingabe.getText().subSequence(0, eingabe.getText().length() - 1));
	}  
	/**
	 * Puts letzte_taste onto the count: it replaces a bare "0", otherwise it is appended while
	 * fewer than max_länge characters are there. Example: "0" then 5 gives "5", then 3 gives "53";
	 * at 13 characters the toast shows and nothing changes.
	 */
	private void zahlHinzu() {
		if (eingabe_verdeckt.equals("0") && !gleitkomma) {
			eingabe_verdeckt = letzte_taste;
			anzeigeHinzu();    			
		} else {
			int eingabelänge = eingabe_verdeckt.length();
			if (eingabelänge >= max_länge) {
				max_eingabelänge();
			} else {
				eingabe_verdeckt = eingabe_verdeckt + letzte_taste;
				anzeigeHinzu();	
			}
		}
	}
	/**
	 * Outside decimal mode the whole count is reparsed and formatted with locale grouping, e.g.
	 * "1234567" shows as "1,234,567" in an English locale; in decimal mode only the new key is
	 * added to the shown text.
	 */
	private void anzeigeHinzu() {
		if (gleitkomma) {
			eingabe.setText(eingabe.getText() + letzte_taste);
		} else {
			final NumberFormat nf = NumberFormat.getNumberInstance();
			DecimalFormat df = (DecimalFormat) nf;
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			df.setDecimalFormatSymbols(symbols);
			df.setGroupingSize(3);
			df.setMinimumFractionDigits(0);
			BigDecimal number = new BigDecimal(eingabe_verdeckt);
			BigDecimal d_kaufmansdevisor = new BigDecimal(kaufmansdevisor);
			number = number.divide(d_kaufmansdevisor);
			eingabe.setText(df.format(number));
		}
	}

	/**
	 * Builds a batch of rows from the pending fields zahl, item, zeichen and zahl2, item2,
	 * zeichen2, clears them so the next batch starts empty, and hands the batch to returnRes.
	 * Called on the UI thread, runOnUiThread runs returnRes at once, so the rows are on the tape
	 * when this returns.
	 */
	protected void getTippi() {
		try {
			Tippi t1;
			int eingabelänge;
			m_Tippi = new ArrayList<Tippi>();
			t1 = new Tippi();
			// reineZahl keeps the raw value even when the shown one is swapped for the error text.
			t1.setreineZahl(zahl);
			eingabelänge = zahl.length();
			if (eingabelänge >= max_länge_erg) {
				zahl = getResources().getString(R.string.e_zahlzugross);
			}
			t1.setItem(item);
			t1.setOperator(zeichen);
			t1.setZahl(zahl);
			m_Tippi.add(t1);
			if (sound) {
				sound_add();}
			// A second row only exists when zahl2 was set; " " yields a row without formatting.
			if (!zahl2.equals("")) {
				t1 = new Tippi();
				t1.setreineZahl(zahl2);
				if (!zahl2.equals(" ")) {
					int eingabelänge2 = zahl2.length();
					if (eingabelänge2 >= max_länge_erg) {
						zahl2 = getResources().getString(R.string.e_zahlzugross);
					} else {
						final NumberFormat nf = NumberFormat.getNumberInstance();
						DecimalFormat df = (DecimalFormat) nf;
						DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
						df.setDecimalFormatSymbols(symbols);
						df.setGroupingSize(3);
						df.setMaximumFractionDigits(digits);
						df.setMinimumFractionDigits(digits_max);
						BigDecimal number = new BigDecimal(zahl2);
						zahl2 = df.format(number);
					}
				}
				t1.setItem(item2);
				t1.setOperator(zeichen2);
				t1.setZahl(zahl2);
				m_Tippi.add(t1);
			}
			zeichen = "";
			zahl = "";
			item = "";
			zeichen2 = "";
			zahl2 = "";
			item2 = "";
		} catch(Exception e) {
			// A failure is only logged; returnRes still appends whatever m_Tippi holds by then.
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		runOnUiThread(returnRes);
	}

	/**
	 * Adds a single label row with "***" as item and operator, the given text as number and "0" as
	 * raw value. It leaves item, zeichen and zahl set; enter overwrites them before getTippi.
	 */
	private void setText(String value) {
		try {
			Tippi t1;	
			item ="***";
			zeichen ="***";
			zahl = value;
			m_Tippi = new ArrayList<Tippi>();
			t1 = new Tippi();
			t1.setreineZahl("0");
			t1.setItem(item);
			t1.setOperator(zeichen);
			t1.setZahl(zahl);
			m_Tippi.add(t1);
		} catch(Exception e) {
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		runOnUiThread(returnRes);
	}

	private void clear_tippi() {
		if (sound) {
			sound_clear();}
		// werteNullen resets counter, total and input first, then the tape rows are removed from
		// the adapter.
		werteNullen();
		a_Tippi.clear();
	}

	private void werteNullen() {
		c = 0;
		zahl = "";
		item = "";
		zahl2 = "";
		item2 = "";
		zeichen2 = "";
		o1 = "0";
		// add returns a new object, so later sums never change d_null itself.
		d_zwischen = d_null;
		String wert = String.valueOf(d_zwischen);
		int eingabelänge = wert.length();
		if (eingabelänge >= max_länge_erg) {
			summen.setText(getResources().getString(R.string.e_zahlzugross));
		} else {
			final NumberFormat nf = NumberFormat.getNumberInstance();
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
		operator = "+";
		zeichen = operator;
		gleitkomma = false;
		eingabe_verdeckt = "0";
		eingabe.setText(eingabe_verdeckt);
	}

	/**
	 * Appends each row of the current m_Tippi batch to the adapter, then notifies it; a null or
	 * empty batch only triggers the refresh.
	 */
	public Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if(m_Tippi != null && m_Tippi.size() > 0){
				a_Tippi.notifyDataSetChanged();
				for(int i = 0;i < m_Tippi.size();i++)
					a_Tippi.add(m_Tippi.get(i));				
			}
			a_Tippi.notifyDataSetChanged();
		}
	};

	/**
	 * Shows the maximum-length message at the top of the screen, with the app icon added to the
	 * toast's own layout.
	 */
	protected void max_eingabelänge() {
		String e_max_length = getResources().getString(R.string.e_max_length);
		// The icon goes in at index 0, so it shows before the message.
		Toast toast = Toast.makeText(this, e_max_length, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
}
