/*
 * Shows a cinema web app in a WebView when a network connection is active, and otherwise shows a
 * network error toast. onCreate builds the page address from baseUrl plus the cinema_code string,
 * and PageProgressClient hides the progress bar once a page finishes loading. The client, the back
 * handling and onCreate all look up views through getCachedView.
 */
package com.bt.cinmeapp

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import com.bt.rhc.R

@SuppressLint("SetJavaScriptEnabled")
class CinemaWebAppActivity : AppCompatActivity() {

    private val baseUrl = "https://tp-in.bmscinemas.com/mobile/?cid="
    /**
     * Created on the first lookup; maps layout ids to the views found for them.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it for later calls
    fun getCachedView(resId: Int):View?{
        if(viewCache == null){
            viewCache = HashMap()
        }
        var resultView = viewCache?.get(resId)
        // A miss and a cached null both call findViewById again, so an id not found earlier is
        // retried on later calls.
        if(resultView == null){
            resultView = findViewById<View>(resId)
            viewCache?.put(resId, resultView)
        }
        return resultView
    }


    inner class PageProgressClient: WebViewClient(){

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Runs after every finished page load, including links followed inside the web app, so
            // the bar stays hidden after the first page.
            val mProgressBar = getCachedView(R.id.mProgressBar) as ProgressBar
            mProgressBar.visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        // Back first steps through the WebView's history; only when there is nothing to go back to
        // does the activity close.
        if ((getCachedView(R.id.mWebView) as WebView).canGoBack()) {
            (getCachedView(R.id.mWebView) as WebView).goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo

        if(networkInfo != null && networkInfo.isConnected) {
            val mProgressBar = getCachedView(R.id.mProgressBar) as ProgressBar
            mProgressBar.visibility = View.VISIBLE

            val webView = getCachedView(R.id.mWebView) as WebView
            val webSettings = webView.settings
            // Clears earlier history and cached files so each launch starts fresh.
            webView.clearHistory()
            webView.clearCache(true)
            // Enable Javascript
            webSettings.javaScriptEnabled = true

            //Turn Web app HTML local storage on
            webSettings.domStorageEnabled = true
            webSettings.allowFileAccess = true

            webSettings.setAppCacheEnabled(true)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT

            // Load the URL
            webView.webViewClient = PageProgressClient()
            // With a cinema code of 42, the request ends in cid=42.
            webView.loadUrl(baseUrl + resources.getString(R.string.cinema_code))
        } else{
            // No page is loaded on this path, so the progress bar keeps its layout state.
            Toast.makeText(applicationContext, R.string.network_error, Toast.LENGTH_LONG).show()
        }

    }
}
