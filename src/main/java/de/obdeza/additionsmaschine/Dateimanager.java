/*
 * Saves a text handed over by the launching screen (the "tippstreifen" intent extra) as a dated
 * .txt file in a folder on external storage, and lists the files there so they can be viewed,
 * mailed or deleted. getPrefs reads the folder path and mail recipient from shared preferences.
 * onCreate and onStart join that path to the storage root, create the folder and refill the list
 * through update. Saving runs dateinamen, which asks for a name or builds one from the clock, then
 * setdateinamen, which adds a date prefix, writes the file and refreshes the list. The path and
 * name fields are shared by these methods and rewritten by each action, so the list dialog's
 * buttons act on the name last tapped.
 */
package de.obdeza.additionsmaschine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class Dateimanager extends Activity {
	/**
	 * Root of external storage, read once when the class loads; filePath from the preferences is
	 * appended directly, which is why getPrefs requires it to start with "/".
	 */
	private static final String SDcardPath = Environment
	.getExternalStorageDirectory().getPath();
	private String mySDFilePath;
	private String filePath;
	private String mySDFilePathAndName;
	private String mySDFileName;
	private String[] empfaenger;
	private ArrayAdapter<String> fileList;
	private Button b_writesd, b_prob_anzeige;
	private ListView dateiList;
	private String tippstreifen;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult gives none of them special
	 * handling.
	 */
	private static final int ACTIVITY_SETTINGS = 0;
	private static final int ACTIVITY_INFO = 1;
	private static final int ACTIVITY_SENDMAIL = 3;
	private static final int ACTIVITY_SHOWFILE = 5;
	
	/**
	 * called if activity is created, initializing some variables
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dateimanager);
		
		// Null when the launching intent carries no such extra; the save button checks for null
		// and empty before anything is written.
		tippstreifen = getIntent().getStringExtra("tippstreifen");
	    
	    // Must run before mySDFilePath is built, because it sets filePath; on a bad path it calls
	    // finish, but the rest of onCreate still sets up the views.
	    getPrefs();
	    
	    b_writesd = (Button) findViewById(R.id.b_write_sd);
		b_prob_anzeige = (Button) findViewById(R.id.b_prob_anzeige);
		// With the default preference this gives the storage root followed by
		// "/Android/data/additionsmaschine/", always ending in "/", so file names can be appended
		// without a separator.
		mySDFilePath = SDcardPath + filePath;
		pfadAnlegen();
		// The adapter must exist before update runs, since update clears and refills it.
		fileList = new ArrayAdapter<String>(Dateimanager.this,
				android.R.layout.simple_list_item_1);
		dateiList = (ListView) findViewById(R.id.datei_list);
		dateiList.setAdapter(fileList);
		update();
		b_prob_anzeige.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				anzeigeProbleme();
			}
		});
		
	    b_writesd.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		if ((tippstreifen != null) && (tippstreifen.length() > 0)){
	    			dateinamen();
	    		}
	    		else e_keine_eingabe();
	    	}
	    });
	    
		dateiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Kept in a field because the dialog callbacks run later and read the name from
				// there.
				mySDFileName = (String) dateiList.getItemAtPosition(position);
				AlertDialog.Builder adb = new AlertDialog.Builder(
						Dateimanager.this);
		        adb.setMessage(" " +mySDFileName)
		        	.setCancelable(true);
		        // Positive button shows the file, neutral mails it as an attachment, negative
		        // deletes it.
		        adb.setPositiveButton(getResources().getString(R.string.s_anzeigen),new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		dateiAnzeigen(mySDFileName);
		        	};
		        });
		        adb.setNeutralButton(getResources().getString(R.string.s_senden),new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		dateiAnhangsenden(mySDFileName);
		        	};
		        });
		        adb.setNegativeButton(getResources().getString(R.string.s_loeschen),new DialogInterface.OnClickListener() {
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {
		        		dateiLoeschen(mySDFileName);
		        	}
		        });
		        adb.show();
			}
		});
	}
	
	protected void anzeigeProbleme() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(Dateimanager.this);
        alt_bld.setMessage(getResources().getString(R.string.s_anzeigeprobleme))
               .setCancelable(true)
               .setPositiveButton(getResources().getString(R.string.s_tomarket), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        toMarket();
                   }
               })
               .setNegativeButton(getResources().getString(R.string.s_towebsite), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   userinfo();
                   }
               });
        AlertDialog alert = alt_bld.create();
        alert.setTitle(getResources().getString(R.string.s_mehr_funktionen));
        alert.setIcon(R.drawable.icon);
        alert.show();
	}

	private void toMarket() {
		// Searches the market app for a text editor package; if no app handles the market URI,
		// startActivity throws and a toast is shown instead.
		Uri marketUri = Uri.parse("market://search?q=pname:org.paulmach.textedit");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		try {
			startActivity(marketIntent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.s_no_market, Toast.LENGTH_LONG).show();
		}
	}
	
	/* Erzeugt die Menüs */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.datei_menu, menu);
		return true;
	}

	/* Reagiert auf einen Menü-Klick */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Only the info and settings items are handled here; any other id goes to the superclass,
		// whose result is returned.
		switch (item.getItemId()) {
			case R.id.m_user_info: {
				userinfo();
				break;
			}
			case R.id.m_settings: {
				settings();
				break;
			}
			default: 
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch has only a default branch, so results for every request code are ignored.
		switch(requestCode) {
		
		default: break;
		}
	}
	
	// Menüaufrufe
	/* Erzeugt den Aufruf Datei-Settings */
	private void settings() {
		Intent i = new Intent(this, Settings.class);
		startActivityForResult(i, ACTIVITY_SETTINGS);
	}
	
	/* Erzeugt den Aufruf für Benutzer-Info */
	protected void userinfo(){
		Intent i = new Intent(this, Userinfo.class);
		startActivityForResult(i, ACTIVITY_INFO);
	}
	
	private void dateiAnzeigen(String dateiname) {
		// The name is appended without a separator, relying on mySDFilePath ending in "/".
		mySDFilePathAndName = mySDFilePath + dateiname;
		File myFile = new File(mySDFilePathAndName);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		Uri data = Uri.parse("file://" + myFile.getAbsolutePath());
		String type = "text/plain";
		intent.setDataAndType(data, type);
		startActivityForResult(intent, ACTIVITY_SHOWFILE);
	}
	
	private void dateiLoeschen(String dateiname) {
		mySDFilePathAndName = mySDFilePath + dateiname;
		try {
			File myFile = new File(mySDFilePathAndName);
			// File.delete reports failure by returning false rather than throwing; turning that
			// into an IOException sends it to the catch toast. The list is refreshed afterwards in
			// both cases.
			if (!myFile.delete()) {
			    throw new IOException("Unable to delete file: " + myFile.getAbsolutePath());
			}
			Toast.makeText(getBaseContext(),
					dateiname + " " + getResources().getString(R.string.s_geloescht), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(),
					e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		update();
	}

	private void dateiAnhangsenden(String dateiname) {
		mySDFilePathAndName = mySDFilePath + dateiname;
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets the mail app run as its own task.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		/* Das Programm startet den Email-Intent */ 
		emailIntent.putExtra(Intent.EXTRA_EMAIL, empfaenger);
		// The file name doubles as the mail subject, and the file itself is attached through
		// EXTRA_STREAM.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, dateiname);
		emailIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(mySDFilePathAndName)));

		// This type narrows the chooser toward mail apps.
		emailIntent.setType("vnd.android.cursor.dir/email");
		startActivityForResult(Intent.createChooser(emailIntent, getResources().getString(R.string.s_chooser)), ACTIVITY_SENDMAIL);
	}
	
	protected void dateinamen() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(Dateimanager.this);
		alt_bld.setTitle(getResources().getString(R.string.s_eingabe));
		alt_bld.setMessage(getResources().getString(R.string.s_dateinameneingabe))
			   .setCancelable(true);
		final EditText input = new EditText(this);
		alt_bld.setView(input);
		alt_bld.setPositiveButton(getResources().getString(R.string.s_ok), new DialogInterface.OnClickListener() {
			@Override
           public void onClick(DialogInterface dialog, int whichButton) {
				// The text is used as typed, with ".txt" appended; empty input gives just ".txt",
				// which setdateinamen then prefixes with the date.
				String eingegeben = input.getText().toString();
				StringBuilder value = new StringBuilder();
				value.append(eingegeben).append(".txt");
				setdateinamen(value.toString());
           }
        });
        
        alt_bld.setNegativeButton(getResources().getString(R.string.s_uhrzeit), new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) {
        		Calendar cal = new GregorianCalendar();
        		int hour24 = cal.get(Calendar.HOUR_OF_DAY);     // 0..23
        		int min = cal.get(Calendar.MINUTE);             // 0..59
        		int sec = cal.get(Calendar.SECOND);             // 0..59
        		StringBuilder value = new StringBuilder();
        		// Pads each single-digit part to two digits: hour 7, minute 5 and second 30 give
        		// "070530.txt".
        		if (String.valueOf(hour24).length() < 2) {
					 value.append("0");
				 }
				 value.append(String.valueOf(hour24));
				 if (String.valueOf(min).length() < 2) {
					 value.append("0");
				 }
				 value.append(String.valueOf(min));
				 
				 if (String.valueOf(sec).length() < 2) {
					 value.append("0");
				 }
				 value.append(String.valueOf(sec));
				 
				 value.append(".txt");
				 setdateinamen(value.toString());
        	}
        });
        alt_bld.show();
	}
	
	protected void setdateinamen(String value) {
		Calendar cal = new GregorianCalendar();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;        // Calendar.MONTH is 0-based
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Builds a year, month, day prefix with two-digit month and day, so month 3 and day 9
		// append "03" and "09".
		StringBuilder date = new StringBuilder();
		date.append(String.valueOf(year));
		
		if (String.valueOf(month).length() < 2) {
			date.append("0");
		}
		date.append(String.valueOf(month));
		if (String.valueOf(day).length() < 2) {
			date.append("0");
		}
		date.append(String.valueOf(day));
		// The underscore joins the date prefix to the name, so the time button gives the date,
		// "_", then for example "070530.txt".
		date.append("_").append(value);
		 
		mySDFileName = date.toString();
		mySDFilePathAndName = mySDFilePath + mySDFileName;
		
		try {

	        File myFile = new File(mySDFilePathAndName);
	        
	        // Opening a FileOutputStream on an existing name overwrites that file.
	        FileOutputStream fOut = new FileOutputStream(myFile);
	        OutputStreamWriter myOutWriter = 
	        		new OutputStreamWriter(fOut);
	        try {
	        	// The writer uses the platform default charset; closing it in finally flushes its
	        	// buffer before the underlying stream is closed.
	        	myOutWriter.append(tippstreifen);
	        } finally {
	        	myOutWriter.close();
	        	fOut.close();
	        }
	        Toast.makeText(getBaseContext(),
	                mySDFileName + " " + getResources().getString(R.string.s_gespeichert),
	                Toast.LENGTH_SHORT)
	                .show();
		} catch (Exception e) {
				Toast.makeText(getBaseContext(), 
					e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		update();
	}

	private void update() {
		fileList.clear();
        // listFiles returns null when the path is not a readable directory, leaving the list
        // empty.
        File[] files = new File(mySDFilePath).listFiles();
        if (files != null) {
        	try {
        		// Names are compared lowercased, so "b.txt" sorts after "A.txt" regardless of
        		// case.
        		Arrays.sort(files, new Comparator<File>(){
        			@Override
					public int compare(File f1, File f2)
        			{
        				if (f1 == null) throw new RuntimeException("f1 is null inside sort");
        				if (f2 == null) throw new RuntimeException("f2 is null inside sort");
        				try {
        					return f1.getName().toLowerCase()
        					.compareTo(f2.getName().toLowerCase());
        				} catch (NullPointerException e) {
        					throw new RuntimeException("failed to compare " + f1 + " and " + f2,e);
        				}
        			} 
        		});
        	} catch (NullPointerException e) {
	                throw new RuntimeException("failed to sort file list " + files + " for path " + mySDFilePath, e);
        	}
        	// Every entry that listFiles returns is listed by name, including any subfolders.
        	for (int i = 0; i < files.length; ++i) {
        		File file = files[i];
        		fileList.add(file.getName());
        	}
        }
        // Scrolls the refreshed list back to its first entry.
        dateiList.setSelection(0);
	}

	/**
	 * creates the directory on the sd card
	 */
	private void pfadAnlegen(){
		try {
			File myPath = new File(mySDFilePath);
			// mkdirs creates any missing parent folders and returns false instead of throwing when
			// it cannot, so the catch only covers thrown exceptions.
			myPath.mkdirs();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(),e.getMessage(),
				Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * called if activity is started, reloading some variables 
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Re-reads the preferences each time the activity starts, such as after returning from
		// Settings, and lists the folder that they name.
		getPrefs();
		mySDFilePath = SDcardPath + filePath;
		pfadAnlegen();
		update();
	}
	
	/**
	 * gets the prefs
	 */
	protected void getPrefs() {
		// get the shared preferences
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Defaults apply only when the key has never been stored.
		filePath = prefs.getString("edit_sdpfad", "/Android/data/additionsmaschine/");
		// Wrapped in a one-element array because EXTRA_EMAIL takes a String array.
		String s_empfaenger = prefs.getString("edit_emailempfaenger", "noreply");
		empfaenger = new String[]{s_empfaenger};
		
		// An empty path is replaced by the default so the substring calls below have at least one
		// character to read.
		if ("".equals(filePath)){
			filePath = "/Android/data/additionsmaschine/";
		}
		// length of String
		int laenge = filePath.length();
		// check for "/" at first and last place of String
		String erstes_zeichen = filePath.substring(0,1);
		String letztes_zeichen = filePath.substring(laenge-1,laenge);
	
		// A path such as "Android/x/" fails the first-character check; a toast is shown and the
		// activity is closed.
		if (!erstes_zeichen.equals("/") || !letztes_zeichen.equals("/")) {
			e_sdpfad();
			finish();
		}
	}

	/** shows a toast message if the sdcard path does not start and end with "/" */
	protected void e_sdpfad() {
		String e_sdpfad = getResources().getString(R.string.e_sdpfad);
		Toast toast = Toast.makeText(this, e_sdpfad, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		// Treats the toast's view as a LinearLayout and inserts the app icon at index 0, so it
		// appears before the message text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();	
	}
	
	/**
	 *shows a toast message if no inputs are made
	 */	
	protected void e_keine_eingabe() {
		String e_keine_eingabe = getResources().getString(R.string.e_keine_eingabe);
		Toast toast = Toast.makeText(this, e_keine_eingabe, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		// Same icon insertion as in e_sdpfad, with a short duration.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon);
		toastView.addView(imageCodeProject, 0);
		toast.show();	
	}
}
