/*
 * Carries the outcome of one API call: a numeric code where 1 means success, a message, the typed
 * payload, the raw payload text, a RetStatus saying where the result came from, and the
 * RequestConfig of the request. The static parse methods turn a server reply shaped as a JSON
 * array [code, message, payload] into an instance. RequestExecutor then sets status directly and
 * sets meta through the protected setter.
 */
package me.belnovo.zhibo.model.request;

import com.google.gson.reflect.TypeToken;

import me.belnovo.zhibo.model.net.request.RequestConfig;
import me.belnovo.zhibo.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiResult<T> {
    /**
     * Package-private so RequestExecutor can mark where a result came from; results built by the
     * parse methods leave it null until then.
     */
    RetStatus status;
    private String message;
    private int code;
    public T data;
    public String rawBody;
    RequestConfig meta;

    public ApiResult() {
    }

    ApiResult(RetStatus status) {
        this.status = status;
    }

    /**
     * Copies every field except data, so the copy starts with a null payload.
     */
    public ApiResult(ApiResult result) {
        message = result.message;
        code = result.code;
        rawBody = result.rawBody;
        status = result.status;
        meta = result.meta;
    }

    public RequestConfig getMeta() {
        return meta;
    }

    /**
     * Setters return this so calls can be chained, as the parse methods do.
     */
    public ApiResult<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public ApiResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    public ApiResult<T> setRawBody(String rawBody) {
        this.rawBody = rawBody;
        return this;
    }

    protected ApiResult<T> setMeta(RequestConfig meta) {
        this.meta = meta;
        return this;
    }

    public RetStatus getStatus() {
        return status;
    }

    public ApiResult<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Only code 1 counts as success; the parse methods leave the code at 0 when the array has no
     * first element or the JSON fails before it is read.
     */
    public boolean isSuccess() {
        return 1 == code;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 字符串数组，字符串数组有3个元素，第一个为0代表失败，1为成功。
     * 第二个为解释性提示(文本)，第三个为返回的结果(JSON)
     */
    public static <T1> ApiResult<T1> parseWithType(String jsonStr, TypeToken<T1> type) {
        int success = 0;
        String message = null;
        T1 entitys = null;
        try {
            JSONArray load = new JSONArray(jsonStr);
            // For [1,"ok","{...}"] the code becomes 1, the message "ok", and the third element
            // replaces jsonStr, so only the payload is deserialized and kept as rawBody; for
            // [0,"bad"] the code is 0 and rawBody stays the whole input.
            success = load.length() > 0 ? load.getInt(0) : 0;
            message = load.length() > 1 ? load.getString(1) : null;
            jsonStr = load.length() > 2 ? load.getString(2) : jsonStr;
            // A non-1 code returns at once without deserializing the payload, so data stays null.
            if (1 != success) {
                return new ApiResult<T1>().setMessage(message).setCode(success).setRawBody(jsonStr);
            } else {
                entitys = (T1) JsonUtils.fromJson(jsonStr, type);
            }
        } catch (JSONException e) {
            // A reply that is not a valid array is not rethrown: the result below is built from
            // whatever code and message were read and from jsonStr as it stood then.
            e.printStackTrace();
        }
        if (1 == success) {
            return new ApiResult<T1>().setData(entitys).setMessage(message)
                    .setCode(success).setRawBody(jsonStr);
        } else {
            return new ApiResult<T1>().setData(entitys).setMessage(message)
                    .setCode(success).setRawBody(jsonStr);
        }
    }

    /**
     * Same steps as parseWithType, but the payload type is given as a plain Class, which carries
     * no generic arguments; parseWithType takes a TypeToken for those.
     */
    public static <T> ApiResult<T> parseWithClass(String jsonStr, Class<T> type) {
        int success = 0;
        String message = null;
        T entitys = null;
        try {
            JSONArray load = new JSONArray(jsonStr);
            success = load.length() > 0 ? load.getInt(0) : 0;
            message = load.length() > 1 ? load.getString(1) : null;
            jsonStr = load.length() > 2 ? load.getString(2) : jsonStr;
            if (1 != success) {
                return new ApiResult<T>().setMessage(message).setCode(success).setRawBody(jsonStr);
            } else {
                entitys = (T) JsonUtils.fromJson(jsonStr, type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ApiResult<T>().setData(entitys).setMessage(message).setCode(success).setRawBody(jsonStr);

    }

    /**
     * Builds a result that reports success through both isSuccess and a SUCCESS status, without
     * any parsing.
     */
    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<T>(RetStatus.SUCCESS).setCode(1).setData(data);
    }

    /**
     * Reads only the code, message and payload text and leaves data null for the caller to fill;
     * on a JSON error it returns what had been read before the failure.
     */
    public static <T> ApiResult<T> parseHttp(String jsonStr) {
        int success = 0;
        String message = null;
        try {
            JSONArray load = new JSONArray(jsonStr);
            success = load.length() > 0 ? load.getInt(0) : 0;
            message = load.length() > 1 ? load.getString(1) : null;
            jsonStr = load.length() > 2 ? load.getString(2) : jsonStr;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ApiResult<T>().setMessage(message).setCode(success).setRawBody(jsonStr);
        }
        return new ApiResult<T>().setMessage(message).setCode(success).setRawBody(jsonStr);
    }
}
