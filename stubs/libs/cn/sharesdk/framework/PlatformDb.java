// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in SharedPreferences as JSON.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** The value under key, or "" when there is none. */
    public String get(String key) {
        return data("db").optString(key);
    }

    /** All the account's fields as one JSON object. */
    public String exportData() {
        return data("db").toString();
    }

    JSONObject data(String key) {
        try {
            return new JSONObject(preferences().getString(key, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void save(String key, JSONObject data) {
        preferences().edit().putString(key, data == null ? null : data.toString()).apply();
    }

    private SharedPreferences preferences() {
        return MobSDK.getContext().getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }
}
