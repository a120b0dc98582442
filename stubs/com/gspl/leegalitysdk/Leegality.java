// Stands in for the Leegality e-sign SDK activity (vendor-only): shows the signing page and returns "message" or "error".
package com.gspl.leegalitysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Leegality extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            finishWith("error", "No signing URL");
            return;
        }
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String next) {
                // The signing page ends by redirecting with a status parameter.
                String status = Uri.parse(next).getQueryParameter("status");
                if ("success".equalsIgnoreCase(status)) {
                    finishWith("message", "Document signed");
                    return true;
                }
                if (status != null) {
                    finishWith("error", "Signing " + status);
                    return true;
                }
                return false;
            }
        });
        setContentView(web);
        web.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finishWith("error", "Signing cancelled");
    }

    private void finishWith(String key, String value) {
        setResult(key.equals("message") ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(key, value));
        finish();
    }
}
