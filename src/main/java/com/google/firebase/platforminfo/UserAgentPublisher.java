/*
 * Supplies the user-agent string naming the libraries and versions in use.
 */
package com.google.firebase.platforminfo;

/**
 * DefaultUserAgentPublisher implements getUserAgent() as its fixed library string followed by the
 * registry's current entries.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
