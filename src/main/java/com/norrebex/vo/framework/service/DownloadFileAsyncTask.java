/*
 * Downloads the URL passed first to execute() into app-private storage, names the file after the
 * URL's last path segment, and reports the outcome to a DownloadFileCallback. doInBackground runs
 * off the main thread and returns null on success or an error text on failure. AsyncTask then
 * hands that value to onPostExecute on the main thread, which picks the callback method. mFileName
 * carries the file name between the two: it is written in the background and read afterwards.
 */
package com.norrebex.vo.framework.service;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsyncTask extends AsyncTask<String, Integer, String> {
	public interface DownloadFileCallback {
		void onDownloadFileFailure(String error);
		void onDownloadFileSuccess(String fileName);
	}
    private Context mContext;
    private DownloadFileCallback mCallback;
    private String mFileName;

    public DownloadFileAsyncTask(Context context, DownloadFileCallback callback) {
        mCallback = callback;
        mContext = context;
    }
    
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            // The name comes from the URL, so a path ending in /docs/report.pdf is saved as
            // report.pdf.
            mFileName = Uri.parse(sUrl[0]).getLastPathSegment();
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // download the file
            input = connection.getInputStream();
            output = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);

            byte data[] = new byte[4096];
            int count;
            // read returns up to 4096 bytes per pass and -1 at end of stream; only count bytes are
            // written because the last chunk is usually shorter.
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // A cancelled task returns early, and AsyncTask then calls onCancelled instead
                    // of onPostExecute, so neither callback fires.
                    input.close();
                    return null;
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a network error, becomes its toString text
            // and is reported as a failure.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) { }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        if (error != null && mCallback != null) {
        	mCallback.onDownloadFileFailure(error);
        } else if (mCallback != null) {
        	mCallback.onDownloadFileSuccess(mFileName);
        }
    }
}
