package com.app.common.json;

import com.app.common.json.TypeToken;

public class GenericType<T> extends TypeToken<T> {
}
