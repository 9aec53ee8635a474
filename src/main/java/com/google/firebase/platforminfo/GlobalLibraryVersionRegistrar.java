/*
 * Keeps one process-wide set of LibraryVersion entries that DefaultUserAgentPublisher appends to
 * each user agent.
 */
package com.google.firebase.platforminfo;

import java.util.HashSet;
import java.util.Set;

/**
 * INSTANCE holds the shared instance and is volatile for the double-checked creation in
 * UserAgentPublisherFactory. Readers lock on versions itself.
 */
public class GlobalLibraryVersionRegistrar {
    public static volatile GlobalLibraryVersionRegistrar INSTANCE;
    public final Set<LibraryVersion> versions = new HashSet<>();
}
