package volunteer.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image scaled down by a power-of-two sample size so that it fits within
 * maxWidth x maxHeight, and writes it as JPEG to destFile when one is given.
 */
public class ImageCompress {

	public static class CompressOptions {
		public Uri uri;
		public int maxWidth;
		public int maxHeight;
		/**
		 * Where the compressed JPEG goes; null writes nothing.
		 */
		public File destFile;
	}

	public Bitmap compressFromUri(Context context, CompressOptions options) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(options.uri);
			BitmapFactory.decodeStream(in, null, opts);
			close(in);
			opts.inSampleSize = getSampleSize(opts, options);
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(options.uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			save(bitmap, options);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public Bitmap compressFromFilePath(String filePath, CompressOptions options) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = getSampleSize(opts, options);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		save(bitmap, options);
		return bitmap;
	}

	/**
	 * The smallest power of two that brings the image within the bounds; a bound of 0 or less
	 * is not applied.
	 */
	private int getSampleSize(BitmapFactory.Options opts, CompressOptions options) {
		int sampleSize = 1;
		while ((options.maxWidth > 0 && opts.outWidth / sampleSize > options.maxWidth)
				|| (options.maxHeight > 0 && opts.outHeight / sampleSize > options.maxHeight)) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private void save(Bitmap bitmap, CompressOptions options) {
		if (bitmap == null || options.destFile == null)
			return;
		File parent = options.destFile.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(options.destFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
