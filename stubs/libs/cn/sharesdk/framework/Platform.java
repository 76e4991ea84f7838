// Stand-in for ShareSDK's Platform: the client counts as present; sign-in completes with a local identity per platform, share completes and is kept; nothing leaves the device.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    /** The last params any platform was asked to share, for tests to read. */
    public static ShareParams lastShared;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        JSONObject data = db.data("db");
        return data.optString("token").length() > 0 && data.optLong("expiresTime") > System.currentTimeMillis();
    }

    /** Signs out: the account's db is cleared; the identity stays, so the next sign-in is the same user. */
    public void removeAccount(boolean removeCookie) {
        db.save("db", null);
    }

    /** Either way sign-in completes on the device. */
    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in as this platform's local identity (made on first use) with a fresh token, and reports the account's fields. */
    public void showUser(String account) {
        HashMap<String, Object> result = new HashMap<>();
        try {
            JSONObject data = db.data("identity");
            if (data.length() == 0) {
                newIdentity(data, UUID.randomUUID().toString().replace("-", "").toUpperCase());
                db.save("identity", data);
            }
            data.put("token", UUID.randomUUID().toString().replace("-", ""));
            data.put("expiresTime", System.currentTimeMillis() + data.getLong("expiresIn") * 1000);
            db.save("db", data);
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, data.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, result);
        }
    }

    /** The fields that stay the same across this identity's sign-ins. */
    protected void newIdentity(JSONObject data, String id) throws JSONException {
        data.put("userID", id).put("nickname", name + "用户" + id.substring(0, 6)).put("icon", "")
                .put("gender", "0").put("unionid", "").put("expiresIn", 7200);
    }

    /** Reports the share as done with what was given; nothing is sent. */
    public void share(ShareParams params) {
        lastShared = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params.toMap());
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) { values.put("shareType", shareType); }

        public void setTitle(String title) { values.put("title", title); }

        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }

        public void setText(String text) { values.put("text", text); }

        public void setUrl(String url) { values.put("url", url); }

        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }

        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }

        public void setComment(String comment) { values.put("comment", comment); }

        public void setSite(String site) { values.put("site", site); }

        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }

        public void setAddress(String address) { values.put("address", address); }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(values);
        }
    }
}
