/*
 * Immutable holder for the buyer flag, APK channel and AppsFlyer dev key.
 */
package app.analytics

class BuyChannelParams(val buyer: Boolean,
                       val apkChannel: String,
                       val appsFlyerDevKey: String)
