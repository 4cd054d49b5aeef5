/*
 * Uses reflection over the object's public fields to set the first one holding a TTAdDislike
 * instance to null; any later such field is left as it is.
 */
package app.ads2

import com.bytedance.sdk.openadsdk.TTAdDislike

class DislikeCleaner {
    companion object Cleaner {
        fun clearDislike(adBean: Any) {
            val fields = adBean.javaClass.fields
            for (field in fields) {
                val instance = field.get(adBean)
                if (TTAdDislike::class.java.isInstance(instance)) {
                    field.set(adBean, null)
                    break
                }
            }
        }
    }
}
