/*
 * Shrinks an image file into a JPEG at quality 50. The constructor reads only the image's bounds,
 * plus its EXIF data when the path looks like a JPEG. compress then picks a sample size from those
 * bounds and decodes at that size. It rotates the bitmap by the EXIF orientation, writes the bytes
 * to the output file and returns that file.
 */
package com.obrenia.yongpai.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
  private int width;
  private int height;
  private File input;
  private File output;
  private ExifInterface exif;

  /**
   * The bounds-only decode fills outWidth and outHeight without allocating pixels, so the
   * constructor stays cheap even for large images.
   */
  ImageCompressor(File input, File output) throws IOException {

    if (isJpeg(input)) {
      exif = new ExifInterface(input.getAbsolutePath());
    }
    this.output = output;
    this.input = input;

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    BitmapFactory.decodeFile(input.getAbsolutePath(), options);

    this.width = options.outWidth;
    this.height = options.outHeight;
  }

  /**
   * Only the 90, 180 and 270 orientation tags map to angles; any other value, including the
   * mirrored ones, gives 0. A new bitmap is still built whenever EXIF was read.
   */
  private Bitmap rotate(Bitmap src) {
    if (exif != null) {
      Matrix matrix = new Matrix();
      int angle = 0;

      switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          angle = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          angle = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          angle = 270;
          break;
        default:
          angle = 0;
      }

      matrix.postRotate(angle);
      src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    return src;
  }

  private boolean isJpeg(File file) {
    // The match is case-sensitive and looks anywhere in the absolute path. A folder whose name
    // contains "jpg" therefore counts, while "photo.JPG" does not.
    return file.getAbsolutePath().contains("jpeg") || file.getAbsolutePath().contains("jpg");
  }

  /**
   * Overwrites width and height with normalized values: odd sides are rounded up to even, and
   * width becomes the short side. Example: a 3000x4000 image has ratio 0.75 and long side 4000,
   * which falls in [1664, 4990) and gives 2.
   */
  private int computeSampleSize() {

    int sampleSize = 1;

    width = width % 2 == 1 ? width + 1 : width;
    height = height % 2 == 1 ? height + 1 : height;

    // width becomes the short side, height the long side
    int longSide = width > height ? width : height;
    width = width > height ? height : width;
    height = longSide;

    double scale = ((double) width / height);

    if (scale <= 1 && scale > 0.5625) {
      if (height >= 1664 && height < 4990) {
        sampleSize = 2;
      } else if (height >= 4990 && height < 10240) {
        sampleSize = 4;
      } else {
        sampleSize = height / 1280 == 0 ? 1 : height / 1280;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      sampleSize = height / 1280 == 0 ? 1 : height / 1280;
    } else {
      // For narrower images the long side is divided by 1280 / ratio. A 1000x3000 image gives
      // ceil(3000 / 3840) = 1.
      sampleSize = (int) Math.ceil(height / (1280.0 / scale));
    }

    return sampleSize;
  }

  File compress() throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = computeSampleSize();

    Bitmap tagBitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
    if (tagBitmap == null) {
      throw new IOException("Unable to decode image: " + input.getAbsolutePath());
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // Rotation runs on the already-sampled bitmap, so it copies the smaller pixel buffer.
    tagBitmap = rotate(tagBitmap);
    tagBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
    tagBitmap.recycle();

    FileOutputStream fos = new FileOutputStream(
            output);
    try {
      fos.write(stream.toByteArray());
      fos.flush();
    } finally {
      fos.close();
    }
    stream.close();

    return output;
  }
}
