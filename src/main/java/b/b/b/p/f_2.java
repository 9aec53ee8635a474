package b.b.b.p;

/**
 * c_2 implements a() as its fixed library string followed by the registry's current entries.
 */
public interface f_2 {
    String a();
}
