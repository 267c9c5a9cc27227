/*
 * Reduces HTML to plain text with regexes applied in order: script and noscript blocks, style
 * blocks, every tag, entities, then runs of whitespace collapsed to one space. Example:
 * "<p>a&amp;b</p>\n\n<br>c" becomes "ab c".
 */
package com.galsalor.app_kr_507.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DtsHtmlToText {
	public static String htmlToText(String inputString) {
        String htmlStr = inputString;
        Pattern style;
        Pattern tags;
        Pattern entities;
        Pattern whiteSpace;
        Matcher m;

        try {
	        Pattern scripts = Pattern.compile("<(no)?script[^>]*>.*?</(no)?script>", Pattern.DOTALL);
	        // Non-greedy, as for scripts: each style block is removed separately.
	        style = Pattern.compile("<style[^>]*>.*?</style>", Pattern.DOTALL);
	        
	        // A quoted attribute value may contain '>' without ending the tag.
	        tags = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
	        // Entities such as &amp; are removed, not decoded.
	        entities = Pattern.compile("&[^;]+;");
	        // Only runs of two or more are collapsed; a single newline or tab stays as it is.
	        whiteSpace = Pattern.compile("\\s\\s+");
	
	        m = scripts.matcher(htmlStr);
	        htmlStr = m.replaceAll("");
        }
        catch (Exception e) {
        	// If compiling the patterns or the script pass fails, the input comes back untouched.
        	return inputString;
        }

        try {
	        m = style.matcher(htmlStr);
	        htmlStr = m.replaceAll("");
	        
	        m = tags.matcher(htmlStr);
	        htmlStr = m.replaceAll("");
	        
	        m = entities.matcher(htmlStr);
	        htmlStr = m.replaceAll("");
	
	        m = whiteSpace.matcher(htmlStr);
	        htmlStr = m.replaceAll(" ");
        }
        catch (Exception e) {
        	// keep the text converted so far
        }
        
        return htmlStr;
    }
}
