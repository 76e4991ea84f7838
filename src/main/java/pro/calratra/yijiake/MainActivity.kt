/*
 * Hosts three fragments in a ViewPager driven by a bottom navigation bar, and exits the app on a
 * double back press. initView wires the navigation listener, then initData fills fragmentList,
 * attaches MainAdapter and applies the intent's "add" extra. The pager's page order is the order
 * of fragmentList, and the listener's page indices depend on that order. The message and my tabs
 * send a user with no AppUser info to LoginActivity and close this screen.
 */
package pro.calratra.yijiake

import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.MenuItem
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.zf.githubkotlin.adapter.MainAdapter
import kotlinx.android.synthetic.main.activity_main.*
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.activity.LoginActivity
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.fragment.AddFragment
import pro.calratra.yijiake.fragment.HomeFragment
import pro.calratra.yijiake.fragment.MessageFragment
import pro.calratra.yijiake.fragment.MyFragment

class MainActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * initFragment must run before onGetIntent so the pager has its adapter when a page is
     * selected.
     */
    override fun initData() {
        initFragment()
        onGetIntent()
    }

    val homeFragment = HomeFragment()

    val messageFragment = MessageFragment()
    val myFragment = MyFragment()
    val addFragment = AddFragment()

    var fragmentList : ArrayList<Fragment> = ArrayList()
    lateinit var mainAdapter:MainAdapter

    /**
     * Each known id returns true so the bar marks the tapped item as selected; an unknown id
     * returns false and the selection stays where it was.
     */
    private val mOnNavigationItemSelectedListener = object:BottomNavigationView.OnNavigationItemSelectedListener{
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            return when (item.getItemId()) {
                R.id.navigation_home -> {
                    // Page indices follow the order in which initFragment adds fragments to
                    // fragmentList.
                    viewPager.currentItem = 0
                    true
                }
                R.id.navigation_msg -> {
                    viewPager.currentItem = 1
                    // The page switch happens before the login check, so a user with no info still
                    // moves the pager and is then sent to LoginActivity while this activity is
                    // finished.
                    if (AppUser.getUserInfo() == null ){
                        onStartActivity(this@MainActivity, LoginActivity::class.java)
                        finish()
                    }
                    true
                }
                R.id.navigation_my -> {
                    viewPager.currentItem = 2
                    if (AppUser.getUserInfo() == null ){
                        onStartActivity(this@MainActivity, LoginActivity::class.java)
                        finish()
                    }

                    true
                }
                else -> false
            }
        }

    }

    private fun initFragment() {
        fragmentList.add(homeFragment)
        fragmentList.add(addFragment)
        fragmentList.add(myFragment)

        mainAdapter = MainAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = mainAdapter
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
    }

    fun onGetIntent() {
        // Only a non-empty "add" extra moves to the first page; a missing or empty extra leaves
        // the current page unchanged.
        if (!StringUtils.isEmpty(intent.getStringExtra("add")) && viewPager != null) {
            viewPager.currentItem = 0
        }
    }

    //退出程序的实现
    private var exitTime:Long = 0

    /**
     * The delete key is swallowed, back presses are handled on ACTION_DOWN only, and every other
     * key goes to the base class.
     */
    override fun onKeyDown(keyCode:Int, event:KeyEvent?):Boolean {
        LogUtils.i("onKeyDown", "keyCode=" + keyCode)
        if (keyCode == KeyEvent.KEYCODE_DEL) {//屏蔽删除按键
            return false
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.getAction() == KeyEvent.ACTION_DOWN) {
                // Two presses exit only when at most 2000 ms apart: a press at 10000 ms stores
                // exitTime, then a press at 11500 ms gives 1500 and exits, while one at 12500 ms
                // gives 2500 and shows the toast again. exitTime starts at 0, so the first press
                // shows the toast.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showShort("再按一次退出易家客！")
                    exitTime = System.currentTimeMillis()
                } else {
                    finish()
                    // finish alone would close only this screen; killing the process ends the
                    // whole app.
                    android.os.Process.killProcess(android.os.Process.myPid())
                    System.exit(0)
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


}
