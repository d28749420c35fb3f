// Stand-in of the URL parser plug-in jar that the API server's /m/params lists (factoryClass stubplugin.StubUrlParserFactory).
package stubplugin;

import android.content.Context;

import me.belnovo.zhibo.plugin.UrlParser;
import me.belnovo.zhibo.plugin.UrlParserFactory;

public class StubUrlParserFactory implements UrlParserFactory {
    @Override
    public UrlParser create(Context context) {
        return new StubUrlParser();
    }
}
