/*
 * Checks the publisher through a real ComponentRuntime, and checks the value rules of
 * AutoValue_LibraryVersion. The first test uses the shared registry, so it removes what it adds
 * and leaves GlobalLibraryVersionRegistrar.INSTANCE as it found it.
 */
package com.google.firebase.platforminfo;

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
    private static UserAgentPublisher publisher() {
        // Runnable::run runs the runtime's work on the calling thread. UserAgentPublisherFactory
        // receives both fire-core and fire-iid through the setOf dependency.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new AutoValue_LibraryVersion("fire-core", "16.0.0"), LibraryVersion.class),
                Component.intoSet(new AutoValue_LibraryVersion("fire-iid", "17.1.0"), LibraryVersion.class),
                Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(UserAgentPublisherFactory.INSTANCE).build());
        return runtime.get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentListsEveryLibraryThenTheRegistry() {
        UserAgentPublisher publisher = publisher();
        String alone = publisher.getUserAgent();
        // Compared as sets of space-separated parts, because the order of the injected set is not
        // fixed.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/16.0.0", "fire-iid/17.1.0")),
                new HashSet<>(Arrays.asList(alone.split(" ", -1))));

        AutoValue_LibraryVersion late = new AutoValue_LibraryVersion("fire-late", "1.0");
        // INSTANCE is set by now, because creating the publisher goes through the factory, which
        // creates the registry if needed.
        GlobalLibraryVersionRegistrar.INSTANCE.versions.add(late);
        try {
            // A registry entry goes after the fixed part, separated by one space, and shows up
            // without rebuilding the publisher.
            assertEquals(alone + " fire-late/1.0", publisher.getUserAgent());
        } finally {
            GlobalLibraryVersionRegistrar.INSTANCE.versions.remove(late);
        }
    }

    @Test
    public void libraryVersionNeedsNameThenVersionAndComparesByValue() {
        assertEquals("Null libraryName", assertThrows(NullPointerException.class, () -> new AutoValue_LibraryVersion(null, null)).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class, () -> new AutoValue_LibraryVersion("x", null)).getMessage());
        assertEquals(new AutoValue_LibraryVersion("x", "1"), new AutoValue_LibraryVersion("x", "1"));
        assertEquals(new AutoValue_LibraryVersion("x", "1").hashCode(), new AutoValue_LibraryVersion("x", "1").hashCode());
        assertNotEquals(new AutoValue_LibraryVersion("x", "1"), new AutoValue_LibraryVersion("x", "2"));
        assertEquals("LibraryVersion{libraryName=x, version=1}", new AutoValue_LibraryVersion("x", "1").toString());
    }
}
