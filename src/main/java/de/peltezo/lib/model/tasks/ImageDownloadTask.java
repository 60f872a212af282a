/*
 * Fetches a bitmap over HTTP on AsyncTask's background thread and sets it on the image view on the
 * main thread. The view and context are held only weakly, so the task does not keep them alive. If
 * either has been collected, or the download or decoding failed, the view is left unchanged.
 */
package de.peltezo.lib.model.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.peltezo.lib.utils.IRLogger;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the logo given as the first execute argument into the image view. If the download
 * fails, the view keeps the layout's image.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = ImageDownloadTask.class.getCanonicalName();

	private final WeakReference<ImageView> imageView;
	private final WeakReference<Context> context;

	public ImageDownloadTask(ImageView imageView, Context context) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.context = new WeakReference<Context>(context);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			// Only params[0] is used; a missing argument or bad URL throws, and the exception is
			// caught and logged below.
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Any status other than 200 is logged and yields null, which onPostExecute skips.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				IRLogger.logErrorMessage(TAG, "Logo download failed: " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, which leaves the view
			// unchanged.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			IRLogger.logErrorMessage(TAG, e.getMessage());
			return null;
		} finally {
			// Runs on every path, including the early return and the catch.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView view = imageView.get();
		Context context = this.context.get();
		// The bitmap, the view and the context must all be present; the context supplies the
		// resources for the drawable.
		if (bitmap != null && view != null && context != null) {
			view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
