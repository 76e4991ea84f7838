package pro.calratra.yijiake.views

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView that does not scroll: it measures to the height of all its rows, so every room
 * of a floor shows inside its list row.
 */
class GridViews : GridView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
