// Stand-in for OnekeyShare: shares the given content to the set platform, or to the one picked from a list of WeChat, WeChat Moments and QQ.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) { params.setTitle(title); }

    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }

    public void setText(String text) { params.setText(text); }

    public void setUrl(String url) { params.setUrl(url); }

    public void setImagePath(String imagePath) { params.setImagePath(imagePath); }

    public void setComment(String comment) { params.setComment(comment); }

    public void setSite(String site) { params.setSite(site); }

    public void setSiteUrl(String siteUrl) { params.setSiteUrl(siteUrl); }

    public void setAddress(String address) { params.setAddress(address); }

    public void setPlatform(String platform) { this.platform = platform; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { customizeCallback = callback; }

    /** There is no editing page, so sharing is always silent. */
    public void setSilent(boolean silent) { }

    /** The platform list is shown on the context given to show. */
    public void setActivity(Activity activity) { }

    /** Sign-in is local either way. */
    public void disableSSOWhenAuthorize() { }

    public void show(Context context) {
        if (platform != null) {
            share(platform);
            return;
        }
        final String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        new AlertDialog.Builder(context).setTitle("分享到")
                .setItems(new String[]{"微信", "朋友圈", "QQ"}, (dialog, which) -> share(names[which])).show();
    }

    private void share(String name) {
        Platform target = ShareSDK.getPlatform(name);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
