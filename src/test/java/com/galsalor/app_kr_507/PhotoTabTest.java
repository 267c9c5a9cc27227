/*
 * Tests the photo tab through TabTestCase's launch and open. The first test waits for the grid's
 * thumbnails, opens the gallery, and sees the thumbnail shown before the full image replaces it.
 * It then drives drags and pinches through touch and compares image matrices with assertMatrix.
 * The second serves the photo feed from a local HttpServer, which answers 404 for every image
 * address. It counts requests to show that failed images are not asked for again.
 */
package com.galsalor.app_kr_507;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalor.app_kr_507.ImageView.DtsImageActivity;
import com.galsalor.app_kr_507.ImageView.DtsImageContentActivity;
import com.galsalor.app_kr_507.ImageView.DtsImageItem;
import com.galsalor.app_kr_507.ImageView.DtsImageSwitcher;
import com.galsalor.app_kr_507.ImageView.DtsImageView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The photo tab: a grid of the photo feed's thumbnails; a tap opens the gallery, which loads the
 * full image into a DtsImageView that can be dragged and pinch-zoomed.
 */
public class PhotoTabTest extends TabTestCase {

	/**
	 * Walks from the switcher's current page to its image area and takes that frame's first child
	 * as the shown DtsImageView.
	 */
	static DtsImageView shown(DtsImageContentActivity content) {
		DtsImageSwitcher switcher = (DtsImageSwitcher) content.findViewById(R.id.dts_image_view_content_switcher);
		View page = switcher.getCurrentView();
		return (DtsImageView) ((FrameLayout) page.findViewById(R.id.dts_image_view_switcher_image_area)).getChildAt(0);
	}

	static Bitmap bitmap(DtsImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * xy holds x,y pairs, one per pointer: four values give pointers 0 and 1, and an odd last
	 * value is ignored.
	 */
	static void touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the trailing arguments leave meta state, buttons,
		// device, edge flags, source and flags at 0 with precision 1.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void assertMatrix(Matrix expected, Matrix actual) {
		float[] e = new float[9], a = new float[9];
		expected.getValues(e);
		actual.getValues(a);
		// Each of the nine values may differ by 0.01 to allow float rounding.
		assertArrayEquals(e, a, 0.01f);
	}

	@Test
	public void photoOpensInGalleryLoadsFullImageAndMoves() throws Exception {
		framework = launch();
		DtsImageActivity photos = open("3");
		waitFor(() -> photos.getItems().size() == 6 && photos.getItems().get(5)._imgThumb != null);
		ViewGroup grid = (ViewGroup) photos.findViewById(R.id.dts_image_view_wrapper);
		// Two children of the wrapper are the grid's rows, so row 0, child 1 is item 1.
		assertEquals(2, grid.getChildCount());
		View cell = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
		DtsImageItem blueSea = photos.getItems().get(1);
		// The comparison is by identity, so the cell must show the item's own thumbnail bitmap.
		waitFor(() -> ((ImageView) cell).getDrawable() != null
				&& ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap() == blueSea._imgThumb);

		cell.performClick();
		DtsImageContentActivity content = Robolectric.buildActivity(DtsImageContentActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		TextView title = (TextView) content.findViewById(R.id.dts_image_view_content_title);
		waitFor(() -> "(2/6) Blue sea".equals(title.getText().toString()));
		assertSame(blueSea._imgThumb, bitmap(shown(content)));
		waitFor(() -> blueSea._img != null && bitmap(shown(content)) == blueSea._img);
		assertEquals(320, blueSea._img.getWidth());

		// Fitted to the view at first; a drag moves it, a pinch zooms it.
		DtsImageView view = shown(content);
		Matrix moved = new Matrix();
		// The expected start fits the 320x240 image centred into the view's size.
		moved.setRectToRect(new RectF(0, 0, 320, 240), new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		assertMatrix(moved, view.getImageMatrix());
		// The drag from (100,100) to (130,110) is a move of 30 and 10, matched by postTranslate
		// below.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130, 110);
		touch(view, MotionEvent.ACTION_UP, 130, 110);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index 1 is packed into the action's upper bits for the second finger going
		// down.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		// The fingers go from 100 apart to 200 apart, a scale of 2 about their midpoint (150,100).
		touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		moved.postTranslate(30, 10);
		moved.postScale(2, 2, 150, 100);
		assertMatrix(moved, view.getImageMatrix());

		// Another photo and back: the photo keeps its place.
		Gallery gallery = (Gallery) content.findViewById(R.id.dts_image_view_content_gallery);
		gallery.setSelection(2);
		waitFor(() -> "(3/6) Green park".equals(title.getText().toString()));
		gallery.setSelection(1);
		waitFor(() -> "(2/6) Blue sea".equals(title.getText().toString()));
		// Returning to the photo must restore the matrix from before the gallery moved away.
		assertMatrix(moved, shown(content).getImageMatrix());

		// Each selection loads in the background, and a load that ends shows the description again:
		// the tap comes once none is left.
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(DtsImageSwitcher.class.getName())));
		// Idling after no thread runs DtsImageSwitcher code lets the last load's posted work,
		// which shows the description, run before the tap.
		idleFor(100);
		View description = content.findViewById(R.id.dts_image_view_content_description);
		description.performClick();
		waitFor(() -> description.getVisibility() == View.GONE);
	}

	/** A photo whose image and thumbnail cannot be had is asked for once, not again every second. */
	@Test
	public void photoThatCannotBeHadIsAskedForOnce() throws Exception {
		// The feed file is read once; every feed request is answered from this copy.
		String feed = new String(Files.readAllBytes(Paths.get("stubs/server/data/feeds/photo.xml")), "UTF-8");
		AtomicInteger asked = new AtomicInteger();
		// Port 0 takes any free port on loopback.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String here = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			// Image addresses under SERVER's images path are rewritten to this server's missing
			// path, which always answers 404.
			byte[] body = feed.replace(SERVER + "/images/", here + "/missing/").getBytes("UTF-8");
			if (exchange.getRequestURI().getPath().startsWith("/missing/")) {
				asked.incrementAndGet();
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		try {
			setTabAddress(3, here + "/photo.xml");
			framework = launch();
			DtsImageActivity photos = open("3");
			// Six items and six failed requests show the grid has asked once for each item.
			waitFor(() -> photos.getItems().size() == 6 && asked.get() == 6);
			((ViewGroup) ((ViewGroup) photos.findViewById(R.id.dts_image_view_wrapper)).getChildAt(0)).getChildAt(0).performClick();
			Robolectric.buildActivity(DtsImageContentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
			// Opening the gallery must ask again at least once.
			waitFor(() -> asked.get() > 6);
			// Both the Robolectric scheduler and the wall clock are advanced, so settled requests
			// are counted before the baseline.
			idleFor(1500);
			Thread.sleep(1500);
			int once = asked.get();
			// Three more seconds, in 100 ms steps on both clocks; a retry every second would raise
			// the count.
			for (int i = 0; i < 30; i++) {
				idleFor(100);
				Thread.sleep(100);
			}
			assertEquals(once, asked.get());
		} finally {
			// Stops at once without waiting for open exchanges.
			server.stop(0);
		}
	}
}
