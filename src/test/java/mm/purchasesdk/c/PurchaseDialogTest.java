/*
 * Drives the stub purchase dialog a through its buttons and records each Handler message as
 * what:code:text. The Buy order is answered from a separate thread. awaitMessage therefore idles
 * the main looper every 10 ms until a message arrives or 500 rounds (about five seconds) pass.
 */
package mm.purchasesdk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

	private final List<String> received = new ArrayList<String>();

	/**
	 * Bound to the main looper, so messages arrive only when the test idles it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			b order = (b) msg.obj;
			received.add(msg.what + ":" + order.code + ":" + order.text);
		}
	};

	private void awaitMessage() throws InterruptedException {
		for (int i = 0; i < 500 && received.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void buttonsBuyRetryAndCancel() throws Exception {
		a dialog = new a(RuntimeEnvironment.getApplication(), handler);
		dialog.show();
		View buy = dialog.findViewById(3);

		// A view with id 6 gets the dialog's listener. Clicking it, and then Retry while Buy is
		// disabled, must leave the dialog open, Buy disabled and no message sent.
		View other = new View(RuntimeEnvironment.getApplication());
		other.setId(6);
		other.setOnClickListener(new d(dialog));
		other.performClick();
		buy.setEnabled(false);
		dialog.findViewById(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(buy.isEnabled());
		assertTrue(dialog.isShowing());
		assertTrue(received.isEmpty());
		buy.setEnabled(true);

		// Buy disables itself, sets m.y to 1 and leads to one message with what 1 and e's unpaid
		// code.
		buy.performClick();
		assertFalse(buy.isEnabled());
		assertEquals(1, m.y);
		awaitMessage();
		assertEquals(1, received.size());
		assertTrue(received.get(0).startsWith("1:" + e.UNPAID + ":"));

		// Retry after the unpaid answer makes Buy enabled again.
		dialog.findViewById(4).performClick();
		assertTrue(buy.isEnabled());

		// Cancel closes the dialog and resets m.y to 0. It sends what 5 with code 222 and no text,
		// and leaves the order's text null.
		dialog.findViewById(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, m.y);
		assertEquals("5:222:null", received.get(1));
		assertNull(dialog.a_11.text);
	}
}
