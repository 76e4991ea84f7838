package pro.calratra.yijiake

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import pro.calratra.yijiake.http.RetrofitUtils

/**
 * Base of the app's fragments: the view is inflated from getLayoutId(), and initView() then
 * initData() run once it exists. lazyLoad() runs when the fragment becomes visible in the pager.
 */
abstract class BaseFragment : Fragment() {

    val mRetrofitUtils = RetrofitUtils()

    // Created on the first showLoading, so hideLoading before it is a no-op.
    private var loadingDialog: ProgressDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            lazyLoad()
        }
    }

    // The support library 28 Fragment has no requireView().
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this has no view")
    }

    fun onStartActivity(context: Context, clazz: Class<*>) {
        context.startActivity(Intent(context, clazz))
    }

    fun onStartActivity(context: Context, clazz: Class<*>, key: String, value: Int) {
        val intent = Intent(context, clazz)
        intent.putExtra(key, value)
        context.startActivity(intent)
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(activity)
            loadingDialog?.setMessage("加载中...")
        }
        loadingDialog?.show()
    }

    fun hideLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
