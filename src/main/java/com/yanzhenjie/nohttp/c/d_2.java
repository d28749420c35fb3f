/*
 * Keeps HTTP cookies in a persistent store behind the java.net CookieStore interface, with one
 * ReentrantLock held around every public operation so that reads and writes never interleave. add
 * normalizes the URI, notifies the optional listener, saves a wrapped cookie and then trims the
 * store once it passes a cap. get builds one query that matches the host, its parent domain, each
 * ancestor path and the exact URI, and then drops entries flagged by o(). A disabled store ignores
 * writes, reports success for removals and returns empty lists.
 */
package com.yanzhenjie.nohttp.c;

import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.nohttp.db.Where;
import com.yanzhenjie.nohttp.l;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>Persistent Cookie store.</p>
 */
public class d_2 implements CookieStore {

    /**
     * 是否启用cookie
     */
    private boolean enabled = true;

    /**
     * cookie操作的Lock
     */
    private Lock lock = new ReentrantLock();

    /**
     * Cookie的存储
     */
    private com.yanzhenjie.nohttp.db.a_2<com.yanzhenjie.nohttp.c.a_2> store;

    /**
     * Cookie监听
     */
    private a_2 cookieListener;

    /**
     * Persistent Cookie Store.
     *
     * @param context context.
     */
    public d_2(Context context) {
        this.store = new b_2(context);

        // Session cookies (expiry -1) are dropped at startup.
        Where where = new Where("expiry", Where.Options.EQUAL, -1L);
        store.d(where.c());
    }

    /**
     * Reduces the URI to scheme http, its host and its path.
     */
    private URI normalizeUri(URI uri) {
        try {
            return new URI("http", uri.getHost(), uri.getPath(), null, null);
        } catch (URISyntaxException e) {
            // If the rebuilt URI is not valid, the original is returned unchanged so callers still
            // get a key.
            return uri;
        }
    }

    /**
     * 检查是否超标了
     */
    private void evictOverflow() {
        // Trimming starts only past 8898 rows and then cuts down to 8888, so roughly ten adds pass
        // between trims instead of one trim per add; for example, 8899 rows gives an eviction
        // count of 11.
        int count = store.d();
        if (count > 8898) {
            int evictCount = count - 8888;
            String limit = Integer.toString(evictCount);
            // The eviction count is passed as the limit string, so this fetches that many rows in
            // the store's order, and those rows are handed back to store.a to drop.
            List<com.yanzhenjie.nohttp.c.a_2> cookies = store.a(null, null, limit, null);
            if (cookies != null) {
                store.a(cookies);
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        lock.lock();
        try {
            // Both the enabled flag and non-null arguments are required; otherwise the call does
            // nothing silently.
            if (enabled)
                if (uri != null && cookie != null) {
                    // Normalized before notifying and saving, so the listener and the stored row
                    // see the same key that get() later queries with.
                    uri = normalizeUri(uri);
                    if (cookieListener != null)
                        cookieListener.onCookieAdded(uri, cookie);
                    store.a(new com.yanzhenjie.nohttp.c.a_2(uri, cookie));

                    // 检查一下当前数量是否超标了。
                    evictOverflow();
                }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        lock.lock();
        try {
            // Collections.emptyList() is immutable, so callers must not add to this result.
            if (uri == null || !enabled) return Collections.emptyList();

            uri = normalizeUri(uri);
            Where where = new Where();
            // Match the cookie domain against the host and its parent domain.
            String domain = uri.getHost();
            if (!TextUtils.isEmpty(domain)) {
                Where dWhere = new Where("domain", Where.Options.EQUAL, domain)
                        .c("domain", Where.Options.EQUAL, "." + domain);
                int firstSplitIndex = domain.indexOf(".");
                int lastSplitIndex = domain.lastIndexOf(".");
                if (firstSplitIndex > 0 && lastSplitIndex > firstSplitIndex) {
                    domain = domain.substring(firstSplitIndex, domain.length());
                    if (!TextUtils.isEmpty(domain))
                        dWhere.c("domain", Where.Options.EQUAL, domain);
                }
                where.a(dWhere.c());
            }

            // Match the cookie path against the path and each of its parents.
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                Where pWhere = new Where("path", Where.Options.EQUAL, path)
                        .c("path", Where.Options.EQUAL, "/")
                        .b("path");
                // Walks up one segment at a time, so /a/b/c adds /a/b and then /a; the loop stops
                // at index 0, which leaves the root to the explicit "/" term.
                int pos = path.lastIndexOf("/");
                while (pos > 0) {
                    path = path.substring(0, pos);
                    pWhere.c("path", Where.Options.EQUAL, path);
                    pos = path.lastIndexOf("/");
                }
                pWhere.b();
                where.a(pWhere);
            }

            // Cookies stored for exactly this URI match too; expired ones are skipped.
            String uriValue = uri.toString();
            where.c("uri", Where.Options.EQUAL, uriValue);
            List<com.yanzhenjie.nohttp.c.a_2> cookies = store.a(where.c(), null, null, null);

            List<HttpCookie> cookieList = new ArrayList<>();
            // Entries flagged by o() are filtered out on every read but are not deleted here, so
            // they stay in the store.
            for (com.yanzhenjie.nohttp.c.a_2 storedCookie : cookies) {
                if (!storedCookie.o())
                    cookieList.add(storedCookie.b());
            }
            return cookieList;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<HttpCookie> getCookies() {
        lock.lock();
        try {
            if (!enabled) return Collections.emptyList();

            // Returns every stored cookie regardless of URI, filtered by o() the same way as
            // get().
            List<com.yanzhenjie.nohttp.c.a_2> storedCookies = store.f();
            List<HttpCookie> cookies = new ArrayList<>();
            for (com.yanzhenjie.nohttp.c.a_2 storedCookie : storedCookies) {
                if (!storedCookie.o())
                    cookies.add(storedCookie.b());
            }
            return cookies;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<URI> getURIs() {
        lock.lock();
        try {
            if (!enabled) return Collections.emptyList();

            List<com.yanzhenjie.nohttp.c.a_2> storedCookies = store.f();
            List<URI> uris = new ArrayList<>();
            for (com.yanzhenjie.nohttp.c.a_2 storedCookie : storedCookies) {
                // There is one entry per stored cookie, so a URI with three cookies appears three
                // times; empty values are skipped, and unparsable ones are logged and deleted by a
                // uri= clause so the same row is not hit again.
                String uriValue = storedCookie.c();
                if (!TextUtils.isEmpty(uriValue))
                    try {
                        uris.add(new URI(uriValue));
                    } catch (Throwable e) {
                        l.b(e);
                        store.d(new Where("uri", Where.Options.EQUAL, uriValue).c());
                    }
            }
            return uris;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        lock.lock();
        try {
            // A null cookie or a disabled store reports success without touching the store.
            if (cookie == null || !enabled) return true;

            // The listener is told before the delete runs, even if no row matches; the uri
            // argument is used only here.
            if (cookieListener != null)
                cookieListener.onCookieRemoved(uri, cookie);

            // Matching always uses the name, and adds domain and path only when they are set.
            Where where = new Where("name", Where.Options.EQUAL, cookie.getName());

            String domain = cookie.getDomain();
            if (!TextUtils.isEmpty(domain))
                where.b("domain", Where.Options.EQUAL, domain);

            String path = cookie.getPath();
            if (!TextUtils.isEmpty(path)) {
                // A trailing slash is trimmed except on the root: /a/ becomes /a, while / stays.
                if (path.length() > 1 && path.endsWith("/"))
                    path = path.substring(0, path.length() - 1);
                where.b("path", Where.Options.EQUAL, path);
            }

            return store.d(where.toString());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean removeAll() {
        lock.lock();
        try {
            // A disabled store reports success; otherwise the result is whatever store.e()
            // returns.
            return !enabled || store.e();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Both callbacks run while the store's lock is held and before the store is changed.
     */
    public interface a_2 {
        void onCookieAdded(URI uri, HttpCookie cookie);

        void onCookieRemoved(URI uri, HttpCookie cookie);
    }

}
