package com.galsalor.app_kr_507.Facebook;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Wraps a Facebook instance so each call runs on its own new thread and reports through a
 * RequestListener instead of returning a value or throwing.
 */
public class AsyncFacebookRunner {     
	Facebook fb;
	    
	public AsyncFacebookRunner(Facebook fb){
		this.fb = fb;
	}

    /**
     * Log the current user out through the Facebook instance. The application
     * will be notified when logout is complete via the callback interface.
     *
     * Note that this method is asynchronous and the callback will be invoked
     * in a background thread; operations that affect the UI will need to be
     * dispatched or posted to the UI thread.
     *
     * @param context Application's context
     * @param listener Callback interface to notify the application when the
     * 				   request has completed.
     */   
    public void logout(final Context context, final RequestListener listener) {
    	
        // A fresh thread is started on every call; nothing limits how many run at once, and every
        // listener method is invoked on this thread, not the UI thread.
        new Thread() {
        	
            @Override public void run() {
            	
                // FileNotFoundException and MalformedURLException are subclasses of IOException,
                // so they must be caught before it; moving the IOException catch up would leave
                // the later catches unreachable and fail to compile. Each call ends in exactly one
                // listener callback for these checked exceptions.
                try {
                    String response = fb.logout(context);
                    
                    // An empty body or the literal "false" counts as a failed logout; the listener
                    // then receives onFacebookError and never onComplete.
                    if (response.length() == 0 || response.equals("false")) {
                        listener.onFacebookError(new FacebookError("auth.expireSession failed"));
                        return;
                    }
                    
                    listener.onComplete(response);
                    
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                    
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                    
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
            
        }.start();
    }

    /**
     * Make a request on behalf of the currently authorized user.
     *
     * This is a simple wrapper around {@link #request(String, Bundle, String, RequestListener) }.
     *
     * @param parameters
     *            Key-value string parameters, e.g. the path "search" with
     *            parameters "q" : "facebook" would produce a query for the
     *            following graph resource:
     *            https://graph.facebook.com/search?q=facebook
     * @param listener
     *          Callback interface to notify the application when the request
     *          has completed.
     */
    public void request(final Bundle parameters,
                    final RequestListener listener) {
    	
    	// graphPath is null here, so the request is shaped only by the parameters; the method is
    	// always GET.
    	request(null, parameters, "GET", listener);
    }

    /**
     * Make a request on behalf of the currently authorized user.
     *
     * This is a simple wrapper around {@link #request(String, Bundle, String, RequestListener) }.
     *
     * @param graphPath
     *          Path to resource in the Facebook Graph, e.g., to fetch data
     *          about the currently logged authenticated user, provide "me",
     *          which will fetch http://graph.facebook.com/me
     * @param listener
     *          Callback interface to notify the application when the request
     *          has completed.
     */
    public void request(final String graphPath,
                    final RequestListener listener) {
    	
        // An empty Bundle, not null, is passed when the caller supplies no parameters.
        request(graphPath, new Bundle(), "GET", listener);
    }

    /**
     * Make a request on behalf of the currently authorized user.
     *
     * This is a simple wrapper around {@link #request(String, Bundle, String, RequestListener) }.
     *
     * @param graphPath
     *          Path to resource in the Facebook Graph, e.g., to fetch data
     *          about the currently logged authenticated user, provide "me",
     *          which will fetch http://graph.facebook.com/me
     * @param parameters
     *          Key-value string parameters, e.g. the path "search" with
     *          parameters {"q" : "facebook"} would produce a query for the
     *          following graph resource:
     *          https://graph.facebook.com/search?q=facebook
     * @param listener
     *          Callback interface to notify the application when the request
     *          has completed.
     */
    public void request(final String graphPath,
                    final Bundle parameters, final RequestListener listener) {
    	
        request(graphPath, parameters, "GET", listener);
    }

    /**
     * Make a request to the Facebook Graph API.
     *
     * See http://developers.facebook.com/docs/api
     * 
     * Note that this method is asynchronous and the callback will be invoked
     * in a background thread; operations that affect the UI will need to be
     * dispatched or posted to the UI thread.
     *
     * @param graphPath
     *            Path to resource in the Facebook Graph, e.g., to fetch data
     *            about the currently logged authenticated user, provide "me",
     *            which will fetch http://graph.facebook.com/me
     * @param parameters
     *            Key-value string parameters, e.g. the path "search" with
     *            parameters {"q" : "facebook"} would produce a query for the
     *            following graph resource:
     *            https://graph.facebook.com/search?q=facebook
     * @param httpMethod
     *            http verb, e.g. "GET", "POST", "DELETE"
     * @param listener
     *            Callback interface to notify the application when the request
     *            has completed.
     */
    public void request(final String graphPath, final Bundle parameters,
            final String httpMethod, final RequestListener listener) {
    	
        // As with logout, each request gets its own thread and the listener is called back on it.
        new Thread() {
        	
            @Override public void run() {
            	
                try {
                    // The response goes to onComplete without the checks logout applies, so
                    // onFacebookError is never raised from this path.
                    String response = fb.request(graphPath, parameters, httpMethod);
                    listener.onComplete(response);
                    
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                    
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                    
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
            
        }.start();
    }

    /**
     * Callback interface for API requests.
     */
    public interface RequestListener {
    	
        /**
         * Called when a request completes with the given response.
         * 
         * Executed by a background thread: do not update the UI in this method.
         */
        public void onComplete(String response);

        /**
         * Called when a request has a network or request error.
         * 
         * Executed by a background thread: do not update the UI in this method.
         */
        public void onIOException(IOException e);

        /**
         * Called when a request fails because the requested resource is
         * invalid or does not exist.
         * 
         * Executed by a background thread: do not update the UI in this method.
         */
        public void onFileNotFoundException(FileNotFoundException e);

        /**
         * Called if an invalid graph path is provided (which may result in a
         * malformed URL).
         * 
         * Executed by a background thread: do not update the UI in this method.
         */
        public void onMalformedURLException(MalformedURLException e);

        /**
         * Called when the server-side Facebook method fails.
         * 
         * Executed by a background thread: do not update the UI in this method.
         */
        public void onFacebookError(FacebookError e);
    }
}
