/*
 * Checks for a newer build in two steps. isUpdate blocks its caller while a one-thread executor
 * posts an empty request; it stores the response's data object in newest and compares its
 * versionCode with the installed one. showNoticeDialog reads that stored object, so it has to
 * follow an isUpdate call that received an answer.
 */
package com.pellemex.chuzhao.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Asks the backend for the newest version of the app and offers it when it is newer than this
 * one; "later" posts cancelUpdate so that the start goes on.
 */
public class UpdateManager {
	private Context context;
	/**
	 * The data object of the last answered check. It stays null until an answer arrives, and
	 * showNoticeDialog reads it without checking.
	 */
	private JSONObject newest;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * Waits up to three seconds for the answer; no answer counts as no update.
	 */
	public boolean isUpdate() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<JSONObject> answer = executor.submit(new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL("http://app.jobs.example/queryVersion.do").openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				// Closing the stream sends an empty request body before the response is read.
				out.close();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Ends at -1 (end of stream); a read that returns 0 also ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				return new JSONObject(body.toString("UTF-8")).getJSONObject("data");
			}
		});
		try {
			// Waits three seconds at most. A timeout, a network failure or a JSON failure lands in
			// the catch and counts as no update. For example, a versionCode of 12 against an
			// installed 11 gives true, and 11 or lower gives false.
			newest = answer.get(3, TimeUnit.SECONDS);
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return newest.getInt("versionCode") > versionCode;
		} catch (Exception e) {
			LogUtils.e("version check failed: " + e);
			return false;
		} finally {
			// Interrupts the request if it is still running after the timeout, and frees the
			// thread in every case.
			executor.shutdownNow();
		}
	}

	public void showNoticeDialog() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + newest.optString("versionName"))
				.setMessage(newest.optString("description"))
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newest.optString("url"))));
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventBus.getDefault().post(true, "cancelUpdate");
					}
				})
				.show();
	}
}
