package pro.calratra.yijiake

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import pro.calratra.yijiake.http.RetrofitUtils

/**
 * Base of the app's screens: onCreate sets the layout from initLayout(), then runs initView() and
 * initData() in that order. Subclasses may be created without a Context only to call their start
 * helpers, so nothing here touches a Context before onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    val mRetrofitUtils = RetrofitUtils()

    // Created on the first showLoading, so hideLoading before it is a no-op.
    private var loadingDialog: ProgressDialog? = null

    abstract fun initLayout(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayout())
        initView()
        initData()
    }

    fun onStartActivity(context: Context, clazz: Class<*>) {
        context.startActivity(Intent(context, clazz))
    }

    fun onStartActivity(context: Context, clazz: Class<*>, key: String, value: Int) {
        val intent = Intent(context, clazz)
        intent.putExtra(key, value)
        context.startActivity(intent)
    }

    // These may be called from any thread: the dialog is touched on the UI thread.
    fun showLoading() = runOnUiThread {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this)
            loadingDialog?.setMessage("加载中...")
        }
        loadingDialog?.show()
    }

    fun hideLoading() = runOnUiThread {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    fun closeKeyBord(editText: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
