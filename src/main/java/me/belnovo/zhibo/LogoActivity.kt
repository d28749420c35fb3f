/*
 * Runs the launch screen, which has two paths. A logged-out user gets the QQ, WeChat and tourist
 * login buttons, behind a one-time disclaimer and a permission request. A logged-in user goes
 * straight to fetchLiveConfig(false). Every successful login calls fetchLiveConfig(true). That
 * method applies the server's refresh intervals to TvRefreshControl and may show an upgrade or
 * download dialog; otherwise it reaches showSplash. showSplash either calls jumpToMain at once or
 * shows a splash ad with a 3 second fallback, and jumpToMain opens the player or home screen and
 * finishes. The ad callbacks, the timeout and onResume share the adPresented and hasJumpToAdPage
 * flags to decide which of them leads on to main.
 */
package me.belnovo.zhibo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ad.paltform.constant.AdConstants
import com.ad.paltform.listener.AdLoader
import com.ad.paltform.util.UIThread
import me.belnovo.zhibo.activity.HomeActivity
import me.belnovo.zhibo.activity.SettingActivity
import me.belnovo.zhibo.activity.TouristLoginsActivity
import me.belnovo.zhibo.activity.base.BaseActivity
import me.belnovo.zhibo.ad.manager.AdManager2
import me.belnovo.zhibo.bean.IpLocationControl
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.bean.LoginBean
import me.belnovo.zhibo.fragment.VideoInfoHuDongFragment
import me.belnovo.zhibo.model.StatisticsControl
import me.belnovo.zhibo.model.TvControl
import me.belnovo.zhibo.model.TvRefreshControl
import me.belnovo.zhibo.model.hint.DialogHint
import me.belnovo.zhibo.model.hint.ResponseListener
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.model.request.LoginTask
import me.belnovo.zhibo.model.user.UserSession
import me.belnovo.zhibo.player.activity.PlayerActivity
import me.belnovo.zhibo.popup.DownloadDialog
import me.belnovo.zhibo.popup.UpgradeDialog
import me.belnovo.zhibo.popup.base.DialogActions
import me.belnovo.zhibo.receiver.NetStatusReceiver
import me.belnovo.zhibo.service.DownloadService
import me.belnovo.zhibo.utils.ActivityNavigator
import me.belnovo.zhibo.utils.AppUtils
import me.belnovo.zhibo.utils.CountdownTimer
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.Permissions
import me.belnovo.zhibo.utils.PrefsStore
import me.belnovo.zhibo.utils.ToastUtils
import me.belnovo.zhibo.utils.UmesgUtils

/**
 * 启动页
 * <p>
 * 耗时操作：
 * <p>
 *  1. 检测升级
 *  2. 获取ip地址以及城市信息
 */
class LogoActivity : BaseActivity() {

    /**
     * These three views exist only in the logged-out layout set up in onCreate; they stay null for
     * a logged-in user.
     */
    private var qqButton: View? = null
    private var weixinButton: View? = null
    private var emailLoginButton: View? = null
    /**
     * Set only when fetchLiveConfig runs with fromLogin false; the success handler subtracts it
     * from the current time to learn how long the splash has already been on screen.
     */
    private var startTime: Long = 0 //记录开始时间

    /**
     * Created in onCreate before super.onCreate, so the !! in fetchLiveConfig finds it set.
     */
    private var tvControl: TvControl? = null

    /**
     * 登陆方式
     */
    private var loginType: Int = 0
    /**
     * 匿名用户Id
     */
    private var anonymousUserId: String? = null
    /**
     * onRequestPermissionsResult forwards results here, so the callback set in requestPermissions
     * (finish on denial) only fires through that forwarding.
     */
    var permissionHelper = Permissions(1)

    /**
     * Worked example: if the config request took 700 ms, the splash waits another 1300 ms; if it
     * took 2500 ms, showSplash runs at once.
     */
    private var minSplashDurationMs = 2000L //启动页闪屏最小时长
    /**
     * Set by the ad's onPresent; the 3 second timeout in showSplash reads it and skips to main
     * only while it is still false.
     */
    private var adPresented = false //广告是否show出来
    /**
     * Set 300 ms after an ad click unless lifecycleState is 2; once true, onDismissed no longer
     * navigates and onResume calls jumpToMain instead, when the user comes back from the ad.
     */
    private var hasJumpToAdPage = false
    /**
     * QQ and WeChat logins share this listener; loginType is set in onClick just before each call,
     * so failure handlers pass the method that was tried.
     */
    private val loginCallback: ResponseListener<LoginBean> = object : ResponseListener<LoginBean>() {

            override fun onSuccess(response: ApiResult<LoginBean>) {
                Logger2.log("登录成功")
                // fromLogin true keeps startTime untouched and drops the minimum splash wait,
                // since the user has already spent time on the login screen.
                fetchLiveConfig(true)
                UmesgUtils.onLoginSuccess()//友盟自定义统计
                StatisticsControl.getInstance().reportNiminLoginSuccess()
                // The same three reporting calls run in onActivityResult after a tourist login,
                // using the create date from the result intent instead.
                StatisticsControl.getInstance().saveCreateDate(response.getData().createDate)
            }

            override fun onFailure(response: ApiResult<LoginBean>) {
                super.onFailure(response)
                Logger2.log("登录失败 onFailure")
                val code = response.getCode()
                // Code 1001 shows the server message and opens tourist login; 1002 counts as a
                // cancel, shows the message and leaves the user on the login buttons; any other
                // code opens tourist login silently.
                if (code == 1001) {
                    ToastUtils.show(response.getMessage())
                    TouristLoginsActivity.start(this@LogoActivity, loginType, REQUEST_CODE_TOURIST_LOGIN)
                } else if (code == 1002) {
                    StatisticsControl.getInstance().reportLoginCancel()
                    ToastUtils.show(response.getMessage())
                } else {
                    TouristLoginsActivity.start(this@LogoActivity, loginType, REQUEST_CODE_TOURIST_LOGIN)
                }
            }

            // A response error always falls back to tourist login; its result comes back in
            // onActivityResult under REQUEST_CODE_TOURIST_LOGIN.
            override fun onResponseError(response: ApiResult<LoginBean>) {
                super.onResponseError(response)
                Logger2.log("登录失败 onResponseError")
                TouristLoginsActivity.start(this@LogoActivity, loginType, REQUEST_CODE_TOURIST_LOGIN)
            }
        }
    var loginTask = LoginTask(this)

    /**
     * 获取基本数据，健壮性处理
     */
    private fun fetchLiveConfig(fromLogin: Boolean) {
        if (!fromLogin) {
            //非登录回调时记录开始时间
            startTime = System.currentTimeMillis()
        }

        // Every listener branch below ends in showSplash, either directly or through a dialog or
        // timer, except the forced-upgrade branch, which only shows the download dialog.
        tvControl!!.requestLiveJar(object : ResponseListener<LiveJarFullBean>(DialogHint(this)) {

            override fun onSuccess(response: ApiResult<LiveJarFullBean>?) {
                val control = TvRefreshControl
                // Runs on every success, even when the response or its data is null.
                control.preloadFullData()

                // A null response or null data skips all settings and upgrade checks and goes to
                // showSplash in the else branch.
                if (response != null && response.data != null) {
                    //刷新评论间隔
                    VideoInfoHuDongFragment.setCommentRefreshInterval(response.data.comment_list_refresh_interval)
                    //检索tvhall间隔
                    control.fullDataInternal = response.data.check_tvwall_interval * 1000L
                    //检索tvhull_modify间隔
                    control.extraDataInternal = response.data.check_modify_interval * 1000L
                    // 在播间隔
                    control.willPlayInternal = response.data.check_increment_interval * 1000L
                    //UI刷新间隔
                    control.uiRefreshInterval = response.data.check_ending_program_interval * 1000L
                    control.noOp()
                    //升级信息
                    if (response.data.upgrade != null && response.data.upgrade.curVersion > AppUtils.getVersionCode()) {
                        var url = response.data.upgrade.url
                        if (!response.data.upgrade.isForceUpgrade) {
                            val ignoreVersion = PrefsStore.getInstance().getString("ignore_version", null)
                            // The ignored version is kept as a string, so curVersion is turned
                            // into a string before comparing. On a match, the code calls
                            // showSplash and registerReferrer itself and returns, which skips the
                            // registerReferrer call at the end of onSuccess.
                            if (ignoreVersion != null && ignoreVersion == response.data.upgrade.curVersion.toString() + "") {
                                //不提示了
                                showSplash()
                                if (!UserConfig.getDianboEnable()) {
                                    control.registerReferrer("LiveFragment__")
                                }
                                return
                            }
                            //可取消
                            val dialog = UpgradeDialog(this@LogoActivity)
                            dialog.setVersionCode(response.data.upgrade.curVersion.toString() + "")
                            dialog.setVersionName(response.data.upgrade.curVersionName)
                            dialog.setReleaseNote(response.data.upgrade.releaseNote)
                            dialog.setConfirmListener(object : DialogActions.ConfirmListener<Any> {
                                override fun onConfirm(dialog: Dialog, positiveResult: Any?) {
                                    // REQUEST_CODE_EXIT ties this dialog to onActivityResult,
                                    // which finishes the activity when the result is
                                    // RESULT_CANCELED.
                                    val downloadDialog = DownloadDialog(this@LogoActivity, url, false,
                                            REQUEST_CODE_EXIT)
                                    downloadDialog.show()
                                }
                            })
                            dialog.setCancelListener(object : DialogActions.CancelListener {
                                override fun onCancel(dialog: Dialog?, negativeResult: Any?) {
                                    showSplash()
                                }
                            })
                            dialog.show()
                        } else {
                            //不可取消
                            val downloadDialog = DownloadDialog(this@LogoActivity, url, false, REQUEST_CODE_EXIT)
                            downloadDialog.show()
                        }
                    } else {
                        if (fromLogin) {
                            showSplash()
                        } else {
                            /*
						 * 为了将启动页闪屏的时间保持在最小时长以上，判断这次访问用时多少，从而决定剩余时间
						 */
                            val currentTime = System.currentTimeMillis()
                            val spendTime = currentTime - startTime
                            // The comparison is strict, so exactly 2000 ms elapsed takes the
                            // countdown branch with a remaining time of 0.
                            if (spendTime > minSplashDurationMs) {
                                /*
							 * 也有可能这次网络请求就用了特别长时间，那不需要再停留了
							 */
                                showSplash()
                            } else {
                                //还需要继续停留提示所需时间
                                val remainingTime = minSplashDurationMs - spendTime
                                // The remaining time goes to CountdownTimer, whose onFinish calls
                                // showSplash.
                                CountdownTimer.start(remainingTime, object : CountdownTimer.DelayCallback() {

                                    override fun onFinish() {
                                        showSplash()
                                    }
                                })
                            }
                        }
                    }
                } else {
                    showSplash()
                }

                //注册referrer
                if (!UserConfig.getDianboEnable()) {
                    // This runs after every branch above that does not return, including both
                    // upgrade dialogs.
                    control.registerReferrer("LiveFragment__")
                }
            }

            override fun onFailure(response: ApiResult<LiveJarFullBean>) {
                super.onFailure(response)
                // On failure there is no minimum splash time; showSplash follows after a fixed 200
                // ms.
                CountdownTimer.start(200, object : CountdownTimer.DelayCallback() {

                    override fun onFinish() {
                        showSplash()
                    }
                })
            }

            override fun onResponseError(response: ApiResult<LiveJarFullBean>) {
                super.onResponseError(response)
                CountdownTimer.start(200, object : CountdownTimer.DelayCallback() {

                    override fun onFinish() {
                        showSplash()
                    }
                })
            }
        }).startTask()

        //获取IP和地址信息
        IpLocationControl(this).getIpAndLocationFromNet()
    }

    /**
     * 请求APP需要的权限
     */
    private fun requestPermissions() {
        // onGranted is empty, because the logged-out user moves on by tapping a login button;
        // denying any permission closes the launch screen.
        permissionHelper!!.setCallback(object : Permissions.PermissionCallback {

            override fun onGranted() {

            }

            override fun onDenied(deniedPermissions: List<String>) {
                finish()
            }
        })
        permissionHelper!!.requestPermissions(this, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Reached from the ad callbacks, the 3 second timeout, onResume and the ad-disabled paths;
     * several of these can fire for one launch.
     */
    private fun jumpToMain() {
        // After the first call has run finish(), isFinishing is true, so any later call returns
        // here without starting a second screen.
        if (isFinishing) {
            Logger2.logError(TAG, "isFinishing = true, no need to jump")
            return
        }

        // Uses AppUtils.getContext() rather than this activity, which finishes a few lines later.
        NetStatusReceiver.register(AppUtils.getContext())
        if (UserConfig.getDianboEnable()) {
            //点播开启时启动下载服务
            DownloadService.start(this)
        }

        // AppVersion.A opens PlayerActivity directly; every other app version opens HomeActivity.
        if (AppConfig.AppVersion.A == AppConfig.appVersion) {
            //播放器版直接跳播放
            ActivityNavigator.start(this, PlayerActivity::class.java)
        } else {
            ActivityNavigator.start(this, HomeActivity::class.java)
        }
        // Finishing removes the launch screen, so Back from the next screen does not return here.
        finish()
    }

    /**
     * 显示闪屏广告
     */
    fun showSplash() {
        // The ad switch is read from UserConfig on each call; when it is set, no ad manager setup
        // happens at all.
        if (UserConfig.getDisableAd()) {
            Logger2.logError(TAG, "ad was disable jump to main directly")
            jumpToMain()
        } else {
            // init runs before shouldShowAd is asked, while startServices is posted to run 1 s
            // later.
            AdManager2.getInstance().init(this)
            UIThread.postDelayed(object : Runnable {

                override fun run() {
                    AdManager2.getInstance().startServices(this@LogoActivity)
                }
            }, 1000)//延迟1s启动广告服务
            if (AdManager2.getInstance().shouldShowAd(AdConstants.SPLASH)) {
                // When called from a login flow, the current layout is the login layout, which
                // lacks this container; the code then switches to activity_flash and looks it up
                // again.
                var splashAdContainer: ViewGroup? = findViewById(R.id.splash_ad_container) as ViewGroup?
                if (splashAdContainer == null) {
                    Logger2.logDebug(TAG, "splash_ad_container = null jump to main directly")
                    setContentViewNoToolbarById(R.layout.activity_flash)
                    splashAdContainer = findViewById(R.id.splash_ad_container) as ViewGroup?
                }
                splashAdContainer!!.visibility = View.VISIBLE

                val splashAd = findViewById<ViewGroup>(R.id.splash_ad)

                // This is a fallback: if onPresent has not fired within 3000 ms, the code jumps to
                // main without waiting for the ad.
                UIThread.postDelayed(object : Runnable {

                    override fun run() {
                        if (!adPresented) {
                            jumpToMain()
                            Logger2.logError(TAG, "splash not load after 3s, jump to home page directly")
                        }
                    }
                }, 3000)
                AdManager2.getInstance().showSplashAd(this, splashAd, object : AdLoader.SplashListener {

                    // After a click has set hasJumpToAdPage, dismissal leaves navigation to
                    // onResume.
                    override fun onDismissed() {
                        if (hasJumpToAdPage) {
                            Logger2.logDebug(TAG, "hasJumpToADPage = true, no need toMainInner")
                        } else {
                            jumpToMain()
                            Logger2.logDebug(TAG, "onSplashADEnd")
                        }
                    }

                    override fun onFailed() {
                        jumpToMain()
                        Logger2.logDebug(TAG, "onFail")
                    }

                    override fun onPresent() {
                        adPresented = true
                        Logger2.logDebug(TAG, "onPresent")
                    }

                    override fun onClicked() {
                        // The flag is set after a 300 ms delay rather than at once, and only if
                        // lifecycleState is not 2 by then.
                        CountdownTimer.start(300, object : CountdownTimer.DelayCallback() {

                            override fun onFinish() {
                                if (lifecycleState != 2) {
                                    hasJumpToAdPage = true
                                    Logger2.logDebug(TAG, "ad was clicked, and hasJumpToADPage = true")
                                }
                            }
                        })
                        Logger2.logDebug(TAG, "onAdClick")
                    }
                })
            } else {
                //如果没有显示广告就直接跳到主页
                Logger2.logError(TAG, "no need show splash AD,  jump to main directly")
                jumpToMain()
            }
        }
    }

    override fun bindListeners() {
    }

    override fun loadData() {
    }

    override fun initViews(savedInstanceState: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A download dialog cancelled with REQUEST_CODE_EXIT closes the app's launch screen; other
        // result codes for it are ignored.
        if (requestCode == REQUEST_CODE_EXIT && resultCode == Activity.RESULT_CANCELED) {
            finish()
        } else if (requestCode == REQUEST_CODE_TOURIST_LOGIN
                && resultCode == Activity.RESULT_OK) {
            // If the tourist screen sends no create_data extra, the current time is used as the
            // create date.
            val createDataGet = data!!.getLongExtra("create_data", System.currentTimeMillis())

            Log.d("youke", "游客登录回调：$createDataGet")
            fetchLiveConfig(true)
            UmesgUtils.onLoginSuccess()//友盟自定义统计
            StatisticsControl.getInstance().reportNiminLoginSuccess()
            StatisticsControl.getInstance().saveCreateDate(createDataGet)
        }
    }

    override fun onClick(v: View) {
        // The click is reported before the id is checked, so any click on this listener counts.
        UmesgUtils.onLoginClick()
        super.onClick(v)
        val id = v.id
        // QQ sets loginType 1 and WeChat sets 2. The email button opens tourist login with -1 and
        // leaves loginType unchanged.
        if (id == R.id.qq) {
            //登陆方式1为QQ登陆
            loginType = 1
            loginTask!!.loginWithQq(this@LogoActivity, anonymousUserId, loginCallback)
        } else if (id == R.id.weixin) {
            //登陆方式2为微信登陆
            loginType = 2
            loginTask!!.loginWithWechat(this@LogoActivity, anonymousUserId, loginCallback)
        } else if (id == R.id.email_login) {
            //游客登录
            TouristLoginsActivity.start(this@LogoActivity, -1, REQUEST_CODE_TOURIST_LOGIN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The anonymous id is read before super.onCreate and later passed to the QQ and WeChat
        // login calls; it stays null when the extra is missing.
        if (intent != null) {
            //匿名用户Id
            anonymousUserId = intent.getStringExtra("anonymousUserid")
        }
        tvControl = TvControl(this)
        super.onCreate(savedInstanceState)
        TvRefreshControl.setForceUpdateChannel(true)

        StatisticsControl.getInstance().reportOpen() //统计启动次数

        // A logged-out user gets the login layout and permission flow. A logged-in user gets the
        // splash layout and fetchLiveConfig(false), which starts the minimum-duration timing.
        if (!UserSession.isLoggedIn()) {
            StatisticsControl.getInstance().reportLogin()
            setContentViewNoToolbarById(R.layout.activity_logo_stlib)
            window.setBackgroundDrawableResource(R.color.white)
            qqButton = findViewById(R.id.qq)
            weixinButton = findViewById(R.id.weixin)
            emailLoginButton = findViewById(R.id.email_login)
            qqButton!!.setOnClickListener(this)
            weixinButton!!.setOnClickListener(this)
            emailLoginButton!!.setOnClickListener(this)
            // The disclaimer appears until the user agrees once, because agreeing stores
            // agree_mianze as true; refusing finishes the activity.
            if (!PrefsStore.getInstance().getBoolean("agree_mianze", false)) {
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setTitle("免责声明")
                alertDialog.setMessage(SettingActivity.readDisclaimer(this@LogoActivity))
                alertDialog.setNegativeButton("拒绝") { dialog, which -> finish() }
                alertDialog.setPositiveButton("同意") { dialog, which ->
                    //处理点击确定的事件
                    PrefsStore.getInstance().putBoolean("agree_mianze", true)
                    requestPermissions()
                }
                alertDialog.show()
            } else {
                requestPermissions()
            }
        } else {
            setContentViewNoToolbarById(R.layout.activity_flash)
            fetchLiveConfig(false)
        }
        // Runs on both paths, after either layout has been set up.
        AppUtils.onAppLaunched()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, the Permissions helper would never learn the result, and denial
        // would not finish the activity.
        permissionHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Returning from a clicked ad's page lands here; the jump to main happens now, since
        // onDismissed skipped it.
        if (hasJumpToAdPage) {
            Logger2.logDebug(TAG, "onResume: hasJumpToADPage = true, so toMainInner()")
            jumpToMain()
        }
    }

    /**
     * The two request codes let onActivityResult tell download-dialog results (1) from
     * tourist-login results (2).
     */
    companion object {

        private const val TAG = "LogoActivity"

        private val REQUEST_CODE_EXIT = 1

        private val REQUEST_CODE_TOURIST_LOGIN = 2
    }
}
