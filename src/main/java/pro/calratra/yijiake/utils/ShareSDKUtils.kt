/*
 * Wraps ShareSDK's one-key share menu and its QQ and WeChat authorization. Each share method
 * builds a fresh OnekeyShare, fills in the title, text, URL and other fields, then opens it with
 * show. They differ in the context they pass and in whether a platform is fixed. Both login
 * methods follow the same order: fetch the platform, clear the stored account, call
 * SSOSetting(false), attach a listener that only shows a toast, return early if already
 * authorized, and finally set the activity and request user info.
 */
package pro.calratra.yijiake.utils

import android.app.Activity
import android.content.Context

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.ToastUtils
import com.mob.MobSDK

import java.util.HashMap

class ShareSDKUtils {
    /**
     * The customize callback and result listener are attached but do nothing, so callers get no
     * outcome. setSilent(true) passes the silent flag through to OnekeyShare.
     */
    fun onOneKeyShare(title:String,url:String,activity: Activity){
        OnekeyShare().apply {
            setAddress("12345678901")
            setTitle(title)
            setUrl(url)
            setActivity(activity)
            setComment("分享")
            setSilent(true)
            setShareContentCustomizeCallback(object :ShareContentCustomizeCallback{
                override fun onShare(platform: Platform?, shareParams: Platform.ShareParams?) {
                }

            })
            setCallback(object : PlatformActionListener{
                override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                    //分享成功
                }

                override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                    //分享onError
                }

                override fun onCancel(platform: Platform, i: Int) {
                    //分享onCancel
                }

            })

            // The activity given to setActivity above also opens the menu.
            show(activity)
        }

    }

    fun showShare(platform:String?) {
        var oks = OnekeyShare()
        // A non-null name fixes the target through setPlatform. With null, no platform is set and
        // the menu offers every choice.
        if (platform!=null)
            oks.setPlatform(platform)
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和Linked-In
        oks.setTitle("易家客")

        // text是分享文本，所有平台都需要这个字段
        oks.setText("易家客分享")
        //网站地址
        oks.setUrl("http://share.demo.example/home/")
        // The menu is opened with MobSDK's global context rather than with an activity.
        oks.show(MobSDK.getContext())
    }


    fun showShare(context: Context) {
        OnekeyShare().run {
            // 是否关闭sso授权，默认true
            disableSSOWhenAuthorize()


            // The title is deliberately empty here, unlike the fixed title in the other showShare.
            setTitle("")

            // titleUrl QQ和QQ空间跳转链接
            setTitleUrl("http://sharesdk.cn")
            // text是分享文本，所有平台都需要这个字段
            setText("我是分享文本")
            // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
            setImagePath("/sdcard/test.jpg")// 确保SDcard下面存在此张图片

            // url仅在微信（包括好友和朋友圈）中使用
            setUrl("http://sharesdk.cn")

            // comment是我对这条分享的评论，仅在人人网和QQ空间使用
            setComment("我是测试评论文本")

            // 启动分享
            show(context)
        }

    }

    fun loginQQ(context: Context) {
        val plat = ShareSDK.getPlatform(QQ.NAME).apply {

            // The stored QQ account is removed on every call, before the authorization check
            // below.
            removeAccount(true)
            SSOSetting(false)
            setPlatformActionListener(object:PlatformActionListener{
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    ToastUtils.showShort("成功")
                }

                override fun onCancel(p0: Platform?, p1: Int) {
                    ToastUtils.showShort("取消")

                }

                override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                    ToastUtils.showShort("失败")

                }

            })

            isClientValid()
            // Because apply is inline, this return leaves loginQQ entirely, so showUser is never
            // reached when the platform already reports a valid authorization.
            if (isAuthValid) {
                ToastUtils.showShort("已经授权过了")
                return
            }
        }

        // The cast throws ClassCastException for any Context that is not an Activity. The activity
        // must be set before showUser(null), which asks QQ for the current user's info.
        ShareSDK.setActivity(context as Activity)
        plat.showUser(null)
    }

    /**
     * Runs the same sequence as loginQQ, but against the WeChat platform.
     */
    fun loginWechat(context: Context) {
        val plat = ShareSDK.getPlatform(Wechat.NAME).apply {
            removeAccount(true)
            SSOSetting(false)
            setPlatformActionListener(object:PlatformActionListener{
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
                    ToastUtils.showShort("成功")
                }

                override fun onCancel(p0: Platform?, p1: Int) {
                    ToastUtils.showShort("取消")
                }

                override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                    ToastUtils.showShort("失败")
                }

            })

            isClientValid()
            // This return also exits loginWechat itself, so no user request is made once
            // authorization is already valid.
            if (isAuthValid) {
                ToastUtils.showShort("已经授权过了")
                return
            }
        }

        ShareSDK.setActivity(context as Activity)
        plat.showUser(null)
    }
}
