/*
 * For every http or https page update, this listener asks whether to download and, on
 * confirmation, fires an ACTION_VIEW intent for the URL. Null URLs and other schemes are ignored,
 * and the cancel button only dismisses the dialog.
 */
package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.solvilix.biz.web.context.WebHost;

public class DownloadListener extends WebViewListenerAdapter {
    private Activity activity;

    protected DownloadListener(WebHost host) {
        super(host);
        this.activity = host.getActivity();
    }

    @Override
    public void onPageUpdated(final String url) {
        showDownloadDialog(url);
    }

    private void showDownloadDialog(final String url) {
        if (!isWebUrl(url)) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("是否下载该文件")
                .setPositiveButton("下载",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uriUrl = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the intent to be resolved
                        // only by action, category and data, so it goes to whichever browsable app
                        // handles the URL.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}
