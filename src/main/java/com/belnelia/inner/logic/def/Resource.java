package com.belnelia.inner.logic.def;

import java.io.Serializable;

/**
 * 广告素材
 */
public class Resource implements Serializable {
    public enum Type {h5, image, imageAndText, text}

    public Type type;
    /** 图片地址或者 html */
    public String content;
    public NativeObj nativeObj;

    public static class NativeObj implements Serializable {
        public String imageUrl;
        public String title;
        public String desprition;
    }
}
