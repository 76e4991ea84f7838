/*
 * Profile screen. initView sets the title and attaches click handlers. Most of these open an
 * activity through onStartActivity, and the list entries share ComListActivity. onResume calls
 * initUserInfo, so the avatar, gender icon, name, phone and company are read from
 * AppUser.getUserInfo each time the screen returns. Several entries are hidden for users whose
 * role is not 2. showShare configures and opens a OnekeyShare panel.
 */
package pro.calratra.yijiake.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.onekeyshare.OnekeyShare

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import pro.calratra.yijiake.BaseFragment
import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.activity.MessageActivity
import pro.calratra.yijiake.activity.MyApproveActivity
import pro.calratra.yijiake.activity.MyLoansListActivity
import pro.calratra.yijiake.activity.MyMarginActivity
import pro.calratra.yijiake.activity.OrderListActivity
import pro.calratra.yijiake.activity.SeekCooperationActivity
import pro.calratra.yijiake.activity.SetActivity
import pro.calratra.yijiake.activity.ShareActivity
import pro.calratra.yijiake.activity.UserInfoActivity
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants

/**
 * 个人中心
 */
class MyFragment : BaseFragment() {
    /**
     * Tag passed to LogUtils for this fragment's log lines.
     */
    val TAG = "MyFragment"
    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_title).text = "个人中心"
        onClick()

    }

    override fun lazyLoad() {
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        initUserInfo()
    }

    /**
     * Called once from initView. Each handler resolves activity or context when it is clicked, and
     * activity!!, context!! or the cast to Context throws if the fragment is detached by then.
     */
    private fun onClick() {
        view!!.findViewById<TextView>(R.id.tv_set).setOnClickListener {
            onStartActivity(activity!!, SetActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_userMsg).setOnClickListener {
            onStartActivity(context!!, MessageActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_userFoucs).setOnClickListener {
            // All three list entries open ComListActivity. Only the Constants value under
            // "list_com_key" changes: LIST_MY_FOUCS here, then LIST_MY_SEE and LIST_MY_HOUSE.
            onStartActivity(activity!!, ComListActivity::class.java, "list_com_key", Constants.LIST_MY_FOUCS)
        }


        view!!.findViewById<TextView>(R.id.tv_userSee).setOnClickListener {
            onStartActivity(activity!!, ComListActivity::class.java, "list_com_key", Constants.LIST_MY_SEE)
        }


        view!!.findViewById<TextView>(R.id.tv_userHouse).setOnClickListener {
            onStartActivity(activity!!, ComListActivity::class.java, "list_com_key", Constants.LIST_MY_HOUSE)
        }


        view!!.findViewById<TextView>(R.id.tv_userApprove).setOnClickListener {
            onStartActivity(activity!!, MyApproveActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_userLoans).setOnClickListener {
            onStartActivity(context!!, MyLoansListActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_userMargin).setOnClickListener {
            onStartActivity(context!!, MyMarginActivity::class.java)
        }

        view!!.findViewById<TextView>(R.id.tv_userCooperation).setOnClickListener {
            onStartActivity(context!!, SeekCooperationActivity::class.java)
        }
        view!!.findViewById<TextView>(R.id.tv_userShare).setOnClickListener {
            // Sharing calls start on a new ShareActivity instance with -1 and the two strings as
            // given; it does not go through onStartActivity or showShare.
            ShareActivity().start(activity as Context, -1, "易家客APP", "分享易家客APP")
        }

        view!!.findViewById<LinearLayout>(R.id.ll_user).setOnClickListener {
            onStartActivity(context!!, UserInfoActivity::class.java)
        }
        view!!.findViewById<TextView>(R.id.tv_userOrder).setOnClickListener {
            onStartActivity(activity as Context, OrderListActivity::class.java)
        }
    }

    /**
     * Builds a OnekeyShare with title, link, text and site fields, disables SSO during
     * authorization, sets silent mode and opens the share UI on context!!.
     */
    private fun showShare() {
        var oks = OnekeyShare()
        // 关闭sso授权
        oks.disableSSOWhenAuthorize()

        // title标题
        oks.setTitle("易家客")
        // titleUrl 跳转链接
        oks.setTitleUrl("http://share.example/app/")
        // text是分享文本
        oks.setText("易家客分享http://share.example/app/")
        oks.setUrl("http://share.example/app/")
        oks.setSilent(true)
        // site是分享此内容的网站名称
        oks.setSite("易家客")
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://share.example/app/")
        oks.setSiteUrl("http://share.example/app/")
        // 启动分享GUI
        oks.show(context!!)
    }

    /**
     * If getUserInfo returns null, nothing is changed and the views keep whatever they last
     * showed.
     */
    fun initUserInfo() {
        var userInfo = AppUser.getUserInfo()
        LogUtils.i(TAG, "userInfo :${Gson().toJson(userInfo)}")
        if (userInfo != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle. If the load fails,
            // ic_app is shown in the circular avatar.
            Glide.with(this).load(userInfo!!.headPortrait).error(R.drawable.ic_app)
                .into(view!!.findViewById<CircleImageView>(R.id.civ_user))
            // Only gender 0 gets the man icon; any other value, for example 1 or 2, gets the woman
            // icon.
            if (userInfo!!.gender == 0) {
                view!!.findViewById<ImageView>(R.id.iv_userSex).setImageResource(R.drawable.ic_sex_man_f3)
            } else {
                view!!.findViewById<ImageView>(R.id.iv_userSex).setImageResource(R.drawable.ic_sex_woman_f3)
            }
            view!!.findViewById<TextView>(R.id.tv_userName).text = userInfo!!.userName
            view!!.findViewById<TextView>(R.id.tv_userTel).text = userInfo!!.phone
            view!!.findViewById<TextView>(R.id.tv_userCompany).text = userInfo!!.agentCompany
            // For any role other than 2, for example 1, six views are hidden. Nothing here sets
            // them back to VISIBLE, so if the role later becomes 2 they stay hidden until the view
            // is rebuilt.
            if (userInfo!!.role != 2) {
                view!!.findViewById<TextView>(R.id.tv_userSee).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_userApprove).visibility = View.GONE
                view!!.findViewById<View>(R.id.view_userApprove).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_userLoans).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_userCooperation).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_userApprove).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_userOrder).visibility = View.GONE
            }
        }
    }
}
