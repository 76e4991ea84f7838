/*
 * Shows saved search terms in item_search rows, each row having two click handlers. Tapping the
 * delete icon removes the term through AppUser and from this adapter's list. Tapping the text
 * stores the term in Constants.list_com_title and opens ComListActivity with list_com_key set to
 * LIST_SEARCH.
 */
package pro.calratra.yijiake.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import pro.calratra.yijiake.R
import pro.calratra.yijiake.activity.ComListActivity
import pro.calratra.yijiake.config.AppUser
import pro.calratra.yijiake.config.Constants

class SearchDataAdapter(data:MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search,data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.tv_search)?.text=item
        helper?.getView<ImageView>(R.id.iv_search_delete)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AppUser.deleteSearchData(item!!)
                AppUser.getSearchData()
                // Removing the term from the adapter's own data and calling notifyDataSetChanged
                // redraws every row, so the deleted term disappears at once.
                this@SearchDataAdapter.data.remove(item)
                notifyDataSetChanged()
            }
        })
        helper?.getView<TextView>(R.id.tv_search)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The term travels through the shared Constants field; the intent carries only the
                // LIST_SEARCH key.
                Constants.list_com_title=item!!
                LogUtils.i("SearchDataAdapter","list_com_classifyId:"+Constants.list_com_classifyId+",list_com_title:"+Constants.list_com_title)
                val intent = Intent(mContext, ComListActivity::class.java)
                intent.putExtra("list_com_key",Constants.LIST_SEARCH)
                mContext.startActivity(intent)
            }
        })
    }
}
