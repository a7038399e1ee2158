/*
 * Holds four independent strings, each read and written only through its own protected getter and
 * setter, with no checks; a new instance starts with all four null.
 */
package de.obdeza.additionsmaschine;


public class Tippi {
	
	private String lItem;
	private String lOperator;
	private String lZahl;
	private String lreineZahl;
	
	protected Tippi(){		
	}
		
	protected String getItem() {
		return lItem;
	}
	
	protected void setItem(String i) {
		lItem = i;
	}
	
	protected String getOperator() {
		return lOperator;
	}
	
	protected void setOperator(String i) {
		lOperator = i;
	}
	
	protected String getZahl() {
		return lZahl;
	}
	
	protected void setZahl(String i) {
		lZahl = i;
	}
	protected String getreineZahl() {
		return lreineZahl;
	}
	
	protected void setreineZahl(String i) {
		lreineZahl = i;
	}	
	
	
}
