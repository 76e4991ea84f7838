// Stand-in for ShareSDK's Wechat platform: its local identity has the fields that the app reads as WechatBean.
package cn.sharesdk.wechat.friends;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected void newIdentity(JSONObject data, String id) throws JSONException {
        super.newIdentity(data, id);
        data.put("openid", id).put("unionid", UUID.randomUUID().toString().replace("-", "")).put("nickname", "微信用户" + id.substring(0, 6))
                .put("city", "").put("country", "").put("province", "").put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
    }
}
