/*
 * Hosts the in-app browser: a FrameLayout holds WebView tabs that TabManager sets up and tracks,
 * the first of them created here and loaded with the intent's "url" extra. Back presses walk the
 * current tab's page history first, then the tab history kept by TabManager, and only then finish
 * the activity. Destroying the activity has TabManager close every tab.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Uygulama içi tarayıcı aktivitesi
 * Intent'in "url" extra'sındaki sayfayı main WebView'de açar, tab'ları TabManager yönetir
 */
public class WebViewActivity extends Activity {
    
    /**
     * Package-private so the tests in this package can read the current tab and tab count
     * directly.
     */
    TabManager tabManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Tab container'ı
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        
        // Main WebView - diğer tab'larla aynı ayarlar
        WebView mainWebView = new WebView(this);
        // The main view is attached to the container before TabManager sees it, so it sits in the
        // same parent that later tabs are added to.
        container.addView(mainWebView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ));
        tabManager = new TabManager(this, container);
        // Setup comes before registering the view as the initial tab, so the main tab is
        // configured like every tab TabManager opens later.
        tabManager.setupWebView(mainWebView);
        tabManager.setInitialTab(mainWebView);
        mainWebView.setVisibility(View.VISIBLE);
        
        String url = getIntent().getStringExtra("url");
        // Without the extra the tab stays blank and nothing is loaded.
        if (url != null) {
            mainWebView.loadUrl(url);
        }
    }
    
    /**
     * Geri: önce sayfa geçmişi, sonra önceki tab, sonra aktiviteyi kapat
     */
    @Override
    public void onBackPressed() {
        WebView currentTab = tabManager.getCurrentTab();
        // A null current tab skips page history and falls through to the tab history check.
        if (currentTab != null && currentTab.canGoBack()) {
            currentTab.goBack();
        } else if (tabManager.canGoBackToPreviousTab()) {
            tabManager.goBackToPreviousTab();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Tabs are closed before the activity's own teardown; the tests expect every tab, popups
        // included, to be detached from its parent afterwards.
        tabManager.closeAllTabs();
        super.onDestroy();
    }
}
