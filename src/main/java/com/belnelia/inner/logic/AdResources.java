package com.belnelia.inner.logic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AdResources {

    /**
     * 关闭按钮图片 (assets/images/hm_close.png)
     */
    public static byte[] closeIcon() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = AdManager.getIt().getContext().getAssets().open("images/hm_close.png")) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            // 没有图片时用系统图标
        }
        return out.toByteArray();
    }
}
