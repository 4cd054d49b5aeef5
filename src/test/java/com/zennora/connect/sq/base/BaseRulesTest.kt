/*
 * Checks, under Robolectric, the behaviour every screen inherits from the base activity and
 * fragment classes. A permission request must report its granted subset through onPermissionResult
 * before initData runs. Pager pages load on first show unless lazy loading is off. A fragment must
 * get the same view model instance as its activity. Small nested subclasses record what the base
 * classes call on them, as a call log or two counters, and the pager and shared-model activities
 * host them. setUp must run before each test because the base classes read AppHolder and the
 * statistics manager.
 */
package com.zennora.connect.sq.base

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModel
import androidx.viewpager.widget.ViewPager
import app.core.AppHolder
import app.stats.StatisticsManager
import app.stats.StatisticsParams
import app.wifi.list.FragmentListPagerAdapter
import com.zennora.connect.sq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Rules of the base classes: the permission flow, lazy loading and shared view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseRulesTest {

    /**
     * Logs each callback in arrival order, so a test can tell that the permission result came
     * before initData and that the result listed only the granted permissions.
     */
    class AskingActivity : BaseActivity() {
        val calls = mutableListOf<String>()
        override fun onPermissionResult(permissions: Array<String>) {
            calls += "result:" + permissions.joinToString()
        }
        public override fun initData() {
            calls += "init"
        }
    }

    /**
     * Empty model; it only fills the type parameter that the view model base classes need.
     */
    class PageModel : ViewModel()

    /**
     * Counts initData and refreshData separately, so a test sees both whether a page loaded and
     * whether it was refreshed; open so the pager can hold variants.
     */
    open class Page : LazyLoadFragment<PageModel>() {
        var inits = 0
        var refreshes = 0
        /**
         * Gives the fragment a real layout to inflate, so it has a view once it is added.
         */
        override fun getLayoutId(): Int? = R.layout.item_setting_base
        override fun initData() { inits++ }
        override fun refreshData() { refreshes++ }
    }

    /** Overrides onViewCreated without calling super, like the Connect and Discover pages. */
    class NoSuperPage : Page() {
        /**
         * The pager test still expects this page to load once on first show, so lazy loading must
         * not depend on super.onViewCreated.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
    }

    class EagerPage : Page() {
        /**
         * With lazy loading off, the page runs initData as soon as it is created, even while
         * offscreen, and refreshData stays at zero.
         */
        override fun isLazyLoadEnabled() = false
    }

    class PagerActivity : BaseActivity() {
        lateinit var pager: ViewPager
        /**
         * Order matters: index 0 is shown first, 1 is the NoSuperPage and 2 the EagerPage, and the
         * pager test destructures in this order.
         */
        val pages = listOf(Page(), NoSuperPage(), EagerPage())
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The pager needs a view id before its adapter adds fragments to it.
            pager = ViewPager(this).apply { id = R.id.view_pager }
            setContentView(pager)
            // Only the current page is resumed; the others stop at started, which is the state a
            // lazy page waits in until it is shown.
            val adapter = FragmentListPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            pages.forEach { adapter.addFragment(it) }
            // A limit of 2 keeps all three pages created from the start, so the offscreen and
            // eager pages exist without being visited.
            pager.offscreenPageLimit = 2
            pager.adapter = adapter
        }
    }

    class SharedModelActivity : BaseViewModelActivity<PageModel>() {
        /**
         * Created together with the activity so the test can reach the fragment directly.
         */
        val part = Part()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.container })
            // commitNow attaches the fragment synchronously, so it is in place by the time setup()
            // returns.
            supportFragmentManager.beginTransaction().add(R.id.container, part).commitNow()
        }
    }

    /**
     * Uses the same type argument as the activity, which is what lets both resolve one shared
     * instance.
     */
    class Part : BaseViewModelFragment<PageModel>() {
        override fun getLayoutId(): Int? = R.layout.item_setting_base
    }

    @Before
    fun setUp() {
        // Set before any activity is built, since the base classes read it.
        AppHolder.application = RuntimeEnvironment.getApplication()
        AppHolder.context = AppHolder.application
        StatisticsManager.init(StatisticsParams(true))
    }

    @Test
    fun grantedPermissionsArriveThenInitDataRuns() {
        val activity = Robolectric.buildActivity(AskingActivity::class.java).setup().get()
        val asked = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        // The request reaches the system with both permissions, in the order they were asked.
        activity.askPermissions(asked)
        assertEquals(asked.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Both granted: the result lists both, joined by ", ", and then initData runs.
        activity.onRequestPermissionsResult(1000, asked, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))

        assertEquals(listOf("result:" + asked.joinToString(), "init"), activity.calls)
    }

    @Test
    fun refusingForGoodStillEndsTheFlowAfterTheSettingsPrompt() {
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        val phone = Manifest.permission.READ_PHONE_STATE
        val answer = intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        // The first refusal for good counts as an ordinary one: no prompt.
        val first = Robolectric.buildActivity(AskingActivity::class.java).setup().get()
        first.askPermissions(arrayOf(location, phone))
        first.onRequestPermissionsResult(1000, arrayOf(location, phone), answer)
        // Only the granted location permission is reported; the denied phone permission is dropped
        // and no settings prompt appears.
        assertEquals(listOf("result:$location", "init"), first.calls)
        assertNull(ShadowDialog.getLatestDialog())

        // A second refusal, in a new activity, holds back both callbacks until the settings prompt
        // is answered, so the refusal is remembered beyond a single activity instance.
        val activity = Robolectric.buildActivity(AskingActivity::class.java).setup().get()
        activity.askPermissions(arrayOf(location, phone))
        activity.onRequestPermissionsResult(1000, arrayOf(location, phone), answer)
        assertEquals(emptyList<String>(), activity.calls)

        // "Not now" on the go-to-settings prompt
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_negative).performClick()

        // Dismissing the prompt ends the flow the same way as the first refusal did.
        assertEquals(listOf("result:$location", "init"), activity.calls)
    }

    @Test
    fun interruptedRequestGrantsNothing() {
        val activity = Robolectric.buildActivity(AskingActivity::class.java).setup().get()
        activity.askPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE))
        // Empty arrays are what an interrupted request delivers, so nothing counts as granted.
        activity.onRequestPermissionsResult(1000, emptyArray(), IntArray(0))
        // joinToString of an empty array gives "", so the log shows "result:" alone, and initData
        // still runs.
        assertEquals(listOf("result:", "init"), activity.calls)
    }

    @Test
    fun pagesLoadOnceWhenFirstShownOrAtOnceWhenNotLazy() {
        val activity = Robolectric.buildActivity(PagerActivity::class.java).setup().get()
        // Pager work is posted to the main looper; idling runs it before the counts are read.
        shadowOf(Looper.getMainLooper()).idle()
        val (first, second, eager) = activity.pages
        // The current page loaded and refreshed once, the offscreen second page did nothing, and
        // the eager page ran initData without a refresh.
        assertEquals(1 to 1, first.inits to first.refreshes)
        assertEquals(0 to 0, second.inits to second.refreshes)
        assertEquals(1 to 0, eager.inits to eager.refreshes)

        // Showing page 1, going back to 0 and then to 1 again loads page 1 once and never reloads
        // or refreshes page 0 a second time.
        activity.pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        activity.pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        activity.pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1 to 1, second.inits to second.refreshes)
        assertEquals(1 to 1, first.inits to first.refreshes)
    }

    @Test
    fun fragmentsShareTheActivityViewModel() {
        val activity = Robolectric.buildActivity(SharedModelActivity::class.java).setup().get()
        // assertSame requires the very same instance, not merely an equal model.
        assertSame(activity.getViewModel(), activity.part.getViewModel())
    }
}
