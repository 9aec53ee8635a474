package com.google.firebase.platforminfo;

import com.google.auto.value.AutoValue;

/**
 * Every instance is expected to be an AutoValue_LibraryVersion, because DefaultUserAgentPublisher
 * and AutoValue_LibraryVersion.equals cast LibraryVersion values to it.
 */
@AutoValue
public abstract class LibraryVersion {
}
