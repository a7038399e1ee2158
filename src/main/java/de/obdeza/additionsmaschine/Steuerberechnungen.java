/*
 * Computes a tax figure from one amount passed in the starting Intent and returns it as the
 * activity result. onCreate reads the rate and decimal places from the default preferences first,
 * because both the display format and every calculation depend on the place count. Each of four
 * buttons recomputes from the passed amount and the rate with BigDecimal, shows and rounds the
 * result through showErg, then records which calculation ran via a toast method. The result button
 * sends back the last stored result and that label as strings.
 */
package de.obdeza.additionsmaschine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;


public class Steuerberechnungen extends Activity {
 
	/**
	 * Percentage rate as text, parsed anew on each click.
	 */
	private String steuersatz;
	/**
	 * Last computed result. It stays 0 until a calculation button is pressed, so returning first
	 * yields "0".
	 */
	private BigDecimal d_punkt_zwischen = new BigDecimal("0");
	private BigDecimal d_o1 = new BigDecimal("0");
	private BigDecimal d_o2 = new BigDecimal("0");
	private static final BigDecimal d_100 = new BigDecimal("100");
	private double du_steuerbasis = 0;
	private	TextView berechnungsbasis; 	
	private	TextView steuerergebnis;
	private String rechenart;
	private String stellen;
	/**
	 * Decimal places from edit_stellen. They set both the display maximum and the scale of every
	 * division.
	 */
	private int digits_2;
	
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		
    		  
    		super.onCreate(savedInstanceState);
    		setContentView(R.layout.steuerberechnungen);
    		
    		getPrefs();
    		
     		// A missing extra gives 0, and then every calculation yields 0.
     		du_steuerbasis = getIntent().getDoubleExtra("steuerbasisbetrag", 0);
    		
    		berechnungsbasis = (TextView) findViewById(R.id.berechnungsbasis);
    		steuerergebnis = (TextView) findViewById(R.id.steuerergebnis);  		
    		
    		NumberFormat nf = NumberFormat.getNumberInstance();
			
			DecimalFormat df = (DecimalFormat) nf;           
			
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			       
			df.setDecimalFormatSymbols(symbols);
			
			df.setGroupingSize(3);
     		
			df.setMaximumFractionDigits(digits_2);
		
			df.setMinimumFractionDigits(0);

			   		
     		// new BigDecimal(double) keeps the exact binary value; the format cuts it to digits_2
     		// places for display only.
     		BigDecimal number = new BigDecimal(du_steuerbasis);  		
     		berechnungsbasis.setText(df.format(number));
     		steuerergebnis.setText("0");

     		Button bTplus =(Button) findViewById(R.id.tp);
     		Button bTminus =(Button) findViewById(R.id.tm);
     		Button bTon =(Button) findViewById(R.id.ton);
     		Button bTob =(Button) findViewById(R.id.tob);
     		Button bSteuerergebnis =(Button) findViewById(R.id.b_steuerergebnis);
     		     		    		
     		bTplus.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
									
					// Adds tax to a net amount: base + base*rate/100. With base 100, rate 19 and 2
					// places, this gives 19.00 + 100 = 119.00.
					d_o1 = BigDecimal.valueOf(du_steuerbasis); 
					d_o2 = new BigDecimal (steuersatz);
					
					d_punkt_zwischen = d_o1.multiply(d_o2).divide(d_100,digits_2,BigDecimal.ROUND_HALF_UP).add(d_o1);

					showErg();
					s_tplus();							
				}
			});
     		
       		bTminus.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
									
					d_o1 = BigDecimal.valueOf(du_steuerbasis); 
					d_o2 = new BigDecimal (steuersatz);
					
					// Net from gross: base*100/(100+rate). Base 119 at rate 19 gives 11900/119 =
					// 100.00. A rate of -100 makes the divisor zero and throws
					// ArithmeticException.
					d_punkt_zwischen = d_o1.multiply(d_100).divide((d_o2.add(d_100)),digits_2,BigDecimal.ROUND_HALF_UP);
					showErg();
					s_tminus();							
				}
			});
     		
      		bTon.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
									
					d_o1 = BigDecimal.valueOf(du_steuerbasis); 
					d_o2 = new BigDecimal (steuersatz);
					
					// Tax on a net amount alone: base 100 at rate 19 gives 19.00.
					d_punkt_zwischen = d_o1.multiply(d_o2).divide(d_100,digits_2,BigDecimal.ROUND_HALF_UP);
					showErg();
					s_tonly_netto();							
				}
			});
     		
       		bTob.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
									
					d_o1 = BigDecimal.valueOf(du_steuerbasis); 
					d_o2 = new BigDecimal (steuersatz);
					
					// Tax contained in a gross amount, found as base minus its net part: 119 -
					// 100.00 = 19.00 at rate 19. The difference can carry more places than
					// digits_2, which showErg then rounds.
					d_punkt_zwischen = d_o1.subtract(d_o1.multiply(d_100).divide((d_o2.add(d_100)),digits_2,BigDecimal.ROUND_HALF_UP));
					showErg();
					s_tonly_brutto();							
				}
			});
       		
       		bSteuerergebnis.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					
					Intent intent = new Intent (); 
					// Both extras are strings. rechenart holds the message set by the toast method
					// of the last calculation.
					intent.putExtra("steuerergebnis",  String.valueOf(d_punkt_zwischen));
					intent.putExtra("rechenart", String.valueOf(rechenart));
					setResult(Activity.RESULT_OK, intent);
									
					finish();
				}
			});
       		
    	}
            	
		/**
		 * A missing or empty rate defaults to "19.00" and missing places to "2". Empty places means 0.
		 * Non-numeric places throw NumberFormatException.
		 */
		protected void getPrefs() {
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			  
			// The rate is parsed by new BigDecimal in each click handler, so a non-numeric rate
			// throws there. An empty rate falls back to "19.00".
			steuersatz = prefs.getString("edit_steuersatz", "19.00");
			if (steuersatz.equals("")){
				steuersatz = "19.00";
			}
			
			stellen = prefs.getString("edit_stellen", "2" );
			
			if (stellen.equals("")){
				stellen = "0";
				digits_2 = 0;
			} else {
				digits_2 = Integer.parseInt(stellen);
			}		
			
		}
		
		/**
		 * Shows the result with grouping and at most digits_2 fraction digits, then rounds the
		 * stored value to the same scale so the returned value matches the screen. For example,
		 * base 119.999 at rate 19 with 2 places in the gross-tax case gives 119.999 - 100.84 =
		 * 19.159, shown and stored as 19.16.
		 */
		protected void showErg() {

    		NumberFormat nf = NumberFormat.getNumberInstance();
			
			DecimalFormat df = (DecimalFormat) nf;           
			
			DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
			       
			df.setDecimalFormatSymbols(symbols);
			
			df.setGroupingSize(3);
			
			df.setMinimumFractionDigits(0);
		     		
			df.setMaximumFractionDigits(digits_2);
		
			// Rounds half up like the stored value below, so the shown and returned results agree.
			df.setRoundingMode(RoundingMode.HALF_UP);
     		
     		steuerergebnis.setText(df.format(d_punkt_zwischen));
     		
     		
    		BigDecimal d_1 = new BigDecimal (1);
    		
     		// Dividing by 1 at scale digits_2 fixes the scale, which also pads zeros: 19 becomes
     		// 19.00.
     		d_punkt_zwischen = d_punkt_zwischen.divide(d_1,digits_2,BigDecimal.ROUND_HALF_UP);
     		     		     		
		}
		
		
		/**
		 * Each of the four toast methods puts the app icon before the message, stores that message
		 * as rechenart for the result Intent, and shows the toast at the top.
		 */
		protected void s_tminus() {
			
			final String s_tminus = getResources().getString(R.string.s_tminus);
			final Toast toast = Toast.makeText(Steuerberechnungen.this, s_tminus, Toast.LENGTH_SHORT);		  
			toast.setGravity(Gravity.TOP, 0, 0);
			
			
			final LinearLayout toastView = (LinearLayout) toast.getView();
		    final ImageView imageCodeProject = new ImageView(getApplicationContext());
		    imageCodeProject.setImageResource(R.drawable.icon);
		    toastView.addView(imageCodeProject, 0);
			
			rechenart = s_tminus;
			
			toast.show();
	
			
		}
		
		/**
		 * Message for the add-tax calculation.
		 */
		protected void s_tplus() {
		
			final String s_tplus = getResources().getString(R.string.s_tplus);
			final Toast toast = Toast.makeText(Steuerberechnungen.this, s_tplus, Toast.LENGTH_SHORT);		  
			toast.setGravity(Gravity.TOP, 0, 0);
			
			
			final LinearLayout toastView = (LinearLayout) toast.getView();
		    final ImageView imageCodeProject = new ImageView(getApplicationContext());
		    imageCodeProject.setImageResource(R.drawable.icon);
		    toastView.addView(imageCodeProject, 0);
			
			rechenart = s_tplus;
			
			toast.show();
	
			
		
	}
		
		/**
		 * Message for the tax-on-net calculation.
		 */
		protected void s_tonly_netto() {
		
			final String s_tonly_netto = getResources().getString(R.string.s_tonly_netto);
			final Toast toast = Toast.makeText(Steuerberechnungen.this, s_tonly_netto, Toast.LENGTH_SHORT);		  
			toast.setGravity(Gravity.TOP, 0, 0);
			
			
			final LinearLayout toastView = (LinearLayout) toast.getView();
		    final ImageView imageCodeProject = new ImageView(getApplicationContext());
		    imageCodeProject.setImageResource(R.drawable.icon);
		    toastView.addView(imageCodeProject, 0);
			
			rechenart = s_tonly_netto;
			
			toast.show();			 	
			
		}
		
		/**
		 * Message for the tax-within-gross calculation.
		 */
		protected void s_tonly_brutto() {
	
			final String s_tonly_brutto = getResources().getString(R.string.s_tonly_brutto);
			final Toast toast = Toast.makeText(Steuerberechnungen.this, s_tonly_brutto, Toast.LENGTH_SHORT);		  
			toast.setGravity(Gravity.TOP, 0, 0);
			
			
			final LinearLayout toastView = (LinearLayout) toast.getView();
		    final ImageView imageCodeProject = new ImageView(getApplicationContext());
		    imageCodeProject.setImageResource(R.drawable.icon);
		    toastView.addView(imageCodeProject, 0);
			
			rechenart = s_tonly_brutto;
			
			toast.show();			 

		
	}
}
