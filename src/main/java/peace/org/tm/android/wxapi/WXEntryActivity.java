/*
 * Reuses the other package's handler unchanged under this package name.
 */
package peace.org.tm.android.wxapi;

public class WXEntryActivity extends me.belnovo.zhibo.wxapi.WXEntryActivity {
}
