/*
 * Builds the UserAgentPublisher component. It pairs the container's LibraryVersion set with the
 * one shared registry, so every publisher sees the same late-registered entries.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

public final class UserAgentPublisherFactory implements ComponentFactory {
    /**
     * Holds no state, so this single instance serves every component registration.
     */
    public static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    /**
     * Pairs every LibraryVersion registered in the container with one registry that all callers
     * share.
     */
    @Override // com.google.firebase.components.ComponentFactory
    public Object create(ComponentContainer container) {
        // Read once at creation and formatted at once by the publisher, so the fixed part reflects
        // the container's set as it stands now.
        Set libraries = container.setOf(LibraryVersion.class);
        // Lazily creates the shared registry with double-checked locking.
        GlobalLibraryVersionRegistrar registry = GlobalLibraryVersionRegistrar.INSTANCE;
        if (registry == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                // Re-read under the lock so a registry published by another thread in between is
                // reused, not replaced.
                registry = GlobalLibraryVersionRegistrar.INSTANCE;
                if (registry == null) {
                    registry = new GlobalLibraryVersionRegistrar();
                    // Assigned only after construction, so the volatile write publishes a fully
                    // built registry.
                    GlobalLibraryVersionRegistrar.INSTANCE = registry;
                }
            }
        }
        return new DefaultUserAgentPublisher(libraries, registry);
    }
}
