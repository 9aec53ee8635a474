/*
 * Stand-in for Google Play services' vision Barcode, under the renamed name the app uses: the
 * fields that its callers read, filled by the stand-in detector b_2. a_2() is an empty barcode.
 */
package b.b.a.b.n.c;

public class a_2 {
    /** Raw value, display value, value format (0 none, 1 contact ... 11 calendar event). */
    public String c;
    public String d;
    public int e;
    public Email g;
    public Phone h;
    public Sms i;
    public WiFi j;
    public GeoPoint l;
    public CalendarEvent m;
    public ContactInfo n;

    public static class Email {
        public final String c, d, e; // address, subject, body

        public Email(String address, String subject, String body) {
            c = address;
            d = subject;
            e = body;
        }
    }

    public static class Phone {
        public final String c;

        public Phone(String number) {
            c = number;
        }
    }

    public static class Sms {
        public final String b, c; // message, number

        public Sms(String message, String number) {
            b = message;
            c = number;
        }
    }

    public static class WiFi {
        public final String b, c; // ssid, password
        public final int d; // encryption: 1 open, 2 WPA, 3 WEP

        public WiFi(String ssid, String password, int encryption) {
            b = ssid;
            c = password;
            d = encryption;
        }
    }

    public static class GeoPoint {
        public final double b, c;

        public GeoPoint(double lat, double lng) {
            b = lat;
            c = lng;
        }
    }

    public static class CalendarDateTime {
        public final int b, c, d, e, f, g; // year, month from 1, day, hours, minutes, seconds

        public CalendarDateTime(java.util.Calendar time) {
            b = time.get(java.util.Calendar.YEAR);
            c = time.get(java.util.Calendar.MONTH) + 1;
            d = time.get(java.util.Calendar.DAY_OF_MONTH);
            e = time.get(java.util.Calendar.HOUR_OF_DAY);
            f = time.get(java.util.Calendar.MINUTE);
            g = time.get(java.util.Calendar.SECOND);
        }
    }

    public static class CalendarEvent {
        public final String b, c, d; // summary, description, location
        public final CalendarDateTime g, h; // start, end

        public CalendarEvent(String summary, String description, String location,
                CalendarDateTime start, CalendarDateTime end) {
            b = summary;
            c = description;
            d = location;
            g = start;
            h = end;
        }
    }

    public static class PersonName {
        public final String b, c; // formatted name, pronunciation

        public PersonName(String formatted, String pronunciation) {
            b = formatted;
            c = pronunciation;
        }
    }

    public static class Address {
        public final String[] c; // lines

        public Address(String[] lines) {
            c = lines;
        }
    }

    public static class ContactInfo {
        public PersonName b;
        public String c; // organization
        public Phone[] e;
        public Email[] f;
        public String[] g; // urls
        public Address[] h;
    }
}
