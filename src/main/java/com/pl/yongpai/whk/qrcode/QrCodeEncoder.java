/*
 * Encodes a string as a QR code of the given pixel size and turns the resulting module grid into a
 * black-on-white bitmap.
 */
package com.pl.yongpai.whk.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码图片（zxing core）
 */
public class QrCodeEncoder {

    public static Bitmap createQrCode(String content, int width, int height) throws WriterException {
        // Throws WriterException when the content cannot be encoded, and the caller has to handle
        // that.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) sits at y * width + x, so with width 200 the pixel
                // (3, 2) is index 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
