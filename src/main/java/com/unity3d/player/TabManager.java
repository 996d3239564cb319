package com.unity3d.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab yönetimi sınıfı
 * 1 WebView main WebView, diğerleri tab olarak yönetilir
 */
public class TabManager {
    
    private WebViewActivity activity;
    private ViewGroup container; // Tab WebView'lerini gösterecek container
    private List<WebView> tabs; // Tab listesi
    private List<WebView> tabHistory; // Tab history stack
    private WebView currentTab; // Şu anki gösterilen WebView
    private ProgressBar loadingSpinner; // Tab yükleme spinner'ı
    private String savedNeon54Url = null; // Neon54 URL'si (ödeme sonrası geri dönmek için)
    
    public TabManager(WebViewActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.tabs = new ArrayList<>();
        this.tabHistory = new ArrayList<>();
        createLoadingSpinner();
    }
    
    /**
     * Başlangıç tab'ını ayarla (main WebView)
     */
    public void setInitialTab(WebView mainWebView) {
        this.currentTab = mainWebView;
        if (mainWebView != null) {
            tabs.add(mainWebView); // İlk WebView'i ekle
        }
    }
    
    /**
     * Mevcut tab'ı geçmişe kaydet (yeni tab açılmadan önce)
     * Tab history stack'e ekler
     */
    public void saveCurrentTabToHistory() {
        if (currentTab != null) {
            // Tab history stack'e ekle
            tabHistory.add(currentTab);
            currentTab.setVisibility(View.GONE);
        }
    }
    
    /**
     * Yeni tab oluştur
     * Birden çok WebView açabilir
     */
    public WebView createNewTab() {
        // Threading kontrolü
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        
        // KRİTİK: Yeni WebView oluştur - WebViewTransport için pencere açma yeteneği gerekiyor
        // Activity context'i: popup'ların (select, dialog) pencere token'ı için
        WebView newTab = new WebView(activity);
        
        // Tab listesine ekle
        tabs.add(newTab);
        
        // WebView'i ayarla
        setupWebView(newTab);
        
        // Container'a ekle (eğer eklenmemişse)
        if (container != null && newTab.getParent() == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
            newTab.setLayoutParams(params);
            container.addView(newTab);
        }
        
        // Yeni tab'ı aç ve geçmişe ekle
        saveCurrentTabToHistory();
        currentTab = newTab;
        newTab.setVisibility(View.VISIBLE);
        
        // Focus vermeyi garanti et
        newTab.requestFocus();
        
        // Yükleme yapılmaz: WebViewTransport hiç yüklenmemiş WebView ister
        return newTab;
    }
    
    /**
     * Tab'ı aç (varolan)
     */
    public void setCurrentTab(WebView tab) {
        if (currentTab != null) {
            currentTab.setVisibility(View.GONE);
        }
        currentTab = tab;
        if (tab != null) {
            tab.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Şu anki tab'ı al
     */
    public WebView getCurrentTab() {
        return currentTab;
    }
    
    /**
     * Tab'ı kapat
     * Hiç tab kalmazsa activity kapatılır
     */
    public void closeTab(WebView tab) {
        if (tab == null) {
            return;
        }
        
        // Tab listesinden ve history'den çıkar
        tabs.remove(tab);
        tabHistory.remove(tab);
        
        // Eğer kapatılan tab şu anki tab ise, history'deki önceki tab'ı (yoksa sonuncuyu) aç
        if (tab == currentTab) {
            if (tabs.size() > 0) {
                setCurrentTab(tabHistory.isEmpty() ? tabs.get(tabs.size() - 1) : tabHistory.remove(tabHistory.size() - 1));
            } else {
                currentTab = null;
                // Tüm WebView'ler kapatıldı, aktiviteyi kapat
                activity.finish();
            }
        }
        
        // Container'dan kaldır
        ViewGroup parent = (ViewGroup) tab.getParent();
        if (parent != null) {
            parent.removeView(tab);
        }
        
        // WebView'i temizle
        tab.destroy();
    }
    
    /**
     * Tüm tab'ları kapat
     */
    public void closeAllTabs() {
        for (WebView tab : tabs) {
            // Container'dan kaldır
            ViewGroup parent = (ViewGroup) tab.getParent();
            if (parent != null) {
                parent.removeView(tab);
            }
            // WebView'i temizle
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
    }
    
    /**
     * Tab sayısını al
     */
    public int getTabCount() {
        return tabs.size();
    }
    
    /**
     * Tüm tab'ları al
     */
    public List<WebView> getAllTabs() {
        return new ArrayList<>(tabs);
    }
    
    // ========== Tab History Management (Back butonu için) ==========
    
    /**
     * Geri gidilecek tab var mı kontrol et
     */
    public boolean canGoBackToPreviousTab() {
        return !tabHistory.isEmpty();
    }
    
    /**
     * Bir önceki tab'a geri dön (history stack'ten lastIndex)
     */
    public void goBackToPreviousTab() {
        if (!tabHistory.isEmpty()) {
            // History stack'den son tab'ı al (LIFO)
            WebView previousTab = tabHistory.remove(tabHistory.size() - 1);
            
            // Mevcut tab'ı gizle
            if (currentTab != null) {
                currentTab.setVisibility(View.GONE);
            }
            
            // History'deki tab'ı aç
            currentTab = previousTab;
            if (currentTab != null) {
                currentTab.setVisibility(View.VISIBLE);
                // Mevcut WebView'e focus ver - kullanıcı yazı yazabilmeli
                currentTab.requestFocus();
            }
        }
    }
    
    /**
     * History'yi temizle
     */
    public void clearTabHistory() {
        tabHistory.clear();
    }
    
    /**
     * History'deki tab sayısını al
     */
    public int getTabHistorySize() {
        return tabHistory.size();
    }
    
    // ========== WebView Setup ==========
    
    /**
     * WebView'ini ayarla
     */
    void setupWebView(WebView tab) {
        if (tab == null) {
            return;
        }
        
        WebSettings webSettings = tab.getSettings();
        
        // Temel ayarlar
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        
        // KRİTİK: Pop-up açmaya izin ver - WebViewTransport için zorunlu
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        // ========== İzinler ve Güvenlik ==========
        
        // HTTPS sayfalarda HTTP içeriğini (mixed content) engelle
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        
        // Dosya URL'lerinden evrensel erişimi kapat
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        
        // Content erişimi
        webSettings.setAllowContentAccess(true);
        
        // ========== Konum ve API Erişimi ==========
        
        // Konum izni
        webSettings.setGeolocationEnabled(true);
        
        // Diğer API'ler için
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        
        // ========== WebViewClient Setup ==========
        
        // WebViewClient ayarlama - sayfa yükleme yönetimi ve URL yönlendirmelerini yakalama
        tab.setWebViewClient(new android.webkit.WebViewClient() {
            
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Sayfa yüklenmeye başladı
                showLoadingSpinner();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Sayfa yükleme tamamlandı
                hideLoadingSpinner();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
                String url = request.getUrl().toString();
                
                // URL yönlendirmelerini yakala ve Neon54 URL'sini kaydet
                checkAndSaveNeon54Url(url);
                
                // Ödeme sonrası payment success/failed sayfasını yakala ve geri yönlendir
                if (checkPaymentRedirect(url)) {
                    // URL yüklendi, işlem bitti
                    return true;
                }
                
                // intent:// şemasını işle
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            // Activity bulunamadı, fallback URL'yi dene
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null) {
                                view.loadUrl(fallbackUrl);
                            }
                        }
                    } catch (Exception e) {
                        // Hata durumunda sessizce devam et
                    }
                    return true; // Bu URL'yi WebView yüklemesin
                }
                
                // Belirli site veya diia linklerini harici tarayıcıda aç
                if (url.startsWith("https://partner-site.example/") || url.contains("diia.app")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        return true; // Bu URL'yi WebView yüklemesin
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Hata durumunda WebView'de yüklensin
                        return false;
                    }
                }
                
                // Diğer deep link türlerini de yakala (tg:// gibi)
                if (url.startsWith("tg://") || url.startsWith("t.me/") || url.startsWith("https://t.me/") || url.startsWith("tg:")) {
                    Uri uri;
                    try {
                        String processedUrl = url;
                        
                        // t.me/ ile başlıyorsa https:// ekle
                        if (url.startsWith("t.me/")) {
                            processedUrl = "https://" + url;
                        }
                        // tg:// ile başlıyorsa şemadan sonrasını kontrol et
                        else if (url.startsWith("tg://")) {
                            if (!url.contains("://")) {
                                // Bozuk URL geldi, işleme alma
                                return false;
                            }
                            // Şemadan sonra içerik yoksa işleme alma
                            String[] parts = url.split("://");
                            if (parts.length < 2) {
                                return false;
                            }
                            processedUrl = url;
                        }
                        // tg: ile başlıyorsa (tek slash) -> tg:// yap
                        else if (url.startsWith("tg:") && !url.startsWith("tg://")) {
                            processedUrl = url.replace("tg:", "tg://");
                        }
                        
                        uri = Uri.parse(processedUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                            return true; // Bu URL'yi WebView yüklemesin
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uri = null;
                    }
                    
                    // Fallback: uygulama çözümlenemediyse intent'i yine de başlatmayı dene
                    if (uri != null) {
                        try {
                            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, uri);
                            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(fallbackIntent);
                            return true;
                        } catch (Exception ex) {
                            // Başarısız olursa aşağıdaki kontrollere devam et
                        }
                    }
                }
                
                // HTTP/HTTPS URL'leri normal yükle
                if (url.startsWith("http") || url.startsWith("about:blank")) {
                    return false; // WebView normal yüklesin
                }
                
                // Diğer URL şemaları - Intent'e yönlendir
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        
        // WebChromeClient ayarlama - pop-up ve yeni pencere açma yönetimi
        tab.setWebChromeClient(new android.webkit.WebChromeClient() {
            
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                try {
                    // KRİTİK: Yeni tab oluştur
                    WebView newTab = createNewTab();
                    
                    // Yeni WebView'i transport'a ekle
                    if (newTab != null) {
                        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                        transport.setWebView(newTab);
                        resultMsg.sendToTarget();
                        return true; // Pop-up açıldı
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            
            @Override
            public void onCloseWindow(WebView window) {
                // Tab'ı kapat
                closeTab(window);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        
        // Başlangıçta gizli olsun
        tab.setVisibility(View.GONE);
    }
    
    /**
     * Neon54 URL'sini kaydet (ödeme sonrası dönüş için)
     * URL'yi kontrol et ve neon54 ise kaydet
     */
    private void checkAndSaveNeon54Url(String url) {
        // Mevcut tab'ın URL'si "neon54" içeriyorsa ve yeni URL "gateway"/"api.gateway" içeriyorsa
        // ödeme sonrası dönüş için kaydet
        if (currentTab != null) {
            String currentUrl = currentTab.getUrl();
            if (currentUrl != null && currentUrl.contains("neon54")) {
                if (url.contains("gateway") || url.contains("api.gateway")) {
                    savedNeon54Url = currentUrl;
                }
            }
        }
    }
    
    /**
     * Ödeme sonrası payment success/failed sayfasını yakala ve Neon54 URL'sine geri yönlendir
     * Redirect edildiğinde true döner
     */
    private boolean checkPaymentRedirect(String url) {
        // Ödeme başarılı/başarısız sayfasını yakala
        if (url.contains("payment/success") || url.contains("payment/failed") || url.contains("payment/fail")) {
            // Eğer Neon54 URL'si kaydedilmişse, oraya geri dön
            if (savedNeon54Url != null && !savedNeon54Url.isEmpty()) {
                if (currentTab != null) {
                    // Kaydedilmiş URL'yi yükle
                    currentTab.loadUrl(savedNeon54Url);
                    
                    // Sonra temizle
                    savedNeon54Url = null;
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Yükleme göstergesi oluştur
     */
    private void createLoadingSpinner() {
        loadingSpinner = new ProgressBar(activity);
        loadingSpinner.setIndeterminate(true);
        loadingSpinner.setVisibility(View.GONE);
        
        // Spinner'ı merkeze yerleştir
        int spinnerSize = dpToPx(50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spinnerSize, spinnerSize);
        params.gravity = android.view.Gravity.CENTER;
        loadingSpinner.setLayoutParams(params);
        
        // Container'a ekle
        if (container != null) {
            container.addView(loadingSpinner, 0); // İlk sıraya ekle
        }
    }
    
    /**
     * DP'yi PX'e dönüştür
     */
    private int dpToPx(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }
    
    /**
     * Yükleme göstergesini göster
     */
    private void showLoadingSpinner() {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingSpinner.bringToFront();
        }
    }
    
    /**
     * Yükleme göstergesini gizle
     */
    private void hideLoadingSpinner() {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.GONE);
        }
    }
}
