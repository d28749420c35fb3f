// Stand-in for NoHttp's ByteArrayRequest (obfuscated name rest.a_2): a request whose result is the body's bytes.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public class a_2 extends e_2<byte[]> {

    public a_2(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public byte[] parse(Headers headers, byte[] body) {
        return body;
    }
}
