package status;

import b.b.a.b.n.c.a_2;

public final class StatusHolder {
    public final a_2 result;
    public final StatusCode statusCode;

    /**
     * statusCode is never null, because a result.e that matches no StatusCode maps to Unknown. A null
     * result throws NullPointerException.
     */
    public StatusHolder(a_2 result) {
        StatusCode statusCode = null;
        this.result = result;
        int value = result.e;
        // Pick the first code matching the value, falling back to Unknown.
        for (StatusCode candidate : StatusCode.values()) {
            if (candidate.code == value) {
                statusCode = candidate;
                break;
            }
        }
        if (statusCode == null) {
            statusCode = StatusCode.Unknown;
        }
        this.statusCode = statusCode;
    }
}
