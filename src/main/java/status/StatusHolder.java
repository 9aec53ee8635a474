package status;

import com.google.android.gms.vision.barcode.Barcode;

public final class StatusHolder {
    public final Barcode result;
    public final StatusCode statusCode;

    /**
     * statusCode is never null, because a result.valueFormat that matches no StatusCode maps to
     * Unknown. A null result throws NullPointerException.
     */
    public StatusHolder(Barcode result) {
        StatusCode statusCode = null;
        this.result = result;
        int value = result.valueFormat;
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
