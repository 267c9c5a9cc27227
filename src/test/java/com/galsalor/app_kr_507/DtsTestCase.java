/*
 * Base class for the app's Robolectric tests, playing the part of the device. Before each test it
 * makes sure the local server is running, grants the phone-state permission and sets the picture
 * address property. After each test it closes the database and sets the framework's restart flag
 * back to true. Subclasses step through screens with startNext, which builds whatever a parent
 * last started, and with returnResult or returnResultToTab, which hand the child's result back.
 * Meanwhile, waitFor and idleFor move the main looper's clock, and launch chains these steps from
 * Entry to the framework.
 */
package com.galsalor.app_kr_507;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galsalor.app_kr_507.AutoUpdate.DtsAutoUpdate;
import com.galsalor.app_kr_507.Framework.DtsDatabase;
import com.galsalor.app_kr_507.Framework.DtsFramework;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app from Entry as its host would: the stub server up, READ_PHONE_STATE granted, each
 * started activity built, the looper idled and results handed back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DtsTestCase {
	/**
	 * Every test address is built on this. isServerUp probes the same port, so the two must change
	 * together.
	 */
	public static final String SERVER = "http://127.0.0.1:18507";

	protected Application app;
	protected Entry entry;

	@Before
	public void startHost() throws Exception {
		// The server is shared by all tests and is started only when nothing answers on its port.
		startStubServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The Facebook stand-in's account picture lives on the stub server.
		System.setProperty("stub.facebook.picture", SERVER + "/images/author2.png");
	}

	@After
	public void stopHost() {
		// Both are reset after each test so that the next test does not start with this test's
		// open database or changed flag.
		DtsDatabase.getInstance(app).close();
		DtsFramework.setRestartPackage(true);
	}

	/** Starts the stub server once for the whole run; it ends with the JVM. */
	public static synchronized void startStubServer() throws Exception {
		if (isServerUp())
			return;
		// Output and errors go to one log file under target, since nothing reads the process's
		// streams.
		final Process server = new ProcessBuilder("python3", "stubs/server/stub_server.py")
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// The hook destroys the process when the JVM exits, so one server serves every test class
		// in the run.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// Polls every 50 ms, up to 200 times (about 10 s). If the server never answers, the method
		// still returns, and the first request will fail.
		for (int i = 0; i < 200 && !isServerUp(); i++)
			Thread.sleep(50);
	}

	private static boolean isServerUp() {
		// A connection that opens counts as up, and any exception, such as a refusal, counts as
		// down. Try-with-resources closes the socket at once.
		try (Socket socket = new Socket("127.0.0.1", 18507)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper's clock on until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round advances the looper by 50 ms of virtual time and then sleeps 10 ms of real
		// time, so that background threads such as network tasks can finish. 1000 rounds give 50 s
		// of virtual time.
		for (int i = 0; i < 1000; i++) {
			idleFor(50);
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets the main looper's clock run on by ms. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Builds and shows the activity that parent last started. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T startNext(Activity parent) throws Exception {
		// peek leaves the record in place so that returnResult can later take it. Calling
		// startNext twice without a returnResult builds the same activity again.
		Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The intent is passed on so that the new activity sees the extras its parent set.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished child's result back to the parent that started it for a result. */
	public void returnResult(Activity parent, Activity child) {
		// This consumes the record that startNext only peeked at, so each returnResult must follow
		// exactly one startNext for the same parent.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		ShadowActivity shadowChild = shadowOf(child);
		shadowOf(parent).receiveResult(started.intent, shadowChild.getResultCode(), shadowChild.getResultIntent());
	}

	/**
	 * Hands a finished child's result to the tab screen inside the framework that started it, as the
	 * device's ActivityGroup does: the framework gets it with the screen's embedded id. Robolectric
	 * records no id for a start from an embedded screen.
	 */
	public void returnResultToTab(DtsFramework framework, Activity screen, Activity child) {
		// The request code comes from the record made on the framework, while the screen's
		// embedded id routes the result to that tab screen inside it.
		int requestCode = shadowOf((Activity) framework).getNextStartedActivityForResult().requestCode;
		ReflectionHelpers.callInstanceMethod(ActivityGroup.class, framework, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(screen, "mEmbeddedID")), from(int.class, requestCode),
				from(int.class, shadowOf(child).getResultCode()), from(Intent.class, shadowOf(child).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
	}

	/**
	 * The host's WebView on the service's sign-in page: it asks the page, which redirects to the
	 * app's callback, and hands that address to the page's WebViewClient.
	 */
	public static boolean followSignIn(Activity signIn) throws Exception {
		WebView web = (WebView) signIn.findViewById(R.id.dts_oauth_browser);
		// Redirects are turned off so that the Location header, the app's callback address, is
		// kept instead of followed.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		// Returns what the client returns: true means the app took the callback over itself.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
	}

	/** Entry, the update check (declined), the splash (and banner splash), then the framework. */
	public DtsFramework launch() throws Exception {
		entry = Robolectric.buildActivity(Entry.class).setup().get();
		while (true) {
			// The loop meets the update check, one or two splashes, and then the framework.
			Activity next = startNext(entry);
			// The service publishes newer content: back leaves the update sheet, as a user may.
			if (next instanceof DtsAutoUpdate && !next.isFinishing())
				next.onBackPressed();
			if (next instanceof DtsFramework)
				return (DtsFramework) next;
			// Each screen that is not the framework must finish before its result is returned, or
			// Entry would not move on.
			waitFor(() -> next.isFinishing());
			returnResult(entry, next);
		}
	}
}
