/*
 * getTabTitle returns the title given to the constructor unchanged, and 0 serves as the icon for
 * both states.
 */
package pro.calratra.yijiake.entity

import com.flyco.tablayout.listener.CustomTabEntity

// A text-only tab: no icons.
class TabEntity2(private val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
