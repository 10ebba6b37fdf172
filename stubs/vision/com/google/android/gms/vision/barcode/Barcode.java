// Stand-in for Barcode of the Google Mobile Vision API (com.google.android.gms.vision.barcode),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.vision.barcode;

/**
 * One decoded code. For a QR code both values are the decoded text.
 */
public class Barcode {

    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode() {
    }
}
