// Stand-in for ShareSDK's ShareSDK: gives the QQ, Wechat and WechatMoments platforms by name.
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** A new handle each time; what a platform keeps lives in its PlatformDb. Null for other names. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) return new QQ();
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        return null;
    }

    /** Nothing is shown over the activity: sign-in and share complete on the device. */
    public static void setActivity(Activity activity) {
    }
}
