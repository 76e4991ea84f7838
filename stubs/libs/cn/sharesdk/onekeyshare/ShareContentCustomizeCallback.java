// Stand-in for OnekeyShare's ShareContentCustomizeCallback: may change the params for the chosen platform before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams shareParams);
}
