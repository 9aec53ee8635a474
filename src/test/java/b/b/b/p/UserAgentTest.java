package b.b.b.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class UserAgentTest {
    private static f_2 publisher() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new a_2("fire-core", "16.0.0"), e_2.class),
                Component.intoSet(new a_2("fire-iid", "17.1.0"), e_2.class),
                Component.builder(f_2.class).add(Dependency.setOf(e_2.class)).factory(b_2.a).build());
        return runtime.get(f_2.class);
    }

    @Test
    public void userAgentListsEveryLibraryThenTheRegistry() {
        f_2 publisher = publisher();
        String alone = publisher.a();
        assertEquals(new HashSet<>(Arrays.asList("fire-core/16.0.0", "fire-iid/17.1.0")),
                new HashSet<>(Arrays.asList(alone.split(" ", -1))));

        a_2 late = new a_2("fire-late", "1.0");
        d_2.b.a.add(late);
        try {
            assertEquals(alone + " fire-late/1.0", publisher.a());
        } finally {
            d_2.b.a.remove(late);
        }
    }

    @Test
    public void libraryVersionNeedsNameThenVersionAndComparesByValue() {
        assertEquals("Null libraryName", assertThrows(NullPointerException.class, () -> new a_2(null, null)).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class, () -> new a_2("x", null)).getMessage());
        assertEquals(new a_2("x", "1"), new a_2("x", "1"));
        assertEquals(new a_2("x", "1").hashCode(), new a_2("x", "1").hashCode());
        assertNotEquals(new a_2("x", "1"), new a_2("x", "2"));
        assertEquals("LibraryVersion{libraryName=x, version=1}", new a_2("x", "1").toString());
    }
}
