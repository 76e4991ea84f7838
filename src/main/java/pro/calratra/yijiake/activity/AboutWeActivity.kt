/*
 * Shows a static about screen with a fixed title and version label, and closes itself when the
 * back icon is tapped.
 */
package pro.calratra.yijiake.activity

import kotlinx.android.synthetic.main.activity_about_we.*
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import android.widget.TextView

class AboutWeActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_about_we
    }

    override fun initView() {
        tv_title.text = "关于我们"
        iv_back.setOnClickListener { v ->
            finish()
        }
    }

    override fun initData() {
        val tv_version = findViewById<TextView>(R.id.tv_version)
        tv_version.text = "V1.0.7"
    }
}
