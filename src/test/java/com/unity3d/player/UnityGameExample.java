/*
 * Runs as a JUnit test but only prints results, taking the host's place: it creates an activity,
 * publishes it as UnityPlayer.currentActivity, stores and reads a preference, prints the app set
 * id from the callback, then starts WebViewActivity on the url system property and prints the
 * current tab's URL and the tab count.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

import com.example.myplugin.AppSetIdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Örnek: Unity oyununun rolünü üstlenir (Robolectric Android host'u olarak).
 * Çalıştırma: mvn -q test -Dtest=UnityGameExample -Durl=https://...
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void start() {
        // Motor gibi activity oluştur
        Activity unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must be set before the preference calls, because the helper stores nothing while it
        // is null.
        UnityPlayer.currentActivity = unityActivity;

        SharedPreferencesHelper.saveString("player", "oyuncu1");
        System.out.println("saved value: " + SharedPreferencesHelper.loadString("player", ""));

        AppSetIdHelper.getAppSetId(unityActivity, (id, scope) ->
            System.out.println("app set id: " + id + " (scope " + scope + ")"));

        Intent intent = new Intent(unityActivity, WebViewActivity.class);
        intent.putExtra("url", System.getProperty("url", "https://example.com/"));
        // setup() runs onCreate, so tabManager and its current tab exist by the time they are
        // printed.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        System.out.println("current tab: " + browser.tabManager.getCurrentTab().getUrl()
            + ", tabs: " + browser.tabManager.getTabCount());
    }
}
