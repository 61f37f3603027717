/*
 * Shows the app's bundled privacy policy page in a WebView.
 */
package com.norvivel.spintoearn;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class help extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        webView=findViewById(R.id.webview);

        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
