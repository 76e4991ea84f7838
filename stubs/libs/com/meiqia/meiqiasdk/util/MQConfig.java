// Stand-in for Meiqia's MQConfig: no chat service; init reports success with a client id kept on the device.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("meiqia", Context.MODE_PRIVATE);
        if (!preferences.contains("client_id")) {
            preferences.edit().putString("client_id", UUID.randomUUID().toString()).apply();
        }
        callback.onSuccess(preferences.getString("client_id", ""));
    }
}
