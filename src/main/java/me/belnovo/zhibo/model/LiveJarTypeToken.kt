/*
 * A reusable TypeToken for LiveJarFullBean, of the kind LiveJarCallback takes.
 */
package me.belnovo.zhibo.model

import com.google.gson.reflect.TypeToken
import me.belnovo.zhibo.bean.LiveJarFullBean

class LiveJarTypeToken : TypeToken<LiveJarFullBean>()
