package me.belnovo.zhibo.config2

/**
 * 接口服务器地址与请求公共参数的名称. 当前使用的服务器地址只有一处: currentBaseUrl.
 * 这里不放真实的 key: appId/appKey/signKey 都是占位值.
 */
object AppConfig2 {
    private const val RELEASE_HOST = "http://api.tvapp.example"

    @Volatile
    private var currentBaseUrl: String = RELEASE_HOST

    fun getCurrentBaseUrl(): String = currentBaseUrl

    fun setCurrentBaseUrl(url: String) {
        currentBaseUrl = url.trimEnd('/')
    }

    fun getReleaseHostUrl() = RELEASE_HOST
    fun getTestHostUrl() = "http://test.api.tvapp.example"
    fun getDevHostUrl() = "http://dev.api.tvapp.example"
    fun getStagingHostUrl() = "http://staging.api.tvapp.example"

    // 调试控制台可切换的服务器
    fun getBaseUrl() = RELEASE_HOST
    fun getCnServerUrl() = "http://cn.api.tvapp.example"
    fun getComServerUrl() = "http://com.api.tvapp.example"
    fun getShortLinkUrl() = "http://s.tvapp.example"

    fun getAppId() = "YOUR_APP_ID"
    fun getAppKey() = "YOUR_APP_KEY"
    fun getSignKey() = "YOUR_SIGN_KEY"
    fun getOsName() = "android"
    fun getAppType() = "1"

    fun getSignParamName() = "appid"
    fun getSdkParamName() = "sdk"
    fun getVersionParamName() = "version"
    fun getSecretParamName() = "secret"
    fun getPackageParamName() = "pkg"
    fun getPlatformParamName() = "os"
    fun getCvParamName() = "cv"
    fun getChannelParamName() = "channel"
    fun getModelParamName() = "model"
    fun getManufacturerParamName() = "manufacturer"
    fun getSdkVcodeParamName() = "sdkvcode"
    fun getImeiParamName() = "imei"
    fun getManfParamName() = "manf"
}
