package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences yardımcı sınıfı
 */
public class SharedPreferencesHelper {
    
    private static final String PREF_NAME = "UnityPlayerPrefs";
    
    /**
     * Application context'i al
     */
    private static Context getContext() {
        try {
            return UnityPlayer.currentActivity.getApplicationContext();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * String değer kaydet
     * @param key Anahtar
     * @param value Değer
     */
    public static void saveString(String key, String value) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                editor.apply();
            } catch (Exception e) {
                // Hata durumunda sessizce devam et
            }
        }
    }
    
    /**
     * String değer al
     * @param key Anahtar
     * @param defaultValue Varsayılan değer
     * @return Kaydedilmiş değer veya varsayılan değer
     */
    public static String loadString(String key, String defaultValue) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                return prefs.getString(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Integer değer kaydet
     * @param key Anahtar
     * @param value Değer
     */
    public static void saveInt(String key, int value) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(key, value);
                editor.apply();
            } catch (Exception e) {
                // Hata durumunda sessizce devam et
            }
        }
    }
    
    /**
     * Integer değer al
     * @param key Anahtar
     * @param defaultValue Varsayılan değer
     * @return Kaydedilmiş değer veya varsayılan değer
     */
    public static int loadInt(String key, int defaultValue) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                return prefs.getInt(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Boolean değer kaydet
     * @param key Anahtar
     * @param value Değer
     */
    public static void saveBoolean(String key, boolean value) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(key, value);
                editor.apply();
            } catch (Exception e) {
                // Hata durumunda sessizce devam et
            }
        }
    }
    
    /**
     * Boolean değer al
     * @param key Anahtar
     * @param defaultValue Varsayılan değer
     * @return Kaydedilmiş değer veya varsayılan değer
     */
    public static boolean loadBoolean(String key, boolean defaultValue) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                return prefs.getBoolean(key, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    /**
     * Belirli bir key'i sil
     * @param key Silinecek anahtar
     */
    public static void removeKey(String key) {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.apply();
            } catch (Exception e) {
                // Hata durumunda sessizce devam et
            }
        }
    }
    
    /**
     * Tüm saved data'yı sil
     */
    public static void clearAll() {
        Context context = getContext();
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                // Hata durumunda sessizce devam et
            }
        }
    }
}
