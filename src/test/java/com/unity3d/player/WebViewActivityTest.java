/*
 * Drives WebViewActivity and its TabManager through Robolectric by calling the WebView clients
 * directly. Popups are opened with onCreateWindow and a WebViewTransport message and closed with
 * onCloseWindow, and links are routed through shouldOverrideUrlLoading with a hand-built request.
 * The tests then check tab visibility, container children, intents started from the activity's
 * shadow, and whether the activity is finishing. setUp rebuilds the activity on PAGE before each
 * test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "https://oyun.example/lobby";

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView mainTab;

    @Before
    public void setUp() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", PAGE);
        // setup() runs create, start and resume, so the page is already loaded; the controller is
        // kept so one test can run the destroy cycle.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        // Read right after creation, when the current tab is the main view.
        mainTab = activity.tabManager.getCurrentTab();
    }

    private ViewGroup container() {
        // The first child of the content view is the FrameLayout the activity passed to
        // setContentView.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private WebView openPopup(WebView from) {
        WebView.WebViewTransport transport = from.new WebViewTransport();
        // The transport is bound to the opener and rides in the message's obj; the chrome client
        // must accept the window (return true) and place the new WebView in the transport.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(from.getWebChromeClient().onCreateWindow(from, false, true, message));
        return transport.getWebView();
    }

    private boolean route(WebView tab, String url) {
        // Only getUrl varies; every request is a main-frame GET with a gesture and no redirect. A
        // true result means the client handled the URL itself, false means the tab loads it in
        // place.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        return tab.getWebViewClient().shouldOverrideUrlLoading(tab, request);
    }

    private Uri nextStartedUri() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Each call takes one intent off the started queue; null means nothing was started.
        return started == null ? null : started.getData();
    }

    private void assertOpensOutside(String url, String expectedUri) {
        assertTrue(route(mainTab, url));
        // The route must be intercepted and the next started intent must carry exactly the
        // expected data.
        assertEquals(expectedUri, nextStartedUri().toString());
    }

    @Test
    public void opensUrlInVisibleMainTab() {
        assertEquals(PAGE, mainTab.getUrl());
        assertEquals(View.VISIBLE, mainTab.getVisibility());
        // Mixed content must be blocked on the main tab, as configured during onCreate.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mainTab.getSettings().getMixedContentMode());
    }

    @Test
    public void popupOpensNewTabAndKeepsOldInHistory() {
        WebView popup = openPopup(mainTab);

        assertNotSame(mainTab, popup);
        // Child 0 is the spinner and child 1 the main tab, so the first popup is appended at index
        // 2.
        assertSame(popup, container().getChildAt(2));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(View.GONE, mainTab.getVisibility());
        // Transport'a verilen WebView hiç yüklenmemiş olmalı, activity ile kurulmalı
        assertNull(popup.getUrl());
        assertSame(activity, popup.getContext());
    }

    @Test
    public void closingWindowsClosesTabsThenActivity() {
        WebView popup = openPopup(mainTab);

        // Closing a popup detaches it and shows the main tab again; closing the last remaining tab
        // finishes the activity.
        popup.getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
        assertEquals(View.VISIBLE, mainTab.getVisibility());
        assertFalse(activity.isFinishing());

        mainTab.getWebChromeClient().onCloseWindow(mainTab);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedTabLeavesTabHistory() {
        WebView first = openPopup(mainTab);
        openPopup(first);

        // Tabs run main, first, second; first is closed while second is current, so the back press
        // from second must skip it and land on main.
        first.getWebChromeClient().onCloseWindow(first);
        activity.onBackPressed();
        assertSame(mainTab, activity.tabManager.getCurrentTab());
        assertEquals(View.VISIBLE, mainTab.getVisibility());

        // Kapanan tab'ın yerine onu açan tab gelir
        WebView third = openPopup(mainTab);
        third.getWebChromeClient().onCloseWindow(third);
        assertSame(mainTab, activity.tabManager.getCurrentTab());
    }

    @Test
    public void backGoesThroughPageHistoryThenTabsThenCloses() {
        WebView popup = openPopup(mainTab);
        // Two entries give one page step back: the first press stays on the popup, the second
        // switches tabs, the third finishes.
        shadowOf(popup).pushEntryToHistory("https://oyun.example/a");
        shadowOf(popup).pushEntryToHistory("https://oyun.example/b");

        activity.onBackPressed();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertFalse(popup.canGoBack());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, mainTab.getVisibility());
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routesLinks() {
        // http(s) ve about:blank yerinde yüklenir
        assertFalse(route(mainTab, "https://oyun.example/page"));
        assertFalse(route(mainTab, "about:blank"));
        assertNull(nextStartedUri());

        // intent:// çözümleyen uygulama yoksa fallback URL yüklenir
        String intentUrl = "intent://scan/#Intent;scheme=zxing;"
            + "S.browser_fallback_url=https%3A%2F%2Foyun.example%2Ffallback;end";
        // No app resolves the intent scheme, so the percent-decoded fallback URL is loaded into
        // the tab and the route still reports handled.
        assertTrue(route(mainTab, intentUrl));
        assertNull(nextStartedUri());
        assertEquals("https://oyun.example/fallback", mainTab.getUrl());

        // intent:// çözümleyen uygulama varsa o açılır
        ComponentName scanner = new ComponentName("com.scanner", "com.scanner.Scan");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        // A VIEW filter with DEFAULT and BROWSABLE for the intent's scheme makes it resolve; the
        // started data is rebuilt from that scheme and the intent's host and path.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("zxing");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        assertOpensOutside(intentUrl, "zxing://scan/");

        // Partner site ve diia linkleri dışarıda açılır
        assertOpensOutside("https://partner-site.example/offer", "https://partner-site.example/offer");
        assertOpensOutside("https://diia.app/sign", "https://diia.app/sign");

        // Telegram linkleri
        assertOpensOutside("tg://resolve?domain=oyun", "tg://resolve?domain=oyun");
        assertOpensOutside("tg:resolve?domain=oyun", "tg://resolve?domain=oyun");
        assertOpensOutside("t.me/oyun", "https://t.me/oyun");
        assertOpensOutside("https://t.me/oyun", "https://t.me/oyun");

        // Diğer şemalar ACTION_VIEW ile açılır
        assertTrue(route(mainTab, "mailto:destek@oyun.example"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mailto:destek@oyun.example", started.getData().toString());
    }

    @Test
    public void paymentReturnReloadsSavedNeon54PageOnce() {
        String neon54 = "https://neon54.example/cashier";
        mainTab.loadUrl(neon54);
        // While the cashier page is current, the gateway URL loads in place.
        assertFalse(route(mainTab, "https://api.gateway.example/pay"));

        mainTab.loadUrl("https://api.gateway.example/pay");
        // With the gateway page current, the payment return is intercepted and the cashier page is
        // loaded again; after that, the next return URL is no longer intercepted.
        assertTrue(route(mainTab, "https://shop.example/payment/success"));
        assertEquals(neon54, mainTab.getUrl());

        assertFalse(route(mainTab, "https://shop.example/payment/failed"));
    }

    @Test
    public void spinnerShowsWhileLoading() {
        // The spinner is the container's first child; it starts hidden and follows onPageStarted
        // and onPageFinished.
        ProgressBar spinner = (ProgressBar) container().getChildAt(0);
        assertEquals(View.GONE, spinner.getVisibility());

        mainTab.getWebViewClient().onPageStarted(mainTab, PAGE, null);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        mainTab.getWebViewClient().onPageFinished(mainTab, PAGE);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void destroyClosesAllTabs() {
        WebView popup = openPopup(mainTab);

        // The full pause, stop and destroy cycle reaches onDestroy, which must detach every tab,
        // the popup included.
        controller.pause().stop().destroy();

        assertNull(mainTab.getParent());
        assertNull(popup.getParent());
    }
}
