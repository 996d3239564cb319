/*
 * Asynchronously fetches the app set ID from the Play services AppSet client and passes the ID and
 * its scope to a caller-supplied callback.
 */
package com.example.myplugin;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

public class AppSetIdHelper {
    public interface UnityCallback {
        void onResult(String id, int scope);
    }

    public static void getAppSetId(Context context, UnityCallback callback) {
        AppSetIdClient client = AppSet.getClient(context);
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        // Only a success listener is attached, so if the task fails the callback is never invoked.
        task.addOnSuccessListener(info -> {
            callback.onResult(info.getId(), info.getScope());
        });
    }
}
