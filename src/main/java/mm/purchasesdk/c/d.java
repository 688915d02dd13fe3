/*
 * Click listener that branches on the clicked view's id (5, 4 or 3) and calls into the a instance
 * given at construction; any other id does nothing.
 */
package mm.purchasesdk.c;

import android.os.Message;
import android.view.View;

class d implements android.view.View.OnClickListener {

	d(a dialog) {
		this.a_3 = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 5:
			m.y = 0;
			a_3.dismiss();
			a_3.a_11.a(222);
			a_3.a_11.a(null);
			// sendToTarget delivers the message to the handler b_7 it was obtained from, with what
			// set to 5 and obj set to a_11.
			Message message = a_3.b_7.obtainMessage();
			message.what = 5;
			message.obj = a_3.a_11;
			message.sendToTarget();
			break;

		case 4:
			if (a_3.e()) {
				a_3.h_4();
				break;
			}
			break;

		case 3:
			if (a_3.d_5()) {
				a_3.f_5();
				new e(this).start();
				a.access$1000(a_3, view);
			}
			break;

		default:
			break;
		}
	}

	final a a_3;
}
