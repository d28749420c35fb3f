/*
 * Creates PrefDelegate instances bound to the application context from AppUtils. newPreference
 * uses the "default" file, while newNamedPreference uses the file name given.
 */
package me.belnovo.zhibo.utils

object PreferenceFactory {
    @JvmField
    val instance = this

    fun <T> newPreference(name: String, defValue: T): PrefDelegate<T> {
        val appContext = AppUtils.getContext()
        return PrefDelegate(appContext, name, defValue)
    }
    fun <T> newNamedPreference(name: String, defValue: T,preferName:String): PrefDelegate<T> {
        val appContext = AppUtils.getContext()
        return PrefDelegate(appContext, name, defValue,preferName)
    }

}
