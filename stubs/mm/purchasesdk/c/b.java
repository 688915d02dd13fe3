// Stand-in for the billing SDK's order: the result code and text that the Handler reads.
package mm.purchasesdk.c;

public class b {

	public int code;

	public String text;

	void a(int code) {
		this.code = code;
	}

	void a(String text) {
		this.text = text;
	}
}
