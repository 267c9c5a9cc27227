/*
 * Builds a URL-encoded form POST from parameters and headers collected on the instance, sends it
 * with Apache HttpClient, and returns the response body as text or parses that text as XML into a
 * DOM Document. Both lists grow with each add call and are never cleared, so a reused instance
 * sends every earlier parameter and header again, and duplicate keys go out as separate pairs.
 * Calls block on the network, so they belong off the UI thread.
 */
package com.galsalor.app_kr_507.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DtsHttpPost {

	/**
	 * Form fields in the order they were added, encoded as UTF-8 by getText.
	 */
	List<NameValuePair> _postParams = new ArrayList<NameValuePair> ();
	/**
	 * Extra request headers, added after the body entity is set.
	 */
	List<NameValuePair> _postHeader = new ArrayList<NameValuePair> ();
	
	public void addParameter(String key, String val) {
		_postParams.add(new BasicNameValuePair(key, val));
	}

	/**
	 * The int is sent as decimal text, e.g. 42 becomes "42".
	 */
	public void addParameter(String key, int val) {
		addParameter(key, String.valueOf(val));
	}
	
	public void addHeader(String key, String val) {
		_postHeader.add(new BasicNameValuePair(key, val));
	}
	
	/**
	 * A new client is made for each call and shut down in finally, so each request opens its own
	 * connection.
	 */
	public String getText(String url) {
		String result = "";
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
		    HttpPost httppost = new HttpPost(url);

			// Add your data
		    httppost.setEntity(new UrlEncodedFormEntity(_postParams, HTTP.UTF_8));
		    
		    // header
			for( int i = 0; i < _postHeader.size(); i++ ) {
				// addHeader appends, so a key given twice produces two header lines.
				httppost.addHeader(_postHeader.get(i).getName(), _postHeader.get(i).getValue());
			}

			// Execute HTTP Post Request
		    HttpResponse response = httpclient.execute(httppost);
		    
		    // get stream
			InputStream inputstream = response.getEntity().getContent();
			// Decodes with the platform default charset, not the charset the response declares.
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			
			String readline = null;
			while ((readline = bufferedreader.readLine()) != null) {
				// data
		    	result += readline;
		    }
		
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the response's connection, and with it its stream and reader.
			httpclient.getConnectionManager().shutdown();
		}
		
		// After any caught failure this holds whatever was read before it, possibly "".
		return result;
	}
	
	/**
	 * Posts with getText and parses the result. Returns null when the body is empty or not
	 * well-formed XML, because the parser then throws SAXException.
	 */
	public Document send(String url) {
		try {

			// get XML text
			String  xml = getText(url);
			
			// convert to document
			StringReader  reader 	= new StringReader(xml);
			InputSource   src 		= new InputSource(reader);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities; parsers lacking these features are left as they are
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException e) {
			}
			try {
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			// Entity references stay as nodes in the tree instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(src);
			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
