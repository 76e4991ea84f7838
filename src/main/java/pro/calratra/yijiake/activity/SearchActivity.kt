/*
 * Runs the search screen: the user picks a property category in a one-column picker, types a
 * query, and starts the search from the keyboard's search key or the search button. Both search
 * paths put the query in Constants.list_com_title, add it to the stored history, and open
 * ComListActivity with the LIST_SEARCH marker. The picker puts the chosen category id in
 * Constants.list_com_classifyId. The history list is rebuilt from AppUser each time the screen
 * starts.
 */
package pro.calratra.yijiake.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.adapter.SearchDataAdapter
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants
import pro.calratra.yijiake.utils.Utils

/**
 * 简述:  搜索
 */
class SearchActivity : BaseActivity() {
    val TAG = "SearchActivity"

    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * Picker labels; their order matches the picker positions, so the selected index can be used
     * directly as an index into this list.
     */
    private val list = ArrayList<String>()
    /**
     * Maps each picker label to its category id, for example "二手房" maps to 2.
     */
    private val typeMap = HashMap<String, Int>()

    /**
     * Assigned in initSearchData, which creates a new adapter on every call, so any click handler
     * that touches it must run after onStart.
     */
    lateinit var searchDataAdapter: SearchDataAdapter

    override fun initLayout(): Int {
        return R.layout.activity_search
    }

    @SuppressLint("ResourceType")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "搜索"
        findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_share).setImageResource(R.drawable.icon_map)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            onStartActivity(this, MapActivity::class.java)
        }
        // Handles only the IME search action; returning true consumes it, while empty input and
        // any other action return false and leave the default handling in place.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH)  // 修改回车键功能
            {
                // isEmpty only checks for zero length, so a query of spaces passes and is searched
                // and saved.
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
                    ToastUtils.showShort("请输入内容！")
                    return@setOnEditorActionListener false
                }
                closeKeyBord(findViewById(R.id.et_search))
                // 在这里编写搜索操作,一般在这里实现检索的多
                Constants.list_com_title = findViewById<EditText>(R.id.et_search).text.toString()
                // Flag 0 is used when a query is recorded; the clear-history button passes an
                // empty string with flag 1.
                AppUser.putSearchData(findViewById<EditText>(R.id.et_search).text.toString(), 0)
                LogUtils.i(
                    TAG,
                    "list_com_classifyId:" + Constants.list_com_classifyId + ",list_com_title:" + Constants.list_com_title
                )
                onStartActivity(this, ComListActivity::class.java, "list_com_key", Constants.LIST_SEARCH)
                return@setOnEditorActionListener true
            }
            false
        }

        /**
         * 清空历史记录
         */
        findViewById<ImageView>(R.id.iv_all_delete).setOnClickListener {
            AppUser.putSearchData("", 1)
            // initSearchData already installs a fresh adapter built from the cleared data, so the
            // notify call that follows acts on that new adapter.
            initSearchData()
            searchDataAdapter.notifyDataSetChanged()
        }
        /**
         * 分类
         */
        findViewById<TextView>(R.id.tv_name).setOnClickListener { pvOptions?.show() }
        // Repeats the keyboard search path step for step; a change to one should be made in the
        // other too.
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
                ToastUtils.showShort("请输入内容！")
                return@setOnClickListener
            }
            closeKeyBord(findViewById(R.id.et_search))
            // 在这里编写搜索操作,一般在这里实现检索的多
            Constants.list_com_title = findViewById<EditText>(R.id.et_search).text.toString()
            AppUser.putSearchData(findViewById<EditText>(R.id.et_search).text.toString(), 0)
            LogUtils.i(
                TAG,
                "list_com_classifyId:" + Constants.list_com_classifyId + ",list_com_title:" + Constants.list_com_title
            )
            onStartActivity(this, ComListActivity::class.java, "list_com_key", Constants.LIST_SEARCH)
        }
    }

    override fun initData() {
        initRecycleView()
        initPickview()
    }

    /**
     * Reloading here means a query saved just before ComListActivity opened shows in the history
     * when the user comes back.
     */
    override fun onStart() {
        super.onStart()
        initSearchData()
    }

    fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycleView_search).layoutManager = linearLayoutManager
    }

    /**
     * Appends to list and typeMap on every call, so it expects to run once per activity instance.
     */
    fun initPickview() {
        list.add("租房")
        list.add("二手房")
        list.add("新楼盘")
        list.add("商业地产")

        typeMap.put("租房", 1)
        typeMap.put("二手房", 2)
        typeMap.put("新楼盘", 3)
        typeMap.put("商业地产", 4)

        pvOptions = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                findViewById<TextView>(R.id.tv_name).text = list[options1]
                // The label is read back from the text view and mapped to its id: selecting index
                // 1 gives "二手房", then 2, stored as "2".
                Constants.list_com_classifyId = typeMap[findViewById<TextView>(R.id.tv_name).text.toString()].toString()
            })
            .build()
        pvOptions?.setNPicker(list, null, null)
        // Only positions the wheel on the first entry; list_com_classifyId is written only by the
        // select listener above.
        pvOptions?.setSelectOptions(0)
    }

    fun initSearchData() {
        // This local list shadows the field list of picker labels.
        val list = AppUser.getSearchData()

        // The !! throws if AppUser returns null history.
        searchDataAdapter = SearchDataAdapter(Utils.getListStr(list!!))
        findViewById<RecyclerView>(R.id.recycleView_search).adapter = searchDataAdapter
    }
}
