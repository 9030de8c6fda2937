/*
 * Fetches one URL on the worker thread and returns the response body as a single string, retrying
 * on failure up to the configured count. The result goes to onPostExecuteInThread on the worker
 * thread and then to onPostExecute. It is null when every attempt failed or the task was cancelled
 * before the first attempt.
 */
package com.teltario.wear.recommendedapp.web.network;

import android.os.AsyncTask;
import android.util.Log;

import com.teltario.wear.recommendedapp.web.model.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public abstract class DownloadXmlFileAsyncTask extends AsyncTask<String, Integer, String> {
	
	private static final int RETRY_COUNT_DEFAULT = 3;
	private int mRetryCount = RETRY_COUNT_DEFAULT;
	
	public void setRetryCount(int retry) {
		if (retry < 0) { 
			retry = 1;
		}
		mRetryCount = retry;
	}
	
	protected abstract void onPostExecuteInThread(String result);
		
	private String executeHttpGet(String url) throws Exception {
		BufferedReader in = null;
		try {
			HttpClient httpclient = CustomHttpClient.getHttpClient();
			HttpGet httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A status outside 2xx, for example 404, aborts the request and throws, which
			// doInBackground treats as a failed attempt and retries.
			if (statusCode < 200 || statusCode >= 300) {
				httpRequest.abort();
				throw new IOException("Unexpected HTTP status " + statusCode);
			}
			in = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine drops line terminators, so the lines are joined with no separator between
			// them.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			in = null;
			return sb.toString();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		String url = params[0];
		// Cancellation is checked before each attempt; a retry count of zero sends no request and
		// gives a null result.
		for (int i = 0; i < mRetryCount && !isCancelled(); i++) {
			try {
				result = executeHttpGet(url);
				Log.d("DownloadXmlFileAsyncTask", "[doInBackground] url=" + url);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.logDebug("Download recommended app exception:" + e.getMessage());
			}
		}
		onPostExecuteInThread(result);
		return result;
	}
	

}
