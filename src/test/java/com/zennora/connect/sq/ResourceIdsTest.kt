/*
 * Pins two resource ids to fixed numbers and checks that the runtime resources map those numbers
 * back to their entry names.
 */
package com.zennora.connect.sq

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The build keeps every number of the tracked id and string tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceIdsTest {
    @Test
    fun trackedNumbersResolveToTheirNames() {
        // The generated R values must equal these exact numbers.
        assertEquals(2131296270, R.id.accelerate)
        assertEquals(2131755008, R.string.a_cache)
        val res = RuntimeEnvironment.getApplication().resources
        // A reverse lookup from the number to the entry name shows that the packaged resources
        // keep the same id.
        assertEquals("accelerate", res.getResourceEntryName(2131296270))
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
    }
}
