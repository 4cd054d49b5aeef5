/*
 * Holds an ad request's entrance, id and extra parameters, built through a fluent Builder that
 * refuses to build without an id. Equality and hashing use only the id and the parameter count, so
 * entrance and parameter contents don't affect them.
 */
package app.ads.model

class AdRequest(
    val adEntrance: Int,
    val adRequestId: Int,
    val params: Map<String, Any>
) {
    class Builder {
        /**
         * Stays -1 when setEntrance is never called.
         */
        private var entrance: Int = -1
        private var virtualId: Int? = null
        private var moduleId: Int? = null
        private val params = mutableMapOf<String, Any>()

        /**
         * Ignored once a virtual id is present, so a virtual id takes precedence over a module id.
         */
        fun setModuleId(id: Int): Builder {
            if (virtualId == null) {
                this.moduleId = id
            }
            return this
        }

        fun setEntrance(entrance: Int): Builder {
            this.entrance = entrance
            return this
        }

        fun putParam(key: String, value: Any): Builder {
            params[key] = value
            return this
        }

        fun build(): AdRequest {
            // The virtual id wins over the module id; with neither set, build throws.
            val adRequestId = virtualId ?: moduleId
            if (adRequestId == null) {
                throw Exception("广告请求必须有虚拟id或者模块id")
            }
            return AdRequest(
                adEntrance = entrance,
                adRequestId = adRequestId,
                params = params
            )
        }
    }

    fun <T> getParam(key: String): T? {
        // A missing key yields null. T is not reified, so the cast is unchecked, and a wrong T
        // surfaces only where the caller uses the value.
        return params[key] as? T
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdRequest

        if (adRequestId != other.adRequestId) return false
        if (params.size != other.params.size) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals; for example, id 5 with 2 params gives 31*5+2 = 157.
        return 31 * adRequestId + params.size
    }

    override fun toString(): String {
        return "AdRequest(adEntrance=$adEntrance, adRequestId=$adRequestId)"
    }

    companion object

}
