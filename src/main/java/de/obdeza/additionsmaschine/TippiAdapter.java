/*
 * Renders each Tippi entry as one list row with three text fields: item, operator and number.
 * Every getView call rereads the font size from the default shared preferences into the text_size
 * field, then reuses or inflates the row view and fills it from the list at that position.
 * Operator and number turn red when exactly one of two things holds: the number is negative, or
 * the operator is "-". When both hold, as in subtracting a negative number, the row stays black.
 */
package de.obdeza.additionsmaschine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Mein eigener Arrayadapter für die Tippstreifen
// Ziel: der minus Wert soll in Rot daherkommen

public class TippiAdapter extends ArrayAdapter<Tippi>
{
    public ArrayList<Tippi> items;
    private final Context mContext;
    
	/**
	 * Starting size for the first row. If the preference holds anything other than "" or "1" to
	 * "4", no branch matches and the size from the previous call is kept.
	 */
	private float text_size=10;

 //-----------------------------------------------------------------    
    public TippiAdapter(Context context, int textViewResourceId, ArrayList<Tippi> items) {
    	super(context, textViewResourceId, items);
    		this.items = items;
    		mContext=context;
    }

 //-----------------------------------------------------------------    
    @Override
    @SuppressWarnings("deprecation")    
    public View getView(int position, View convertView, ViewGroup parent)
    {

    	// Schriftgröße aus den Einstellungen auslesen:
    	
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
       	// With no stored preference the default "2" selects the normal size.
       	String s_text_size = sharedPref.getString("text_size2", "2");
       	if (s_text_size.equals("")) text_size = mContext.getResources().getDimension(R.dimen.schrift_normal);
       	else {
          	if (s_text_size.equals("1")) text_size = mContext.getResources().getDimension(R.dimen.schrift_klein);
          	if (s_text_size.equals("2")) text_size = mContext.getResources().getDimension(R.dimen.schrift_normal);
          	if (s_text_size.equals("3")) text_size = mContext.getResources().getDimension(R.dimen.schrift_gross);
          	if (s_text_size.equals("4")) text_size = mContext.getResources().getDimension(R.dimen.schrift_sehrgross);
           	}
    	
    	View v = convertView;
	   	 // Recycled rows are reused, so a layout is inflated only when the list has none to offer.
	   	 if (v == null) {
	       	LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   	 	v = li.inflate(R.layout.tippstreifen, parent, false);
	   	}
	   	// This is the same list handed to the superclass, so entries added to it appear here by
	   	// position.
	   	Tippi o = items.get(position);
 
	   	 if (o != null)
	   	 {
	   	    TextView tItem = (TextView) v.findViewById(R.id.tx_item);
           	tItem.setTextSize(text_size);
	   	    TextView tOperator = (TextView) v.findViewById(R.id.tx_operator);
           	tOperator.setTextSize(text_size);
	   	    TextView tZahl = (TextView) v.findViewById(R.id.tx_zahl);
           	tZahl.setTextSize(text_size);
           	
	   		     // Zahl parsen: bitte beachten, auch theoretisch kann die Zahl mal nicht eingetragen sein!
	   		     
 	   		  if (tItem != null) {
                 tItem.setText(o.getItem());
 	   		  }
           if (tOperator != null) {
               tOperator.setText(o.getOperator());
               tOperator.setTextColor(Color.BLACK);
               String operator=o.getOperator();
               double zahl=0;
               // If parsing fails, zahl stays 0, and the colour then depends only on whether the
               // operator is "-".
               try {zahl=Double.parseDouble(o.getreineZahl());} catch (Exception e){}         	
               
                if ((zahl < 0) || (operator.equals("-"))) tOperator.setTextColor(Color.RED);
                // This overrides the previous line. Operator "-" with "-5" is first set red, then
                // reset to black, while "+" with "-5" stays red.
                if ((zahl < 0) && (operator.equals("-"))) tOperator.setTextColor(Color.BLACK);
           		} 
           if (tZahl != null) {
		        tZahl.setText(o.getZahl());
		        tZahl.setTextColor(Color.BLACK);
               String operator=o.getOperator();
               double zahl=0;
               try {zahl=Double.parseDouble(o.getreineZahl());} catch (Exception e){}        		
            
                // Uses the same rule as the operator field, so both fields of a row always get the
                // same colour.
                if ((zahl < 0) || (operator.equals("-"))) tZahl.setTextColor(Color.RED);
                if ((zahl < 0) && (operator.equals("-"))) tZahl.setTextColor(Color.BLACK);
           		}
             	       
	   	 } // if (o != null)
    	 return v;
  	}


}
