// Stand-in for the billing SDK's order thread and its server: it never charges, and answers
// every order unpaid.
package mm.purchasesdk.c;

import android.os.Message;

class e extends Thread {

	static final int UNPAID = 401;

	private final d listener;

	e(d listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		a dialog = listener.a_3;
		dialog.a_11.a(UNPAID);
		dialog.a_11.a("unpaid");
		dialog.unpaid = true;
		Message message = dialog.b_7.obtainMessage();
		message.what = 1;
		message.obj = dialog.a_11;
		message.sendToTarget();
	}
}
