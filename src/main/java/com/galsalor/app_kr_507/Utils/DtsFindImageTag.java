/*
 * Pulls the src of the first img tag out of an HTML string and returns it only when it begins with
 * "http" in any case, otherwise "". getImgTag cuts out the tag text, and strImgUrl takes the
 * attribute from it.
 */
package com.galsalor.app_kr_507.Utils;

public class DtsFindImageTag {
	public static String find(String text) {
		return strImgUrl(getImgTag(text));
	}
	
	private static String getImgTag(String html) {
		String imgTag = "";
		String upper = html.toUpperCase();
		// Find <IMG
	    int pos = upper.indexOf("<IMG");
	    if (pos > -1) {
	    	// Found <IMG, now find >
	    	int imglen = upper.length();
	    	// With no closing '>', the tag runs to the end of the text.
	    	for (int i = pos; i < imglen; i++) {
	    		char c = html.charAt(i);
	    		imgTag += c;
	    		if (c == '>') break;
	    	}
	    }
	    return imgTag;
	}
	
	private static String strImgUrl(String val) {
		String result = "";
		
	    // short circuit for blank strings
		if (val.length() == 0) return result;
		
	    // Quotes are stripped so that quoted and bare src values both end at the first space or
	    // '>'; a src with a space in it is cut there.
	    val = val.replace("\"", "");
	    val = val.replace("'", "");
	    
	    String upper = val.toUpperCase();
	    // Find SRC=
	    int pos = upper.indexOf("SRC=");
	    if (pos > -1) {
	    	// Found SRC, now find > OR space
	    	int imglen = upper.length();
	    	for (int i = pos + 4; i < imglen; ++i) {
	    		char c = val.charAt(i);
	    		if ((c == ' ') || (c == '>'))
	    			break;
	    		else
	    			result += c;
	    	}
	    }
	    else {
	    	return "";
	    }
	    
	    // check if http
	    if (result.length() < 4)
	    	return "";
	    String value = result.substring(0, 4).toUpperCase();
	    // Only the first four letters are compared, so "https" passes too; e.g. src='/a.png'
	    // yields "/a.png", which fails here and becomes "".
	    if (!value.equals("HTTP"))
	    	result = "";
	    
	    return result;
	}
}
