/*
 * Provides a Kotlin property delegate that stores one value under key name in the
 * SharedPreferences file prefName. The runtime type of the default picks which typed getter is
 * used on reads, and the runtime type of the assigned value picks the typed setter on writes. Only
 * Long, String, Int, Boolean and Float are handled; any other type throws
 * IllegalArgumentException.
 */
package me.belnovo.zhibo.utils

import android.content.Context
import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 为Preference 生成一个读写属性代理
 */
class PrefDelegate<T>(val context: Context,
                      private val name: String,
                      private val defaultValue: T,
                      val prefName: String = "default")
    : ReadWriteProperty<Any?, T> {

    /**
     * The preferences file is opened lazily, on the first read or write, and then reused.
     */
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    private fun <U> readValue(name: String, default: U): U = with(prefs) {
        val res: Any? = when (default) {
            is Long         -> getLong(name, default)
            is String       -> getString(name, default)
            is Int          -> getInt(name, default)
            is Boolean      -> getBoolean(name, default)
            is Float        -> getFloat(name, default)
            // A null default can only be read back as a String. If the stored value under that key
            // has a different type, SharedPreferences throws ClassCastException.
            null            -> getString(name, null)
            else -> if (default is String) getString(name, default)
            else throw IllegalArgumentException("This type can be saved into Preferences")
        }
        // This is an unchecked cast, so a mismatch between U and the stored type only fails later,
        // where the value is used.
        res as U
    }

    private fun <U> writeValue(name: String, value: U) {
        with(prefs.edit()) {
            when (value) {
                is Long         -> putLong(name, value)
                is String       -> putString(name, value)
                is Int          -> putInt(name, value)
                is Boolean      -> putBoolean(name, value)
                is Float        -> putFloat(name, value)
                // Assigning null deletes the key, so later reads return the default again.
                null            -> remove(name)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }.apply()// apply 不卡 commit 同步卡主线程
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val res: Any? = readValue(name, defaultValue)
        Logger2.log("read from sharepreference:" + name + "," + res)
        return res as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        Logger2.log("put into sharepreference:" + name + "," + value)
        writeValue(name, value)
    }

    /**
     * Throws ClassCastException unless the default is a Boolean.
     */
    fun readBoolean(): Boolean {
        return prefs.getBoolean(name, defaultValue as Boolean)
    }
}
