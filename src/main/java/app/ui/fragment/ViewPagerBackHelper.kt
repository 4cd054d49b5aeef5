/*
 * Passes a back press to the ViewPager's current page. It takes that page's fragment from the
 * adapter and leaves the decision to canHandleBackPress. That method asks the fragment only if it
 * is visible, user-visible and a BackPressHandler.
 */
package app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

object ViewPagerBackHelper {

    /**
     * 传递back事件给当前fragment
     * @return 已处理
     */
    fun handleBackPress(viewPager: ViewPager?): Boolean {
        if (viewPager == null) return false
        val adapter = viewPager.adapter ?: return false
        val curItem = viewPager.currentItem
        val curFrg: Fragment?
        when (adapter) {
            is FragmentPagerAdapter -> {
                curFrg = adapter.getItem(curItem)
            }
            is FragmentStatePagerAdapter -> {
                curFrg = adapter.getItem(curItem)
            }
            else -> {
                // Any other adapter type gives no fragment, so the press is reported as not
                // handled.
                curFrg = null
            }
        }
        return canHandleBackPress(curFrg)
    }

    /**
     * 当前frg是否处于可用状态，实现了[BackPressHandler]接口，并且处理了返回键
     */
    fun canHandleBackPress(curFrg: Fragment?): Boolean {
        // Because of short-circuiting, onBackPressed is checked last and runs only for a visible,
        // user-visible handler. A false result from any check tells the caller to handle the back
        // press itself.
        return curFrg != null && curFrg.isVisible && curFrg.userVisibleHint && curFrg is BackPressHandler && curFrg.onBackPressed()
    }

}
