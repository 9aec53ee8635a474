/*
 * Holds one library name and version pair as an immutable value. Both parts are null-checked at
 * construction, and equals, hashCode and toString work by value.
 */
package com.google.firebase.platforminfo;

/**
 * The fields are final and set only in the constructor, so an instance never changes after it is
 * built.
 */
public final class AutoValue_LibraryVersion extends LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * Both strings are required. libraryName is checked first, so if both are null the exception
     * names libraryName, not version.
     */
    public AutoValue_LibraryVersion(String libraryName, String version) {
        if (libraryName != null) {
            this.libraryName = libraryName;
            if (version != null) {
                this.version = version;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            AutoValue_LibraryVersion other = (AutoValue_LibraryVersion) o;
            // Both fields are compared with String.equals, so two separately built pairs with the
            // same text are equal.
            if (this.libraryName.equals(other.libraryName) && this.version.equals(other.version)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The name hash is mixed with 1000003 before being XORed with the version hash, so equal
        // name/version pairs always hash alike.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        // For name x and version 1 this renders as LibraryVersion{libraryName=x, version=1}.
        return new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version=")
                .append(this.version).append("}").toString();
    }
}
