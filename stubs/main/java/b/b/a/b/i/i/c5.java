/*
 * Stand-in for the handle of Google Play services' barcode detector, under the renamed name the
 * app uses. The stand-in detector b.b.a.b.n.c.b_2 needs nothing from it: ZXing reads every
 * format when given no format hint, which is what options.b == 0 asks for.
 */
package b.b.a.b.i.i;

import android.content.Context;

public class c5 {
    public c5(Context context, q3 options) {
    }
}
