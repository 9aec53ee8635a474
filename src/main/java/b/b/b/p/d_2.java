package b.b.b.p;

import java.util.HashSet;
import java.util.Set;

/**
 * b holds the shared instance and is volatile for the double-checked creation in b_2. Readers lock
 * on a itself.
 */
public class d_2 {
    public static volatile d_2 b;
    public final Set<e_2> a = new HashSet<>();
}
