/*
 * Downloads one image on a background thread into the app's file cache. The constructor builds the
 * target file from the cache directory and a name made from the URL. It also stores the URL in
 * shared preferences under "ad_image_url" before any download starts. run() then fetches the URL
 * with an HTTP GET and writes the body to that file.
 */
package com.valtavan.tuokebao.asysnctasks;

import android.content.Context;

import com.valtavan.tuokebao.contant.Constant;
import com.valtavan.tuokebao.util.FileCache;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownLoad extends Thread {

	private static final String tag = ImageDownLoad.class.getSimpleName();

	String url;
	File imageFile;

	public ImageDownLoad(String path, Context context) {

		this.url = path;
		// Only the file handle is created here; nothing is written until run().
		imageFile = new File(new FileCache(context).getFileDirCache(), Utils.getImageName(this.url));
		Constant.Preference.getSharedPreferences(context).edit()
				.putString("ad_image_url", path).commit();
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			// Any status other than 200 leaves the cache file untouched.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity hEntity = response.getEntity();

				byte[] buffer = new byte[4 * 1024];
				int readsize = 0;
				InputStream is = hEntity.getContent();
				// Append is false, so an existing file is truncated and replaced by the new body.
				OutputStream outputStream = new FileOutputStream(imageFile, false);
				while ((readsize = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, readsize);
				}
				is.close();
				outputStream.close();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			MyLog.i(tag, "1:");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			MyLog.i(tag, "2:");
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.i(tag, "3:");
		} finally {
			MyLog.e(tag, "downd success");
			if (client != null) {
				// Shutting down the connection manager releases the client's connections whether
				// the request succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
	}
}
