/*
 * Formats phone numbers and dates for the locale of the given Context's current configuration,
 * which is read again on each call. Both parseForDate overloads use the pattern from
 * getDateFomrat; the string overload first parses its input as "yyyy-MM-dd HH:mm:ss".
 */
package com.galsalor.app_kr_507.Utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DtsFormat {
	private Context _context;
	
	public DtsFormat(Context c) {
		_context = c;
	}
	
	public String parseForPhone(String phone) {
    	Locale current = _context.getResources().getConfiguration().locale;

    	// Locale.equals needs an exact language and country match, so only en_GB gets spacing.
    	if(Locale.UK.equals(current)) {
    		// Requires at least 8 characters; e.g. "07123456789" becomes "07123 456 789". US,
    		// Korean and every other locale return the input unchanged.
    		String first = phone.substring(0,5);
    		String mid = phone.substring(5,8);
    		String second = phone.substring(8);
    		phone = first + " " + mid + " " + second; 
    	} else if (Locale.US.equals(current)) {
    	} else if (Locale.KOREA.equals(current)) {
    	}

    	return phone;
	}
	
	public String parseForDate(Date date) {

		// With no explicit locale, day and month names come from the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat(getDateFomrat());
		return formatter.format(date);
	}
	
	public String parseForDate(String date) {
		SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat to = new SimpleDateFormat(getDateFomrat());
		
		String to_string;
		
		try {
			to_string = to.format(from.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			// Input that can't be parsed is returned unchanged.
			to_string = date;
		}
		
		return to_string;
	}

	public String getDateFomrat() {
		Locale current = _context.getResources().getConfiguration().locale;
		String formatString;

		// Korea gets the numeric form, and every other locale, UK included, gets the form with
		// named day and month.
		if (Locale.UK.equals(current))
			formatString = "EEE d MMM yyyy HH:mm:ss";
		else if (Locale.KOREA.equals(current))
			formatString = "yyyy-MM-dd HH:mm:ss";
		else
			formatString = "EEE d MMM yyyy HH:mm:ss";

		return formatString;
	}
	
}
