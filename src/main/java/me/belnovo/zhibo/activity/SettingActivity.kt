/*
 * Implements the settings screen: initViews finds the option rows and shows the stored
 * mobile-network choice and the current decoder label, and bindListeners sends every row click to
 * onClick. onClick picks the action by view id: open the about screen, check for an update,
 * confirm logout, pick a decoder, or show the disclaimer. bindListeners reads the lateinit view
 * fields, so it depends on initViews having assigned them first. The decoder setting is kept in
 * the static TVMaoVideoView.decodeType rather than in this activity.
 */
package me.belnovo.zhibo.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import java.io.IOException
import me.belnovo.zhibo.LogoActivity
import me.belnovo.zhibo.R
import me.belnovo.zhibo.UserConfig
import me.belnovo.zhibo.activity.base.BaseActivity
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.model.TvControl
import me.belnovo.zhibo.model.hint.ResponseListener
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.model.user.UserSession
import me.belnovo.zhibo.popup.DownloadDialog
import me.belnovo.zhibo.popup.ListPickerDialog
import me.belnovo.zhibo.popup.LoadingDialog
import me.belnovo.zhibo.popup.UpgradeDialog
import me.belnovo.zhibo.popup.base.BaseDialog
import me.belnovo.zhibo.popup.base.DialogActions
import me.belnovo.zhibo.utils.ActivityNavigator
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.utils.FileUtils
import me.belnovo.zhibo.utils.PrefsStore
import me.belnovo.zhibo.utils.ToastUtils
import me.belnovo.zhibo.view.videoview.TVMaoVideoView

class SettingActivity : BaseActivity() {

    private lateinit var aboutUsView: View
    private lateinit var appVersionView: View
    private lateinit var exitView: View
    private lateinit var decodeView: View
    private lateinit var mianzeView: View

    private lateinit var currentDecodeText: TextView
    private lateinit var playWithMobileNetSwitch: Switch

    /**
     * Maps each decoder type to the label shown in tv_current_decode_type, using the same three
     * labels, in the same order, as the picker in onClick; any other value gives null.
     */
    private fun decodeTypeLabel(type: TVMaoVideoView.DecodeType) = when (type) {
        TVMaoVideoView.DecodeType.Auto -> "自动"
        TVMaoVideoView.DecodeType.Software -> "软解"
        TVMaoVideoView.DecodeType.Hardward -> "硬解"
        else -> null
    }

    /**
     * Built while the activity object is constructed, holding this activity, and reused by each
     * update check.
     */
    private val tvControl = TvControl(this)


    /**
     * Shows a loading dialog and dismisses it in both callbacks before anything else. For example,
     * a server curVersion of 12 against an app version code of 11 offers the upgrade, while 11 or
     * lower shows the up-to-date toast. A non-forced upgrade opens UpgradeDialog and downloads
     * only on confirm; a forced one opens DownloadDialog at once.
     */
    private fun checkUpdate() {
        val progress = LoadingDialog(this@SettingActivity)
        progress.withMessage("正在检查更新")
        progress.show()
        tvControl.requestLiveJar(false, object : ResponseListener<LiveJarFullBean>() {
            override fun onFailure(result: ApiResult<LiveJarFullBean>) {
                // A failed request only closes the loading dialog and gives the user no message.
                progress.dismiss()
            }

            override fun onSuccess(result: ApiResult<LiveJarFullBean>?) {
                progress.dismiss()
                // A success without data ends the check silently, without the up-to-date toast.
                if (result?.data == null) {
                    return
                }
                if (result?.data?.upgrade == null || (result!!.data.upgrade.curVersion <= AppUtils.getVersionCode())) {
                    ToastUtils.show("已经是最新版本")
                } else {
                    val path = result!!.data.upgrade.url
                    if (!result!!.data.upgrade.isForceUpgrade) {
                        // A version saved under ignore_version, compared as a string (for example
                        // "12" against curVersion 12), is reported as up to date and no dialog is
                        // shown.
                        val ignoreVersion = PrefsStore.getInstance().getString("ignore_version", null)
                        if (ignoreVersion != null && ignoreVersion.equals(result!!.data.upgrade.curVersion.toString())) {
                            ToastUtils.show("已经是最新版本")
                            return
                        }

                        val dialog = UpgradeDialog(this@SettingActivity)
                        dialog.setVersionCode("" + result!!.data.upgrade.curVersion)
                        dialog.setVersionName(result!!.data.upgrade.curVersionName)
                        dialog.setReleaseNote(result!!.data.upgrade.releaseNote)
                        dialog.setOnConfirmListener(object : DialogActions.ConfirmListener<Any> {
                            override fun onConfirm(dialog: Dialog, data: Any?) {
                                // The flag passed here is true; the forced path below passes false
                                // with the same URL and number.
                                val downloadDialog = DownloadDialog(this@SettingActivity, path, true, 1234)
                                downloadDialog.show()
                            }
                        })
                        dialog.show()
                    } else {
                        val downloadDialog = DownloadDialog(this@SettingActivity, path, false, 1234)
                        downloadDialog.show()
                    }

                }
            }
        }).startTask()
    }


    override fun bindListeners() {
        super.bindListeners()

        aboutUsView.setOnClickListener(this)
        appVersionView.setOnClickListener(this)
        exitView.setOnClickListener(this)
        mianzeView.setOnClickListener(this)
        decodeView.setOnClickListener(this)

        // Every toggle is written straight to UserConfig, with no confirm step.
        playWithMobileNetSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                UserConfig.setAllowPlayVideoWithMobileNet(isChecked)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    override fun initViews(view: View) {
        super.initViews(view)
        setTitle("设置")
        aboutUsView = findView(R.id.setting_about_us)
        appVersionView = findView(R.id.setting_app_version)
        exitView = findView(R.id.setting_exit)
        decodeView = findView(R.id.setting_decode)
        mianzeView = findView(R.id.setting_mianze)
        currentDecodeText = findView<TextView>(R.id.tv_current_decode_type)
        playWithMobileNetSwitch = findView(R.id.setting_play_with_mobile_net)
        // Set from the stored value; the listener that writes changes back is attached in
        // bindListeners.
        playWithMobileNetSwitch.isChecked = UserConfig.getAllowPlayVideoWithMobileNet()

        // The ll_allow_down_with_3g row is shown only when UserConfig.getDianboEnable() is true.
        if (UserConfig.getDianboEnable()) {
            findView<View>(R.id.ll_allow_down_with_3g).visibility = View.VISIBLE
        } else {
            findView<View>(R.id.ll_allow_down_with_3g).visibility = View.GONE
        }

        currentDecodeText.setText(decodeTypeLabel(TVMaoVideoView.decodeType))
    }

    override fun onClick(view: View) {
        super.onClick(view)
        val id = view.id
        // Branches compare against the clicked view's id, so a row without a branch here does
        // nothing beyond super.onClick.
        if (id == R.id.setting_about_us) {
            ActivityNavigator.start(this, AboutActivity::class.java)
        } else if (id == R.id.setting_app_version) {
            checkUpdate()
        } else if (id == R.id.setting_exit) {
            val dlg = BaseDialog<Any>(this)
            dlg.setMessage("确定要退出？")
            dlg.setOnConfirmListener(object : DialogActions.ConfirmListener<Any> {
                override fun onConfirm(dialog: Dialog, data: Any?) {
                    // Clears the stored user id first, then starts HomeActivity and then
                    // LogoActivity, in that order.
                    UserSession.clearUserId(view.context)
                    HomeActivity.start(this@SettingActivity)
                    ActivityNavigator.start(this@SettingActivity, LogoActivity::class.java)
                }
            })
            dlg.show()
        } else if (id == R.id.setting_decode) {
            val dialog = ListPickerDialog(this)
            dialog.setItemsArray("自动", "软解", "硬解")
            dialog.setMultiSelect(false)
            dialog.setOnConfirmListener(object: DialogActions.ConfirmListener<ListPickerDialog.IndexedItem> {
                override fun onConfirm(dialog: Dialog, data: ListPickerDialog.IndexedItem?) {
                    // Index 0, 1 and 2 follow the order of the items set above; any other index
                    // leaves decodeType unchanged, but the label is still refreshed.
                    when (data!!.index) {
                        0 -> TVMaoVideoView.decodeType = TVMaoVideoView.DecodeType.Auto
                        1 -> TVMaoVideoView.decodeType = TVMaoVideoView.DecodeType.Software
                        2 -> TVMaoVideoView.decodeType = TVMaoVideoView.DecodeType.Hardward
                    }
                    currentDecodeText.text = decodeTypeLabel(TVMaoVideoView.decodeType)
                }

            })
            dialog.show()
        } else if (id == R.id.setting_mianze) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("免责声明")
            builder.setMessage(readDisclaimer(this))
            builder.setPositiveButton("退出", null)
            builder.show()
        }
    }

    companion object {
        @JvmStatic
        fun readDisclaimer(context: Context): String? {
            var diaText: String? = null

            try {
                val stream = context.assets.open("mianze.txt")
                diaText = FileUtils.readString(stream)
                diaText = diaText.replace("%s", context.resources.getString(R.string.app_name))
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return diaText
        }
    }
}
