/*
 * Page n of the ViewPager is fragments[n] and the count is the list size; a position outside the
 * list throws.
 */
package com.zf.githubkotlin.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

// The pages of MainActivity's ViewPager, in list order.
class MainAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
