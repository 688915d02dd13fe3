// Stand-in for the billing SDK's state holder: y is 1 while an order is out; Cancel resets it.
package mm.purchasesdk.c;

public class m {

	public static int y;
}
