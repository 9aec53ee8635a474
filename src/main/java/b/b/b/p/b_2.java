package b.b.b.p;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class b_2 implements ComponentFactory {
    public static final b_2 a = new b_2();

    /**
     * Pairs every e_2 registered in the container with one registry that all callers share.
     */
    @Override // com.google.firebase.components.ComponentFactory
    public Object create(ComponentContainer container) {
        Set libraries = container.setOf(e_2.class);
        // Lazily creates the shared registry with double-checked locking.
        d_2 registry = d_2.b;
        if (registry == null) {
            synchronized (d_2.class) {
                // Re-read under the lock so a registry published by another thread in between is
                // reused, not replaced.
                registry = d_2.b;
                if (registry == null) {
                    registry = new d_2();
                    d_2.b = registry;
                }
            }
        }
        return new c_2(libraries, registry);
    }
}
