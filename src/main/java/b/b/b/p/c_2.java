package b.b.b.p;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class c_2 implements f_2 {
    public final String a;
    public final d_2 b;

    public c_2(Set<e_2> set, d_2 registry) {
        // The set is formatted once here, so later changes to it are not reflected. The registry,
        // by contrast, is read again on every call to a().
        this.a = b(set);
        this.b = registry;
    }

    /**
     * Joins entries as name/version separated by single spaces, in set iteration order. For
     * example ("x","1"),("y","2") gives "x/1 y/2"; an empty set gives "".
     */
    public static String b(Set<e_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<e_2> it = set.iterator();
        while (it.hasNext()) {
            a_2 libraryVersion = (a_2) it.next();
            sb.append(libraryVersion.a);
            sb.append('/');
            sb.append(libraryVersion.b_4);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String a() {
        d_2 registry = this.b;
        Set<e_2> unmodifiableSet;
        synchronized (registry.a) {
            unmodifiableSet = Collections.unmodifiableSet(registry.a);
        }
        // With no registry entries the fixed string is returned as is, with no trailing space.
        if (unmodifiableSet.isEmpty()) {
            return this.a;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.a);
        sb.append(' ');
        d_2 currentRegistry = this.b;
        synchronized (currentRegistry.a) {
            unmodifiableSet = Collections.unmodifiableSet(currentRegistry.a);
        }
        sb.append(b(unmodifiableSet));
        return sb.toString();
    }
}
