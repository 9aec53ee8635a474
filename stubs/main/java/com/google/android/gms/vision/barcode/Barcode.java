/*
 * Stand-in for Google Play services' vision Barcode: the fields that its callers read, filled by
 * the stand-in BarcodeDetector. Barcode() is an empty barcode.
 */
package com.google.android.gms.vision.barcode;

/**
 * Unlike the Play services Barcode, this has no format, cornerPoints, bounding box or value-format
 * constants.
 */
public class Barcode {
    public String rawValue;
    public String displayValue;
    public int valueFormat; // 0 none, 1 contact ... 11 calendar event
    public Email email;
    public Phone phone;
    public Sms sms;
    public WiFi wifi;
    public GeoPoint geoPoint;
    public CalendarEvent calendarEvent;
    public ContactInfo contactInfo;

    public static class Email {
        public final String address, subject, body;

        public Email(String address, String subject, String body) {
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
    }

    public static class Phone {
        public final String number;

        public Phone(String number) {
            this.number = number;
        }
    }

    public static class Sms {
        public final String message, phoneNumber;

        public Sms(String message, String phoneNumber) {
            this.message = message;
            this.phoneNumber = phoneNumber;
        }
    }

    public static class WiFi {
        public final String ssid, password;
        public final int encryptionType; // 1 open, 2 WPA, 3 WEP

        public WiFi(String ssid, String password, int encryptionType) {
            this.ssid = ssid;
            this.password = password;
            this.encryptionType = encryptionType;
        }
    }

    public static class GeoPoint {
        public final double lat, lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class CalendarDateTime {
        public final int year, month, day, hours, minutes, seconds; // month from 1

        /**
         * Play services' CalendarDateTime has no Calendar constructor and also carries isUtc and
         * rawValue, absent here.
         */
        public CalendarDateTime(java.util.Calendar time) {
            year = time.get(java.util.Calendar.YEAR);
            month = time.get(java.util.Calendar.MONTH) + 1;
            day = time.get(java.util.Calendar.DAY_OF_MONTH);
            hours = time.get(java.util.Calendar.HOUR_OF_DAY);
            minutes = time.get(java.util.Calendar.MINUTE);
            seconds = time.get(java.util.Calendar.SECOND);
        }
    }

    public static class CalendarEvent {
        public final String summary, description, location;
        public final CalendarDateTime start, end;

        public CalendarEvent(String summary, String description, String location,
                CalendarDateTime start, CalendarDateTime end) {
            this.summary = summary;
            this.description = description;
            this.location = location;
            this.start = start;
            this.end = end;
        }
    }

    public static class PersonName {
        public final String formattedName, pronunciation;

        public PersonName(String formattedName, String pronunciation) {
            this.formattedName = formattedName;
            this.pronunciation = pronunciation;
        }
    }

    public static class Address {
        public final String[] addressLines;

        public Address(String[] addressLines) {
            this.addressLines = addressLines;
        }
    }

    public static class ContactInfo {
        public PersonName name;
        public String organization;
        public Phone[] phones;
        public Email[] emails;
        public String[] urls;
        public Address[] addresses;
    }
}
