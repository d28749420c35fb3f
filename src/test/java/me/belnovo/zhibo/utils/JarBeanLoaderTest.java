package me.belnovo.zhibo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import me.belnovo.zhibo.bean.LiveJarFullBean;
import me.belnovo.zhibo.bean.live.LiveUrlBean;
import me.belnovo.zhibo.utils.http.HttpUtil;
import stubserver.ApiServer;

/** Plug-in jars from /m/params: downloaded, checked, loaded, and a live source resolved through the plug-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JarBeanLoaderTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheListedJarsAndResolvesALiveSource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.init(app, false);
        server = ApiServer.start(0);
        String content = HttpUtil.postSync(server.getBaseUrl() + "/m/params", null, null);
        LiveJarFullBean params = JsonUtils.fromJson(new JSONArray(content).getJSONObject(2).toString(), LiveJarFullBean.class);
        // the same jar twice: a wrong md5 is not loaded
        params.getSourceJar().get(1).md5 = "0123456789abcdef0123456789abcdef";

        JarBeanLoader.load(params.getLiveJar(), params.getSourceJar(), params.getJar_key());

        File jar = JarBeanLoader.getJarFile(params.getLiveJar().get(0).url, params.getLiveJar().get(0).version);
        assertTrue(jar.isFile());
        assertTrue(JarBeanLoader.isSupported((short) 1, 0));
        assertTrue(JarBeanLoader.isSupported((short) 1, 1));
        assertFalse(JarBeanLoader.isSupported((short) 2, 1));
        assertFalse(JarBeanLoader.isSupported((short) 3, 0));
        assertNull(JarBeanLoader.loadLiveUrls(app, "x|1||1|1", (short) 3, null, new HashMap<String, Object>()));

        String address = server.getBaseUrl() + "/media/live.m3u8?cid=1&line=1";
        List<LiveUrlBean.LiveUrl> urls = JarBeanLoader.loadLiveUrls(app, address + "|1||1|7", (short) 1, null,
                new HashMap<String, Object>());
        assertEquals(address, urls.get(0).getUrl());
    }
}
