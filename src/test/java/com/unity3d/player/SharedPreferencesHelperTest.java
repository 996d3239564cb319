/*
 * Tests the static save, load, remove and clear methods of SharedPreferencesHelper, which store
 * through whatever activity UnityPlayer.currentActivity holds. setUp puts a fresh Robolectric
 * activity there before each test and tearDown sets it back to null, so every test starts with a
 * usable activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void savesAndLoadsValues() {
        SharedPreferencesHelper.saveString("name", "oyuncu");
        SharedPreferencesHelper.saveInt("level", 7);
        SharedPreferencesHelper.saveBoolean("sound", true);

        assertEquals("oyuncu", SharedPreferencesHelper.loadString("name", ""));
        assertEquals(7, SharedPreferencesHelper.loadInt("level", 0));
        assertTrue(SharedPreferencesHelper.loadBoolean("sound", false));
        // A key that was never saved returns the caller's default.
        assertEquals("yok", SharedPreferencesHelper.loadString("missing", "yok"));
    }

    @Test
    public void removeKeyRemovesOnlyThatKey() {
        SharedPreferencesHelper.saveInt("level", 7);
        SharedPreferencesHelper.saveInt("coins", 100);

        SharedPreferencesHelper.removeKey("level");

        // Using -1 as the default tells a removed key apart from a stored value.
        assertEquals(-1, SharedPreferencesHelper.loadInt("level", -1));
        assertEquals(100, SharedPreferencesHelper.loadInt("coins", -1));
    }

    @Test
    public void clearAllRemovesEverything() {
        SharedPreferencesHelper.saveString("name", "oyuncu");
        SharedPreferencesHelper.saveBoolean("sound", true);

        // clearAll must drop string and boolean keys alike; each load afterwards falls back to its
        // default.
        SharedPreferencesHelper.clearAll();

        assertEquals("", SharedPreferencesHelper.loadString("name", ""));
        assertFalse(SharedPreferencesHelper.loadBoolean("sound", false));
    }

    @Test
    public void withoutActivitySavingDoesNothing() {
        Activity activity = UnityPlayer.currentActivity;
        // With no current activity the save must be dropped silently rather than throw, and the
        // load must return its default.
        UnityPlayer.currentActivity = null;

        SharedPreferencesHelper.saveString("name", "oyuncu");
        assertEquals("varsayılan", SharedPreferencesHelper.loadString("name", "varsayılan"));

        // Once the activity is back, the empty default shows that nothing was stored while it was
        // missing.
        UnityPlayer.currentActivity = activity;
        assertEquals("", SharedPreferencesHelper.loadString("name", ""));
    }
}
