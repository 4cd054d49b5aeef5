/*
 * Compile-time constants, inlined into each caller when that caller is compiled.
 */
package app.wifi.lib.common.constant

object Constant {
    const val UMENG_APP_KEY = "5fd1fbca471d34e6e2731237"
    const val UMENG_MESSAGE_SECRET = "a04b26e519a587d9ed2911432f2c7d3a"
}
