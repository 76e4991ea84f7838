/*
 * Handles banner item taps with an empty method, so tapping a banner has no effect.
 */
package pro.calratra.yijiake.activity

import android.view.View

import com.stx.xhb.xbanner.XBanner

class HouseBannerItemClickListener : XBanner.OnItemClickListener {
    override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
        //点击轮播图不做处理
    }
}
