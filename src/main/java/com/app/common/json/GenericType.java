/*
 * Subclass of Gson's TypeToken that GsonHelper.fromJson takes to carry a generic type.
 */
package com.app.common.json;

import com.google.gson.reflect.TypeToken;

public class GenericType<T> extends TypeToken<T> {
}
