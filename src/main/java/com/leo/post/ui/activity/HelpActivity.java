/*
 * Shows the page from the "url" extra in a WebView, titled by the "title" extra or the help string
 * when that is empty.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.leo.post.R;

public class HelpActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    String title=getIntent().getStringExtra("title");
    setTitle(TextUtils.isEmpty(title)?getString(R.string.setting_help):title);
    setLeftIcon(R.mipmap.back_blue);
    String url=getIntent().getStringExtra("url");
    WebView webView=(WebView)findViewById(R.id.wv);
    webView.loadUrl(url);
  }
}
