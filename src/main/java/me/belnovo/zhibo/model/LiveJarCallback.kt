/*
 * A request that parses a LiveJarFullBean and copies its settings into AppConfig2 when parsed.
 * Each field is copied only when it is non-null, so a null field leaves the earlier value in
 * place. When flag is true, the jar fields are passed on to JarBeanLoader.
 */
package me.belnovo.zhibo.model

import com.google.gson.reflect.TypeToken
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.config.AppConfig2
import me.belnovo.zhibo.model.net.request.TypedRequest
import me.belnovo.zhibo.utils.JarBeanLoader
import me.belnovo.zhibo.utils.LogUtils2
import me.belnovo.zhibo.utils.http.HttpParams

// 保存服务端下发的配置,flag 为 true 时再加载 jar
open class LiveJarCallback(private val flag:Boolean,url:String,  params:HttpParams,
                                              type: TypeToken<LiveJarFullBean>) : TypedRequest<LiveJarFullBean>(url, params, type){

    override fun onParsed(bean: LiveJarFullBean?) {
        if (bean?.ad_params!=null){
            AppConfig2.adParams = bean.ad_params
            LogUtils2.buildTag("kai  AppParams.ad_params : "+ AppConfig2.adParams)
        }else LogUtils2.buildTag("kai  t.ad_params = null")
        if (bean?.share_url!=null){
            AppConfig2.shareUrl = bean.share_url
        }
        if (bean?.share_logo!=null){
            AppConfig2.shareLogo = bean.share_logo
        }
        if (bean?.story_url!=null){
            AppConfig2.novelUrl = bean.story_url
        }
        // A null bean still reaches JarBeanLoader, with all three arguments null.
        if (this.flag){
             JarBeanLoader.load(bean?.liveJar,bean?.sourceJar,bean?.jar_key)
        }
    }
}
