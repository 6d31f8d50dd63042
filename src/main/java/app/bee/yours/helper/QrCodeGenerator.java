/*
 * Wraps one ZXing encode call. The constructor resolves the format name to a BarcodeFormat, and
 * encodeAsBitmap copies the resulting bit matrix pixel by pixel into an ARGB bitmap.
 */
package app.bee.yours.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes a text as a black-on-white code bitmap of the given format and size, through ZXing.
 * Only the "TEXT_TYPE" content type is used: the data is encoded as it is.
 */
public class QrCodeGenerator {
    private final String contents;
    private final BarcodeFormat format;
    private final int dimension;

    public QrCodeGenerator(String data, Bundle bundle, String type, String format, int dimension) {
        this.contents = data;
        // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant:
        // "QR_CODE" works, "qr_code" does not.
        this.format = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        // Both requested sides are dimension. The loops below use the matrix's own width and
        // height rather than dimension.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lands at y * width + x, which is the layout
                // setPixels expects with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
