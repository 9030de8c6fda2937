/*
 * Downloads image URLs one by one on the worker thread and decodes each response body into a
 * Bitmap. Each bitmap is handed to onPostExecuteInThread on that thread, then recycled, and its
 * URL is collected into the list passed to onPostExecute.
 */
package com.teltario.wear.recommendedapp.web.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.teltario.wear.recommendedapp.web.model.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public abstract class DownloadBitmapsAsyncTask  extends AsyncTask<List<String>, Integer, List<String> >  {

	private static final int RETRY_COUNT_DEFAULT = 3;
	private int mRetryCount = RETRY_COUNT_DEFAULT;
	
	/**
	 * Negative values become 1; zero is kept, so the loop in doInBackground makes no attempts and
	 * every URL is skipped.
	 */
	public void setRetryCount(int retry) {
		if (retry < 0) { 
			retry = 1;
		}
		mRetryCount = retry;
	}
	
	/**
	 * The bitmap is recycled as soon as this returns, so implementations must finish with it
	 * inside the call.
	 */
	protected abstract void onPostExecuteInThread(Bitmap bmp, String path);
	
	private Bitmap executeHttpGet(String url) throws Exception {
		InputStream is = null;
		Bitmap bmp = null;
		try {
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpRequest);
			is = response.getEntity().getContent();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			is = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	
	@Override
	protected List<String> doInBackground(List<String>... params) {
		List<String> sucListURL = null;
		List<String> urlList = params[0];
		sucListURL = new ArrayList<String>(urlList.size());
		for (String url : urlList) {
			if (isCancelled()) {
				break;
			}
			for (int i = 0; i < mRetryCount; i++) {
				try {
					Bitmap bmp = executeHttpGet(url);
					if (bmp != null) {
						onPostExecuteInThread(bmp, url);
						sucListURL.add(url);
						if (!bmp.isRecycled()) {
							bmp.recycle();
							bmp = null;
						}
					}
					// Any attempt that throws nothing ends the retries, even when decoding gave
					// null, so only exceptions lead to another try.
					break;
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.logDebug("Download bitmap exception:" + e.getMessage());
				}
			}

		}
		return sucListURL;
	}

	
}
