/*
 * Wraps a single ProgressDialog made at construction for the given context. showProgressLoading
 * sets up a cancelable spinner with a loading message and shows it unless it is already showing,
 * and dismissProgressLoading hides it. The next show reuses the same dialog.
 */
package com.pellemex.chuzhao.common.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressLoading {
    private ProgressDialog progressDialog;

    public MyProgressLoading(Context context) {
        progressDialog = new ProgressDialog(context);
    }

    public void showProgressLoading() {
        if (progressDialog != null && !progressDialog.isShowing()) {

            progressDialog.setCancelable(true);
            progressDialog.setMessage("loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);

            progressDialog.show();
        }

    }

    /**
     * 消失要加载的Dialog
     */
    public void dismissProgressLoading() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
}
