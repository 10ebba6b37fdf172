// Stand-in for BarcodeDetector of the Google Mobile Vision API
// (com.google.android.gms.vision.barcode), written for this project because the real library
// needs Google Play services on a device. It holds only what the app calls.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes at most one QR code per frame with ZXing. Only Barcode.QR_CODE is supported; a detector
 * built for other formats finds nothing.
 */
public final class BarcodeDetector extends Detector<Barcode> {

    private final int formats;

    private BarcodeDetector(int formats) {

        this.formats = formats;
    }

    public static class Builder {

        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {

            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {

            return new BarcodeDetector(formats);
        }
    }

    @Override
    protected SparseArray<Barcode> detect(Bitmap frame) {

        SparseArray<Barcode> found = new SparseArray<>();
        // 0 stands for every format.
        if (formats != 0 && (formats & Barcode.QR_CODE) == 0) {
            return found;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(image, hints);
            Barcode barcode = new Barcode();
            barcode.format = Barcode.QR_CODE;
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            found.put(0, barcode);
        } catch (ReaderException e) {
            // No QR code in this frame.
        }
        return found;
    }
}
