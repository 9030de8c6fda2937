/*
 * Loads an image from a content URI on a background thread, shrinks it toward mSize pixels and
 * shows it in a ZoomImageView. doInBackground decodes twice: a bounds-only pass to learn the size,
 * then a subsampled decode passed through WallPaperHelper.adjustPhotoRotation and getScaledBitmap.
 * The listener hears onFetchPicTaskStarted first, then one of onFetchPicTaskFinished or
 * onFetchPicFailed on the main thread; a cancelled task reaches neither.
 */
package com.teltario.wear.watchface.backgroundhelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

public class FetchPicTask extends AsyncTask<String, Integer, Bitmap> {
    private static final String TAG = "FetchPicTask";
    private Context mContext;
    private int mSize;
    private ZoomImageView mZoomImageView;
    private OnFetchPicTaskCallbackListener mCallBackListener;

    public interface OnFetchPicTaskCallbackListener {
        public void onFetchPicTaskStarted();
        public void onFetchPicTaskFinished();
        public void onFetchPicFailed();
    }

    /**
     * Only the application context is kept from the activity; it supplies the ContentResolver and
     * the context for WallPaperHelper. The listener is called without a null check in every UI
     * callback.
     */
    public FetchPicTask(Activity activity, ZoomImageView pZoomImageView, int size, OnFetchPicTaskCallbackListener listener) {
        this.mContext = activity.getApplicationContext();
        this.mZoomImageView = pZoomImageView;
        this.mSize = size;
        this.mCallBackListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... uris) {
        if (isCancelled()) {
            return null;
        }
        String uri = uris[0];
        Log.d(TAG, "doInBackground uri: " + uri);
        Bitmap tmpBitmap = null;
        ContentResolver contentProvider = this.mContext.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight, so this
        // first stream just sizes the image and is closed in the finally block.
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = contentProvider.openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // Doubles the sample size while one more halving still leaves both sides at least mSize.
        // Example: a 4000x3000 image with mSize 400 goes 1 to 2 to 4 and stops because 3000/8 is
        // 375, decoding at about 1000x750. With mSize 0 or less, or no positive size from the
        // bounds pass, it stays 1.
        options.inSampleSize = 1;
        if (this.mSize > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= this.mSize
                    && options.outHeight / (options.inSampleSize * 2) >= this.mSize) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        inputStream = null;
        Bitmap scaledBitmap = null;
        try {
            inputStream = contentProvider.openInputStream(Uri.parse(uri));
            tmpBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            scaledBitmap = WallPaperHelper.getScaledBitmap(
                    WallPaperHelper.adjustPhotoRotation(this.mContext, tmpBitmap, uri), this.mSize, this.mSize);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        Log.d(TAG, "doInBackground ret: " + (scaledBitmap != null ? scaledBitmap : "null"));
        return scaledBitmap;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(TAG, "onCancelled");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Any null result from doInBackground is reported as a failure and the view keeps its old
        // image.
        if (bitmap == null) {
            this.mCallBackListener.onFetchPicFailed();
        } else {
            this.mZoomImageView.setImageBitmap(bitmap);
            this.mCallBackListener.onFetchPicTaskFinished();
        }
    }

    @Override
    protected void onPreExecute() {
        this.mCallBackListener.onFetchPicTaskStarted();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isCancelled()) {
            super.onProgressUpdate(values);
        }
    }
}
