/*
 * Stand-in for Google Play services' BarcodeDetector. On a device the Play services app does the
 * detecting; here ZXing decodes the frame's bitmap and its ResultParser types the value, filling
 * the Barcode fields that the app reads. ZXing reads every format when given no format hint, so
 * the builder's formats (0 for all, the only value the app sets) need not be passed on.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Unlike the Play services detector, this has no release, setProcessor or receiveFrame, and holds
 * no native resources.
 */
public class BarcodeDetector {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }

    /**
     * Always true in this stub; Play services answers false until the detector's native library
     * has been downloaded to the device.
     */
    public boolean isOperational() {
        return true;
    }

    /** Every code found in the frame, keyed 0, 1, ...; empty when there is none. */
    public SparseArray<Barcode> detect(Frame frame) {
        // A null frame fails here with a NullPointerException; Play services throws
        // IllegalArgumentException for it instead.
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        SparseArray<Barcode> barcodes = new SparseArray<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            for (int k = 0; k < results.length; k++) {
                barcodes.put(k, barcode(results[k]));
            }
        } catch (NotFoundException e) {
            // no code in the frame
        }
        return barcodes;
    }

    private static Barcode barcode(Result result) {
        ParsedResult parsed = ResultParser.parseResult(result);
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        barcode.displayValue = parsed.getDisplayResult();
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                AddressBookParsedResult contact = (AddressBookParsedResult) parsed;
                barcode.valueFormat = 1;
                barcode.contactInfo = new Barcode.ContactInfo();
                String[] names = orEmpty(contact.getNames());
                barcode.contactInfo.name = new Barcode.PersonName(names.length > 0 ? names[0] : null, contact.getPronunciation());
                barcode.contactInfo.organization = contact.getOrg();
                String[] phones = orEmpty(contact.getPhoneNumbers());
                barcode.contactInfo.phones = new Barcode.Phone[phones.length];
                for (int k = 0; k < phones.length; k++) {
                    barcode.contactInfo.phones[k] = new Barcode.Phone(phones[k]);
                }
                String[] emails = orEmpty(contact.getEmails());
                barcode.contactInfo.emails = new Barcode.Email[emails.length];
                for (int k = 0; k < emails.length; k++) {
                    barcode.contactInfo.emails[k] = new Barcode.Email(emails[k], null, null);
                }
                barcode.contactInfo.urls = orEmpty(contact.getURLs());
                String[] addresses = orEmpty(contact.getAddresses());
                barcode.contactInfo.addresses = new Barcode.Address[addresses.length];
                for (int k = 0; k < addresses.length; k++) {
                    barcode.contactInfo.addresses[k] = new Barcode.Address(addresses[k].split("\n"));
                }
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                barcode.valueFormat = 2;
                String[] tos = orEmpty(email.getTos());
                barcode.email = new Barcode.Email(tos.length > 0 ? tos[0] : null, email.getSubject(), email.getBody());
                break;
            case ISBN:
                barcode.valueFormat = 3;
                break;
            case TEL:
                barcode.valueFormat = 4;
                barcode.phone = new Barcode.Phone(((TelParsedResult) parsed).getNumber());
                break;
            case PRODUCT:
                barcode.valueFormat = 5;
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                barcode.valueFormat = 6;
                barcode.sms = new Barcode.Sms(sms.getBody(), sms.getNumbers()[0]);
                break;
            case URI:
                barcode.valueFormat = 8;
                barcode.displayValue = ((URIParsedResult) parsed).getURI();
                break;
            case WIFI:
                WifiParsedResult wifi = (WifiParsedResult) parsed;
                String encryption = wifi.getNetworkEncryption();
                barcode.valueFormat = 9;
                barcode.wifi = new Barcode.WiFi(wifi.getSsid(), wifi.getPassword(),
                        encryption.startsWith("WPA") ? 2 : "WEP".equals(encryption) ? 3 : 1);
                break;
            case GEO:
                GeoParsedResult geo = (GeoParsedResult) parsed;
                barcode.valueFormat = 10;
                barcode.geoPoint = new Barcode.GeoPoint(geo.getLatitude(), geo.getLongitude());
                break;
            case CALENDAR:
                CalendarParsedResult event = (CalendarParsedResult) parsed;
                // an event with no end ends at its start (RFC 5545)
                Date end = event.getEnd() != null ? event.getEnd() : event.getStart();
                barcode.valueFormat = 11;
                barcode.calendarEvent = new Barcode.CalendarEvent(event.getSummary(), event.getDescription(), event.getLocation(),
                        dateTime(event.getStart()), dateTime(end));
                break;
            // Code 12, driver's license, is never produced here, while Play services gives it,
            // with its driverLicense field, for driver's license PDF417 codes.
            default:
                barcode.valueFormat = 7;
        }
        return barcode;
    }

    private static String[] orEmpty(String[] values) {
        return values != null ? values : new String[0];
    }

    private static Barcode.CalendarDateTime dateTime(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        return new Barcode.CalendarDateTime(time);
    }
}
