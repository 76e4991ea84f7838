// Stand-in for ShareSDK's QQ platform: its local identity has the fields that the app reads as QQBean.
package cn.sharesdk.tencent.qq;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    @Override
    protected void newIdentity(JSONObject data, String id) throws JSONException {
        super.newIdentity(data, id);
        data.put("expiresIn", 7776000).put("iconQzone", "").put("pay_token", "").put("pf", "")
                .put("pfkey", "").put("secret", "").put("secretType", "0");
    }
}
