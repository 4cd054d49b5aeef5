package core.base

/**
 * Common base of the app's components.
 */
open class BaseComponent
