/*
 * Produces the user-agent string from two sources. The LibraryVersion set given at construction is
 * formatted once, and the shared GlobalLibraryVersionRegistrar is formatted on every request.
 * getUserAgent joins them with a single space, fixed part first, and toUserAgent does the
 * name/version formatting for both.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    public final String libraryUserAgent;
    public final GlobalLibraryVersionRegistrar registrar;

    public DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        // The set is formatted once here, so later changes to it are not reflected. The registry,
        // by contrast, is read again on every call to getUserAgent().
        this.libraryUserAgent = toUserAgent(set);
        this.registrar = registrar;
    }

    /**
     * Joins entries as name/version separated by single spaces, in set iteration order. For
     * example ("x","1"),("y","2") gives "x/1 y/2"; an empty set gives "".
     */
    public static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            AutoValue_LibraryVersion libraryVersion = (AutoValue_LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            // Checking hasNext after each append puts a space only between entries, never after
            // the last one.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> unmodifiableSet;
        synchronized (this.registrar.versions) {
            // The unmodifiable view still reads the live registry set rather than a copy, so
            // toUserAgent sees the entries as they stand when it iterates.
            unmodifiableSet = Collections.unmodifiableSet(this.registrar.versions);
        }
        // With no registry entries the fixed string is returned as is, with no trailing space.
        if (unmodifiableSet.isEmpty()) {
            return this.libraryUserAgent;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.libraryUserAgent);
        sb.append(' ');
        // For example, fixed part x/1 and registry entry z/3 give x/1 z/3.
        sb.append(toUserAgent(unmodifiableSet));
        return sb.toString();
    }
}
