/*
 * Robolectric tests build CinemaWebAppActivity and check it through shadowed WebView, connectivity
 * and toast state. They cover the loaded site URL and spinner, the offline path, and back
 * navigation. Each test builds its own activity.
 */
package com.bt.cinmeapp

import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import com.bt.rhc.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CinemaWebAppActivityTest {

    @Test
    fun loadsSiteWithSpinnerUntilPageFinishes() {
        val activity = Robolectric.buildActivity(CinemaWebAppActivity::class.java).setup().get()
        val webView = activity.getCachedView(R.id.mWebView) as WebView
        val spinner = activity.getCachedView(R.id.mProgressBar)!!
        val url = "https://tp-in.bmscinemas.com/mobile/?cid=" + activity.getString(R.string.cinema_code)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertEquals(View.VISIBLE, spinner.visibility)
        // Robolectric's WebView fetches nothing, so the client's finish callback is called
        // directly to make the activity hide the spinner.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun offlineShowsToastAndLoadsNothing() {
        val controller = Robolectric.buildActivity(CinemaWebAppActivity::class.java)
        // Network info is cleared before setup() because the activity checks connectivity during
        // creation, and by then the page load would already have run.
        shadowOf(controller.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = controller.setup().get()
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity.getCachedView(R.id.mWebView) as WebView).lastLoadedUrl)
    }

    @Test
    fun backStepsThroughHistoryThenFinishes() {
        val activity = Robolectric.buildActivity(CinemaWebAppActivity::class.java).setup().get()
        val webView = shadowOf(activity.getCachedView(R.id.mWebView) as WebView)
        // Two history entries allow one step back: the first press calls goBack, and the second
        // finds no history left and finishes the activity.
        webView.pushEntryToHistory(webView.lastLoadedUrl)
        webView.pushEntryToHistory("https://example.com/next")
        activity.onBackPressed()
        assertEquals(1, webView.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
