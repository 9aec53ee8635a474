/*
 * Stand-in for Google Play services' BarcodeDetector, under the renamed name the app uses. On a
 * device the Play services app does the detecting; here ZXing decodes the frame's bitmap and its
 * ResultParser types the value, filling the Barcode fields (a_2) that the app reads.
 */
package b.b.a.b.n.c;

import android.graphics.Bitmap;
import android.util.SparseArray;

import b.b.a.b.i.i.c5;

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

public class b_2 {
    public b_2(c5 detector, Object unused) {
    }

    public boolean isOperational() {
        return true;
    }

    /** Every code found in the frame, keyed 0, 1, ...; empty when there is none. */
    public SparseArray<a_2> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        SparseArray<a_2> barcodes = new SparseArray<>();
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

    private static a_2 barcode(Result result) {
        ParsedResult parsed = ResultParser.parseResult(result);
        a_2 barcode = new a_2();
        barcode.c = result.getText();
        barcode.d = parsed.getDisplayResult();
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                AddressBookParsedResult contact = (AddressBookParsedResult) parsed;
                barcode.e = 1;
                barcode.n = new a_2.ContactInfo();
                String[] names = orEmpty(contact.getNames());
                barcode.n.b = new a_2.PersonName(names.length > 0 ? names[0] : null, contact.getPronunciation());
                barcode.n.c = contact.getOrg();
                String[] phones = orEmpty(contact.getPhoneNumbers());
                barcode.n.e = new a_2.Phone[phones.length];
                for (int k = 0; k < phones.length; k++) {
                    barcode.n.e[k] = new a_2.Phone(phones[k]);
                }
                String[] emails = orEmpty(contact.getEmails());
                barcode.n.f = new a_2.Email[emails.length];
                for (int k = 0; k < emails.length; k++) {
                    barcode.n.f[k] = new a_2.Email(emails[k], null, null);
                }
                barcode.n.g = orEmpty(contact.getURLs());
                String[] addresses = orEmpty(contact.getAddresses());
                barcode.n.h = new a_2.Address[addresses.length];
                for (int k = 0; k < addresses.length; k++) {
                    barcode.n.h[k] = new a_2.Address(addresses[k].split("\n"));
                }
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult email = (EmailAddressParsedResult) parsed;
                barcode.e = 2;
                String[] tos = orEmpty(email.getTos());
                barcode.g = new a_2.Email(tos.length > 0 ? tos[0] : null, email.getSubject(), email.getBody());
                break;
            case ISBN:
                barcode.e = 3;
                break;
            case TEL:
                barcode.e = 4;
                barcode.h = new a_2.Phone(((TelParsedResult) parsed).getNumber());
                break;
            case PRODUCT:
                barcode.e = 5;
                break;
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsed;
                barcode.e = 6;
                barcode.i = new a_2.Sms(sms.getBody(), sms.getNumbers()[0]);
                break;
            case URI:
                barcode.e = 8;
                barcode.d = ((URIParsedResult) parsed).getURI();
                break;
            case WIFI:
                WifiParsedResult wifi = (WifiParsedResult) parsed;
                String encryption = wifi.getNetworkEncryption();
                barcode.e = 9;
                barcode.j = new a_2.WiFi(wifi.getSsid(), wifi.getPassword(),
                        encryption.startsWith("WPA") ? 2 : "WEP".equals(encryption) ? 3 : 1);
                break;
            case GEO:
                GeoParsedResult geo = (GeoParsedResult) parsed;
                barcode.e = 10;
                barcode.l = new a_2.GeoPoint(geo.getLatitude(), geo.getLongitude());
                break;
            case CALENDAR:
                CalendarParsedResult event = (CalendarParsedResult) parsed;
                // an event with no end ends at its start (RFC 5545)
                Date end = event.getEnd() != null ? event.getEnd() : event.getStart();
                barcode.e = 11;
                barcode.m = new a_2.CalendarEvent(event.getSummary(), event.getDescription(), event.getLocation(),
                        dateTime(event.getStart()), dateTime(end));
                break;
            default:
                barcode.e = 7;
        }
        return barcode;
    }

    private static String[] orEmpty(String[] values) {
        return values != null ? values : new String[0];
    }

    private static a_2.CalendarDateTime dateTime(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        return new a_2.CalendarDateTime(time);
    }
}
