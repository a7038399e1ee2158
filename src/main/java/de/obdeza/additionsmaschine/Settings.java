/*
 * Lets the user edit the app's stored preferences and load currency presets. On create it loads
 * the screen from the settings_menu XML, walks the whole preference tree to fill summaries, and
 * registers itself as a shared-preference listener so each later change refreshes only that key's
 * summary; onDestroy removes the registration. Picking a value in the "waehrungen" list writes a
 * fixed set of twenty label/multiplier key pairs through the default preferences and then closes
 * the screen. A static helper opens the preferences file by its package-derived name.
 */
package de.obdeza.additionsmaschine;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {


	 
/**
 * Currency code parsed by the list listener, where 0 means none; it is read only inside that
 * listener.
 */
private int waehr;	
	
    	@Override
    	protected void onCreate(Bundle icicle) {
    		super.onCreate(icicle);
    		addPreferencesFromResource(R.xml.settings_menu);
    		// Summaries are filled only after the XML is loaded, because before that the screen
    		// has no preferences to walk.
    		initSummaries(getPreferenceScreen());

    		// Registered after the first fill, so only later edits go through
    		// onSharedPreferenceChanged.
    		getPreferenceScreen().getSharedPreferences()
    				.registerOnSharedPreferenceChangeListener(this);
    		
    		
    		
    		// The cast relies on "waehrungen" being declared as a list preference; its change
    		// listener runs before the list stores the new value.
    		ListPreference waehrungen = (ListPreference) findPreference("waehrungen");
    		waehrungen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
    			
    						
    					public boolean onPreferenceChange(Preference preference, Object newValue) {
    						
    							// The entry values are numeric strings. An empty value leaves
    							// waehr at 0 and writes nothing, while a non-numeric one throws
    							// NumberFormatException from parseInt.
    							String s_waehr = (String) newValue;
    									
    							waehr = 0;
    						if  (!"".equals(s_waehr)) {
    							
    							waehr = Integer.parseInt(s_waehr);							
    						}
    						// Codes 1, 2 and 3 select the EUR, USD and GBP presets, so "2" runs
    						// setUSD. Any other code, such as 4, reaches the empty default and
    						// changes nothing.
    						if (waehr != 0) {
    							
    						switch (waehr) {
    						
    						case 1:
    							setEUR();
    							break;
    							
    						case 2:
    							setUSD();
    							break;
    							
    						case 3:
    							setGBP();
    							break;
    							
							default:
    								
    						   }
    						}
    						// Returning true lets the list store the chosen code even after a
    						// preset has already called finish().
    						return true;
    					}

    		
        		
				});
    	
    	}
		/**
		 * Writes 14 pound labels and multipliers into slots 1 to 14 and blanks slots 15 to 20, so
		 * entries from a larger preset don't survive. For example, after EUR, slot 15 (500)
		 * becomes empty. Everything goes out in one commit, then the screen closes.
		 */
		private void setGBP() {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());

			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString("e_t_k1",  "1 Penny");
			editor.putString("e_v_k1",  "0.01");

			editor.putString("e_t_k2",  "2 Pence");
			editor.putString("e_v_k2",  "0.02");

			editor.putString("e_t_k3",  "5 Pence");
			editor.putString("e_v_k3",  "0.05");

			editor.putString("e_t_k4",  "10 Pence");
			editor.putString("e_v_k4",  "0.1");

			editor.putString("e_t_k5",  "20 Pence");
			editor.putString("e_v_k5",  "0.2");

			editor.putString("e_t_k6",  "50 Pence");
			editor.putString("e_v_k6",  "0.5");

			editor.putString("e_t_k7",  "1 Pound");
			editor.putString("e_v_k7",  "1");

			editor.putString("e_t_k8",  "2 Pound");
			editor.putString("e_v_k8",  "2");

			editor.putString("e_t_k9",  "5 Pound");
			editor.putString("e_v_k9",  "5");

			editor.putString("e_t_k10",  "10 Pound");
			editor.putString("e_v_k10",  "10");

			editor.putString("e_t_k11",  "20 Pound");
			editor.putString("e_v_k11",  "20");

			editor.putString("e_t_k12",  "50 Pound");
			editor.putString("e_v_k12",  "50");

			editor.putString("e_t_k13",  "100 Pound");
			editor.putString("e_v_k13",  "100");

			editor.putString("e_t_k14",  "200 Pound");
			editor.putString("e_v_k14",  "200");

			editor.putString("e_t_k15",  "");
			editor.putString("e_v_k15",  "");

			editor.putString("e_t_k16",  "");
			editor.putString("e_v_k16",  "");

			editor.putString("e_t_k17",  "");
			editor.putString("e_v_k17",  "");

			editor.putString("e_t_k18",  "");
			editor.putString("e_v_k18",  "");

			editor.putString("e_t_k19",  "");
			editor.putString("e_v_k19",  "");
			
			editor.putString("e_t_k20",  "");
			editor.putString("e_v_k20",  "");
			// commit writes synchronously, so the values are stored before finish() runs.
			editor.commit();
										
			finish();
		}
    	
		/**
		 * Same pattern with 13 dollar entries, blanking slots 14 to 20. Slots 6 and 7 both carry
		 * multiplier 1 and differ only in label.
		 */
		private void setUSD() {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());

			SharedPreferences.Editor editor = prefs.edit();


			
			editor.putString("e_t_k1",  "1 Cent (Penny)");
			editor.putString("e_v_k1",  "0.01");

			editor.putString("e_t_k2",  "5 Cent (Nickel)");
			editor.putString("e_v_k2",  "0.05");

			editor.putString("e_t_k3",  "10 Cent (Dime)");
			editor.putString("e_v_k3",  "0.1");

			editor.putString("e_t_k4",  "25 Cent (Quarter)");
			editor.putString("e_v_k4",  "0.25");

			editor.putString("e_t_k5",  "50 Cent (Half)");
			editor.putString("e_v_k5",  "0.5");

			editor.putString("e_t_k6",  "1 Dollar (Coin)");
			editor.putString("e_v_k6",  "1");

			editor.putString("e_t_k7",  "1 Dollar (bill)");
			editor.putString("e_v_k7",  "1");

			editor.putString("e_t_k8",  "2 Dollar");
			editor.putString("e_v_k8",  "2");

			editor.putString("e_t_k9",  "5 Dollar");
			editor.putString("e_v_k9",  "5");

			editor.putString("e_t_k10",  "10 Dollar");
			editor.putString("e_v_k10",  "10");

			editor.putString("e_t_k11",  "20 Dollar");
			editor.putString("e_v_k11",  "20");

			editor.putString("e_t_k12",  "50 Dollar");
			editor.putString("e_v_k12",  "50");

			editor.putString("e_t_k13",  "100 Dollar");
			editor.putString("e_v_k13",  "100");

			editor.putString("e_t_k14",  "");
			editor.putString("e_v_k14",  "");

			editor.putString("e_t_k15",  "");
			editor.putString("e_v_k15",  "");

			editor.putString("e_t_k16",  "");
			editor.putString("e_v_k16",  "");

			editor.putString("e_t_k17",  "");
			editor.putString("e_v_k17",  "");

			editor.putString("e_t_k18",  "");
			editor.putString("e_v_k18",  "");

			editor.putString("e_t_k19",  "");
			editor.putString("e_v_k19",  "");
			
			editor.putString("e_t_k20",  "");
			editor.putString("e_v_k20",  "");
			editor.commit();

			finish();
		}
    	
    	
			
		/**
		 * Same pattern with 15 euro entries, the most of the three presets, so only slots 16 to 20
		 * are blanked.
		 */
		private void setEUR() {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());

			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putString("e_t_k1",  "1 Cent");
			editor.putString("e_v_k1",  "0.01");

			editor.putString("e_t_k2",  "2 Cent");
			editor.putString("e_v_k2",  "0.02");

			editor.putString("e_t_k3",  "5 Cent");
			editor.putString("e_v_k3",  "0.05");

			editor.putString("e_t_k4",  "10 Cent");
			editor.putString("e_v_k4",  "0.1");

			editor.putString("e_t_k5",  "20 Cent");
			editor.putString("e_v_k5",  "0.2");

			editor.putString("e_t_k6",  "50 Cent");
			editor.putString("e_v_k6",  "0.5");

			editor.putString("e_t_k7",  "1 Euro");
			editor.putString("e_v_k7",  "1");

			editor.putString("e_t_k8",  "2 Euro");
			editor.putString("e_v_k8",  "2");

			editor.putString("e_t_k9",  "5 Euro");
			editor.putString("e_v_k9",  "5");

			editor.putString("e_t_k10",  "10 Euro");
			editor.putString("e_v_k10",  "10");

			editor.putString("e_t_k11",  "20 Euro");
			editor.putString("e_v_k11",  "20");

			editor.putString("e_t_k12",  "50 Euro");
			editor.putString("e_v_k12",  "50");

			editor.putString("e_t_k13",  "100 Euro");
			editor.putString("e_v_k13",  "100");

			editor.putString("e_t_k14",  "200 Euro");
			editor.putString("e_v_k14",  "200");

			editor.putString("e_t_k15",  "500 Euro");
			editor.putString("e_v_k15",  "500");

			editor.putString("e_t_k16",  "");
			editor.putString("e_v_k16",  "");

			editor.putString("e_t_k17",  "");
			editor.putString("e_v_k17",  "");

			editor.putString("e_t_k18",  "");
			editor.putString("e_v_k18",  "");

			editor.putString("e_t_k19",  "");
			editor.putString("e_v_k19",  "");
			
			editor.putString("e_t_k20",  "");
			editor.putString("e_v_k20",  "");	
			editor.commit();
				
			finish();
		}
		
		/**
		 * Depth-first walk: groups such as categories recurse, and every leaf gets setSummary in
		 * screen order.
		 */
		private void initSummaries(PreferenceGroup root) {
			for (int i = 0; i < root.getPreferenceCount(); ++i) {
				Preference p = root.getPreference(i);
				if (p instanceof PreferenceGroup) {
					initSummaries((PreferenceGroup) p);
				} else
					setSummary(p);
			}
		}

		/**
		 * Matches by exact key, or by prefix for the unit slots, and leaves unmatched keys
		 * untouched. Each cast relies on the key being declared with that preference type.
		 */
		private void setSummary(Preference pref) {			
			// findPreference gives null for a key that isn't on this screen, which
			// onSharedPreferenceChanged can pass in.
			if (pref != null) {
				
				if (pref.getKey().equals("vib_zeit")) {
					ListPreference listPref = (ListPreference) pref;
					// The summary is the resource text, a line break, then "= " and the selected
					// entry's label rather than its stored value.
					pref.setSummary(getResources()
							.getString(R.string.summary_s_edit_vib_zeit)+ "\n= " + listPref.getEntry());
				}
				
				if (pref.getKey().equals("fav1")) {
					ListPreference listPref = (ListPreference) pref;
					pref.setSummary(getResources()
							.getString(R.string.summary_s_edit_fav1)+ "\n= " + listPref.getEntry());
				}
				
				if (pref.getKey().equals("fav2")) {
					ListPreference listPref = (ListPreference) pref;
					pref.setSummary(getResources()
							.getString(R.string.summary_s_edit_fav2)+ "\n= " + listPref.getEntry());
				}

				if (pref.getKey().equals("fav3")) {
					ListPreference listPref = (ListPreference) pref;
					pref.setSummary(getResources()
							.getString(R.string.summary_s_edit_fav3)+ "\n= " + listPref.getEntry());
				}
				

				if (pref.getKey().equals("edit_stellen_max")) {
					EditTextPreference editPref = (EditTextPreference) pref;
					// Text preferences append their raw stored text after "= " in the same way.
					pref.setSummary(getResources()
							.getString(R.string.summary_s_stellen_max) + "\n= " + editPref.getText().toString());
				}
				
				if (pref.getKey().equals("edit_steuersatz")) {
					EditTextPreference editPref = (EditTextPreference) pref;
					pref.setSummary(getResources()
							.getString(R.string.summary_s_steuersatz) + "\n= " + editPref.getText().toString());
				}
				
				if (pref.getKey().equals("edit_stellen")) {
					EditTextPreference editPref = (EditTextPreference) pref;
					pref.setSummary(getResources()
							.getString(R.string.summary_s_stellen)+ "\n= " + editPref.getText().toString());
				}
				// Label slots e_t_k1 to e_t_k20 show their stored text as the title, e.g. "1
				// Penny" after the GBP preset.
				if (pref.getKey().startsWith("e_t_k")) {
					EditTextPreference editPref = (EditTextPreference) pref;
					pref.setTitle(editPref.getText().toString());
					pref.setSummary("Bezeichnung der Einheit");
				}
				// Multiplier slots show their stored number as the title, e.g. "0.01".
				if (pref.getKey().startsWith("e_v_k")) {
					EditTextPreference editPref = (EditTextPreference) pref;
					pref.setTitle(editPref.getText().toString());
					pref.setSummary("Multiplikator der Einheit");
				}			
			}
		}

		/**
		 * Opens the private file named after the package plus "_preferences", the name
		 * PreferenceManager uses for default preferences. Any ContextWrapper, such as an Activity,
		 * can be passed.
		 */
		public static final SharedPreferences getAnwendungsEinstellungen(
				ContextWrapper ctx) {
			return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences",
					MODE_PRIVATE);
		}

		@Override
		protected void onDestroy() {
			// Unregistered before super.onDestroy, so no change callback reaches a destroyed
			// screen.
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		/**
		 * Runs after a stored value changes and refreshes only that key's title or summary.
		 */
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			Preference pref = findPreference(key);
			setSummary(pref);
		}


}
