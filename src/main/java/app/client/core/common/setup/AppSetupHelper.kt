/*
 * Lazily creates a single instance whose construction runs AppPowerHelper.init(), so the first
 * read of instance triggers that init exactly once.
 */
package app.client.core.common.setup

import app.ads.config.AppPowerHelper

/**
 * Setup that waits for the user's consent. Created once the launch permissions are settled, it
 * registers the ad SDKs, which the app's start skips while consent is missing.
 */
class AppSetupHelper private constructor() {

    init {
        AppPowerHelper.init()
    }

    companion object {
        @JvmStatic
        val instance: AppSetupHelper by lazy { AppSetupHelper() }
    }
}
