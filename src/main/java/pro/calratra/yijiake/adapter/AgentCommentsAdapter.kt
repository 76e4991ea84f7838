/*
 * Binds each agent comment to a list row. The avatar is loaded by Glide into civ_agent, the user
 * name and evaluation text go into two text views, and the score becomes a row of filled stars.
 * convert turns score into an Int and passes it to getStar. getStar first resets all five stars
 * and then fills the leading ones. Any exception while reading the score falls back to getStar(0),
 * an all-empty row.
 */
package pro.calratra.yijiake.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.AgentCommentsBean

class AgentCommentsAdapter(data: MutableList<AgentCommentsBean>?) : BaseQuickAdapter<AgentCommentsBean, BaseViewHolder>(R.layout.item_comments_list, data) {

    override fun convert(helper: BaseViewHolder?, item: AgentCommentsBean?) {
        // The image view is the one required lookup: a null helper or missing civ_agent throws
        // here, while the text setters below are skipped silently on null.
        Glide.with(mContext).load(item?.headPortrait).into(helper?.getView<ImageView>(R.id.civ_agent)?:throw NullPointerException())
        helper?.getView<TextView>(R.id.tv_agentName)?.text = item?.userName
        // tv_agentPhone is given the evaluate text of the comment.
        helper?.getView<TextView>(R.id.tv_agentPhone)?.text = item?.evaluate

        try {

            // A null or non-numeric score throws here and is caught below, which leaves all five
            // stars empty for that row.
            var level: Int = item?.score?.toInt() ?:throw NullPointerException()

            // level is not clamped here; all range handling lives in getStar's when.
            getStar(level,helper)

        }catch (e:Exception){
            // Level 0 still runs getStar's reset loop, so a recycled row loses the stars of its
            // previous item.
            getStar(0,helper)
        }
    }
    /**
     * Sets the first level stars to the filled drawable. For example, 3 fills iv_star1 to
     * iv_star3. Level 0 fills none; negative values and values above 5 fill all five. Stars beyond
     * level are set empty, as rows are recycled.
     */
    public fun getStar(level: Int, helper: BaseViewHolder?) {
        // Every call starts from five ic_star images before any ic_star_en is applied, so the when
        // below only needs to set filled stars.
        listOf(R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5).forEach { helper?.getView<ImageView>(it)?.setImageResource(R.drawable.ic_star) }

        // Each branch sets only the leading stars; level 2, for example, gives ic_star_en on
        // iv_star1 and iv_star2 and leaves iv_star3 to iv_star5 as reset above.
        when (level) {
            0 -> {
            }
            1 ->helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
            2 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
            }
            3 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
            }
            4 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
            }
            5 -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star5)?.setImageResource(R.drawable.ic_star_en)
            }
            else -> {
                helper?.getView<ImageView>(R.id.iv_star1)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star2)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star3)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star4)?.setImageResource(R.drawable.ic_star_en)
                helper?.getView<ImageView>(R.id.iv_star5)?.setImageResource(R.drawable.ic_star_en)
            }
        }
    }
}
