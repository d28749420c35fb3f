/*
 * Keeps the signed-in user's id, name and icon in the shared PrefsStore, and the VIP expiry time
 * in a named preference file, then answers login and VIP checks from those values. Login status
 * depends only on whether a stored user id is non-empty. VIP status comes from an in-memory
 * override when one is set, and otherwise from comparing the stored expiry with the current clock.
 */
package me.belnovo.zhibo.model.user

import android.annotation.SuppressLint
import android.content.Context
import me.belnovo.zhibo.utils.PreferenceFactory
import me.belnovo.zhibo.utils.PrefsStore
import me.belnovo.zhibo.utils.StringUtils

@SuppressLint("StaticFieldLeak")
object UserSession {
    @JvmField
    val instance = this

    private var prefsName = "user_info"
    /**
     * Delegate that backs vipDate, stored as a Long in the preference file named by prefsName,
     * with 0 as the default when nothing has been saved.
     */
    private var vipDateStore = PreferenceFactory.newNamedPreference("vip_date", 0L, prefsName)

    var vipDate by vipDateStore

    /**
     * When non-null, this value wins over vipDate in isVip; it lives only in memory, so it is lost
     * when the process ends, while vipDate persists.
     */
    private var vipOverride: Boolean? = null

    fun clearUserId(context: Context) {
        PrefsStore.getInstance().remove("kktv_user_id")
    }

    fun setVipOverride(vipOverride: Boolean?) {
        this.vipOverride = vipOverride
    }

    fun setUserId(userId: String?) {
        PrefsStore.getInstance().putStringValue("kktv_user_id", userId)
    }

    /**
     * 是否已登录
     *
     * @return true or false
     */
    fun isLoggedIn(): Boolean = !StringUtils.isEmpty(getUserId())


    /**
     * 获取已保存的用户
     *
     * @return String
     */
    fun getUserId(): String? {
        return PrefsStore.getInstance().getString("kktv_user_id", null)
    }

    fun setUserName(userName: String?) {
        PrefsStore.getInstance().putString("kktv_user_name", userName)
    }

    fun getUserName(): String? {
        return PrefsStore.getInstance().getString("kktv_user_name", null)
    }

    fun setUserIcon(userIcon: String?) {
        PrefsStore.getInstance().putString("kktv_user_icon", userIcon)
    }

    fun getUserIcon(): String? {
        return PrefsStore.getInstance().getString("kktv_user_icon", null)
    }

    fun isVip(): Boolean? {
        // vipDate is compared with epoch milliseconds: 0 always means not VIP, and a vipDate one
        // hour ahead of now gives true until that moment passes.
        return if (vipOverride == null) vipDate > 0 && System.currentTimeMillis() <= vipDate
        else vipOverride
    }

}
