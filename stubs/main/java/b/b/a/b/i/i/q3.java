/*
 * Stand-in for the barcode detector's options of Google Play services' vision module, under the
 * renamed name the app uses. b: the barcode formats, 0 for all (the only value the app sets).
 */
package b.b.a.b.i.i;

public class q3 {
    public int b;
}
