/*
 * Maps each scanned value format to its integer code, from Unknown 0 through DriverLicense 12,
 * with no gaps.
 */
package status;

/**
 * The scanned value's format, whose code is the Barcode's valueFormat.
 */
public enum StatusCode {
    Unknown(0), Contact(1), Email(2), Isbn(3), Phone(4), ProductCode(5), Sms(6), Text(7), Url(8), Wifi(9),
    Geo(10), Event(11), DriverLicense(12);

    public final int code;

    StatusCode(int code) {
        this.code = code;
    }
}
