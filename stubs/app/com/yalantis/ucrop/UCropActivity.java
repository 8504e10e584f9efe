// Stand-in for the Yalantis uCrop library: the crop screen, which at once cuts the largest centred area of the asked ratio, fits it in the max size and writes it as JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crops at once in onCreate with no screen for the user and then finishes, unlike uCrop,
		// where the user moves and scales the image; the gesture, colour, scale-limit and
		// animation options are never read.
		Intent intent = getIntent();
		try {
			Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
			Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
			if (source == null || destination == null) {
				throw new IllegalArgumentException("缺少图片地址");
			}
			Bitmap cropped = crop(decode(source),
					intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
					intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
					intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
					intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
			write(cropped, destination);
			Intent result = new Intent();
			result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
			setResult(RESULT_OK, result);
		} catch (Exception | OutOfMemoryError e) {
			Intent result = new Intent();
			result.putExtra(UCrop.EXTRA_ERROR, e);
			setResult(UCrop.RESULT_ERROR, result);
		}
		finish();
	}

	private Bitmap decode(Uri source) throws IOException {
		InputStream in = getContentResolver().openInputStream(source);
		if (in == null) {
			throw new FileNotFoundException(source.toString());
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("无法解码图片: " + source);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	private static Bitmap crop(Bitmap bitmap, float ratioX, float ratioY, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if (ratioX > 0 && ratioY > 0) {
			float ratio = ratioX / ratioY;
			if ((float) width / height > ratio) {
				cropWidth = Math.max(1, Math.round(height * ratio));
			} else {
				cropHeight = Math.max(1, Math.round(width / ratio));
			}
		}
		Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
		if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
			float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
			result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cropWidth * scale)),
					Math.max(1, Math.round(cropHeight * scale)), true);
		}
		return result;
	}

	private void write(Bitmap bitmap, Uri destination) throws IOException {
		OutputStream out;
		if ("file".equals(destination.getScheme())) {
			out = new FileOutputStream(new File(destination.getPath()));
		} else {
			out = getContentResolver().openOutputStream(destination);
		}
		if (out == null) {
			throw new FileNotFoundException(destination.toString());
		}
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("无法保存图片: " + destination);
			}
		} finally {
			out.close();
		}
	}
}
