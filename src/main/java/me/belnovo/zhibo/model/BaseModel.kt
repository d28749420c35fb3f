/*
 * Base for models: it holds the lifecycle owner through a weak reference and wraps each request in
 * a RequestController, passing the owner as it is at the moment of the call. The URL-based exec
 * overloads fill in an empty HttpParams and z = true when these are not given, build a
 * CachingRequest, and pass it on to the BaseRequest overloads. NetTaskProxy builds the same
 * controllers as those BaseRequest overloads.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.listener.LifecycleOwner
import me.belnovo.zhibo.model.net.request.BaseRequest
import me.belnovo.zhibo.model.net.request.CachingRequest
import me.belnovo.zhibo.model.hint.ResponseListener
import me.belnovo.zhibo.model.request.RequestController
import me.belnovo.zhibo.utils.http.HttpParams
import java.lang.ref.WeakReference

/**
 * M层的基类,以弱引用持有 LifecycleOwner,并负责发起数据请求.
 */
open class BaseModel(listener: LifecycleOwner?) {

    /**
     * A weak reference keeps the model from holding the owner alive; get() returns null once the
     * owner is collected, and that null is passed on to RequestController unchanged.
     */
    val injectableReference: WeakReference<LifecycleOwner> = WeakReference<LifecycleOwner>(listener)

    /**
     * The getter never reads the backing field, so each read checks the weak reference again and
     * can become null later.
     */
    var injectable: LifecycleOwner? = null
        get() = injectableReference.get()
        private set

    protected fun <T> NetTaskProxy(requestListener: BaseRequest<T>, responseListener: ResponseListener<T>?): RequestController<T> {
        return RequestController(requestListener, responseListener, injectableReference.get())
    }

    protected fun <T> NetTaskProxy(requestListener: BaseRequest<T>, responseListener: ResponseListener<T>?, z: Boolean): RequestController<T> {
        return RequestController(requestListener, responseListener, z, injectableReference.get())
    }

    /**
     * Example: exec(url, clazz, listener) becomes exec(url, HttpParams(), clazz, listener, true).
     */
    protected fun <T> exec(url: String, clazz: Class<T>?, listener: ResponseListener<T>?): RequestController<T> {
        return exec(url, HttpParams(), clazz, listener, true)
    }

    protected fun <T> exec(url: String, clazz: Class<T>?, listener: ResponseListener<T>?, z: Boolean): RequestController<T> {
        return exec(url, HttpParams(), clazz, listener, z)
    }

    protected fun <T> exec(url: String, httpParams: HttpParams, clazz: Class<T>?, listener: ResponseListener<T>?): RequestController<T> {
        return exec(url, httpParams, clazz, listener, true)
    }


    protected fun <T> exec(url: String, httpParams: HttpParams, clazz: Class<T>?, listener: ResponseListener<T>?, z: Boolean): RequestController<T> {
        return exec(CachingRequest(url, httpParams, clazz), listener, z)
    }

    protected fun <T> exec(requestListener: BaseRequest<T>, listener: ResponseListener<T>?): RequestController<T> {
        return RequestController(requestListener, listener, injectableReference.get())
    }


    protected fun <T> exec(requestListener: BaseRequest<T>, listener: ResponseListener<T>?, z: Boolean): RequestController<T> {
        return RequestController(requestListener, listener, z, injectableReference.get())
    }
}
