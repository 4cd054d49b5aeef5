/*
 * Finds a view model class by reflection on the generic superclass of the class that directly
 * extends the given base.
 */
package com.zennora.connect.sq.base

import java.lang.reflect.ParameterizedType

/**
 * The class given as the type argument of [base] somewhere above [owner]'s class.
 */
@Suppress("UNCHECKED_CAST")
internal fun <VM> viewModelClassOf(owner: Any, base: Class<*>): Class<VM> {
    var type: Class<*> = owner.javaClass
    // For HomeActivity : BaseViewModelActivity<HomeModel> the loop stops at once and HomeModel is
    // read; a parameterized argument gives its raw class, and reaching the top without base
    // throws.
    while (type.superclass != base) {
        type = type.superclass ?: throw IllegalStateException("${owner.javaClass} does not extend $base")
    }
    val argument = (type.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    return (if (argument is ParameterizedType) argument.rawType else argument) as Class<VM>
}
