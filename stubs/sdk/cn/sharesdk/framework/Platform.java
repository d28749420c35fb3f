// Stand-in for ShareSDK's Platform: a plain sign-in/share stand-in; signing in makes a local account, sharing completes, no network.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * Signing in (showUser) makes an account for this platform on this device: its user id is kept in
 * the app's preferences, so each sign-in on the same install gives the same user, with a fresh
 * token valid for two hours. The listener hears the result on the main looper.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;
    private static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;

    private final Context context;
    private final String name;
    private final int id;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context, String name, int id) {
        this.context = context;
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Signs in when not signed in, then reports the account (account is ignored: it is always this device's). */
    public void showUser(String account) {
        if (!db.isValid()) {
            SharedPreferences prefs = context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
            String userId = prefs.getString(name, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(name, userId).apply();
            }
            db.signIn(userId, UUID.randomUUID().toString().replace("-", ""),
                    System.currentTimeMillis() + TOKEN_LIFE_MS, name + "_" + userId.substring(0, 6));
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.getUserName());
        complete(ACTION_USER_INFOR, res);
    }

    /** Nothing is sent anywhere: the share completes. */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** The value of that attribute on this platform's element in the app's assets/ShareSDK.xml, or null. */
    public String getDevinfo(String key) {
        try {
            InputStream in = context.getAssets().open("ShareSDK.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                        return parser.getAttributeValue(null, key);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // no such asset, or not readable: no dev info
        }
        return null;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
