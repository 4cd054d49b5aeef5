/*
 * Pager adapter whose pages are the fragments added through addFragment, in insertion order. The
 * list size is the page count, and null fragments are ignored. The FragmentManager must be
 * non-null, or the constructor throws.
 */
package app.wifi.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager?, behavior: Int) : FragmentPagerAdapter(fm!!, behavior) {

    val fragments: MutableList<Fragment> = ArrayList()

    fun addFragment(fragment: Fragment?) {
        if (fragment == null) return
        fragments.add(fragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
