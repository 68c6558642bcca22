/*
 * Shows the URL from the "intent" extra in a WebView with JavaScript, DOM storage, database
 * storage, zoom and file access enabled. Links stay inside the WebView through the default client
 * behaviour. The clients mostly log timing and errors, and a certificate error cancels the load.
 */
package cn.belmemex.toutiao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
    WebView wb_show;
    String url;
    String TAG = "WebActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        wb_show = findViewById(R.id.wb_show);
        WebSettings webSettings = wb_show.getSettings();

        // Null when the extra is missing; the value is passed straight to loadUrl.
        url = getIntent().getStringExtra("intent");

        webSettings.setJavaScriptEnabled(true); //启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        // This mode does not last, because the LOAD_NO_CACHE call further down is applied later
        // and replaces it.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式 加载缓存否则网络

        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);//加载网络图片

        wb_show.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        wb_show.setWebChromeClient(new MyWebChromeClient());
        wb_show.setWebViewClient(new MyWebViewClient());
        // This timestamp, together with those logged in onPageStarted and onPageFinished, lets the
        // load time be read from the log.
        Log.e(TAG, "Started" + System.currentTimeMillis());
        wb_show.loadUrl(url);


    }

    class MyWebChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * 调用自己的WebView加载，不用系统的浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading" + url);

            // The base implementation returns false, so the WebView loads the new URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /*
         * 用于开始加载，可用于开启滚动条，显示加载图标
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "onPageStarted" + System.currentTimeMillis());
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 加载完成是调用，此时表示加载完毕
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "onPageFinished");
            // Logs the finish time, to be compared with the start time that onPageStarted logs.
            Log.e(TAG, "onPageStarted" + System.currentTimeMillis());
            super.onPageFinished(view, url);
        }

        /**
         * 加载出错是调用
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "onReceivedError");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            // The request and response getters used here need API 21, so older versions run only
            // the base call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e(TAG, "request:" + request.getUrl());
                Log.e(TAG, "onReceivedHttpError" + response.getStatusCode());
                // getData returns the body as a stream, so the log shows the stream object rather
                // than its content.
                Log.e(TAG, "request:" + response.getData());
                Log.e(TAG, "request:" + response.getResponseHeaders());
            }
            super.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "onReceivedSslError");
            // Any certificate error stops the page from loading, and the user sees nothing about
            // it beyond the log.
            handler.cancel(); // 证书无效时不继续加载
        }
    }

}
