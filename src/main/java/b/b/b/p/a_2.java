package b.b.b.p;

public final class a_2 extends e_2 {
    public final String a;
    public final String b_4;

    /**
     * Both strings are required. libraryName is checked first, so if both are null the exception
     * names libraryName, not version.
     */
    public a_2(String a, String b_4) {
        if (a != null) {
            this.a = a;
            if (b_4 != null) {
                this.b_4 = b_4;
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
        if (o instanceof e_2) {
            e_2 other = (e_2) o;
            if (this.a.equals(((a_2) other).a) && this.b_4.equals(((a_2) other).b_4)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The name hash is mixed with 1000003 before being XORed with the version hash, so equal
        // name/version pairs always hash alike.
        return ((this.a.hashCode() ^ 1000003) * 1000003) ^ this.b_4.hashCode();
    }

    @Override
    public String toString() {
        return b.a.a.a.a_2.d(b.a.a.a.a_2.f("LibraryVersion{libraryName=").append(this.a).append(", version="), this.b_4, "}");
    }
}
