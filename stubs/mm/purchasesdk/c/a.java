// Stand-in for the billing SDK's purchase dialog, not the SDK: it shows the three buttons that d
// routes (3 Buy, 4 Retry, 5 Cancel) and every order it sends out comes back unpaid (see e).
package mm.purchasesdk.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class a extends Dialog {

	final b a_11 = new b();

	final Handler b_7;

	private volatile boolean orderOut;

	volatile boolean unpaid;

	public a(Context context, Handler handler) {
		super(context);
		this.b_7 = handler;
		LinearLayout layout = new LinearLayout(context);
		String[] words = {"Buy", "Retry", "Cancel"};
		for (int i = 0; i < words.length; i++) {
			Button button = new Button(context);
			button.setId(3 + i);
			button.setText(words[i]);
			button.setOnClickListener(new d(this));
			layout.addView(button);
		}
		setContentView(layout);
	}

	boolean d_5() {
		return !orderOut;
	}

	void f_5() {
		orderOut = true;
		m.y = 1;
	}

	static void access$1000(a dialog, View view) {
		view.setEnabled(!dialog.orderOut);
	}

	boolean e() {
		return unpaid;
	}

	void h_4() {
		unpaid = false;
		orderOut = false;
		findViewById(3).setEnabled(true);
	}
}
