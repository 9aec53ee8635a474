package b.a.a.a;

/**
 * String building helpers for generated toString methods.
 */
public final class a_2 {
    private a_2() {
    }

    public static StringBuilder f(String start) {
        return new StringBuilder(start);
    }

    public static String d(StringBuilder sb, String value, String end) {
        return sb.append(value).append(end).toString();
    }
}
