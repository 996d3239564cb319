/*
 * Checks that AppSetIdHelper.getAppSetId hands the callback an id before it returns: two calls
 * must yield two callbacks with the same nonempty id, and the first must report scope 1.
 */
package com.example.myplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSetIdHelperTest {

    @Test
    public void callbackGetsSameAppScopedIdEachTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ids = new ArrayList<>();
        List<Integer> scopes = new ArrayList<>();
        AppSetIdHelper.UnityCallback callback = (id, scope) -> {
            ids.add(id);
            scopes.add(scope);
        };

        // The asserts follow with no waiting, so each callback must already have run by the time
        // getAppSetId returns.
        AppSetIdHelper.getAppSetId(activity, callback);
        AppSetIdHelper.getAppSetId(activity, callback);

        assertEquals(2, ids.size());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), ids.get(1));
        assertEquals(Integer.valueOf(1), scopes.get(0));
    }
}
