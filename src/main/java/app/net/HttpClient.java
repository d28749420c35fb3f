/*
 * Performs HTTP GET requests through HttpURLConnection with caller headers, a default User-Agent
 * and 5 s timeouts, following redirects by hand. fetchBytes downloads the body, unzipping gzip
 * responses, and fetchText decodes it; fetchInfo reads only response headers into a ProbeInfo.
 * Both request methods reinstall the default TLS socket factory before connecting and record the
 * latest redirect target in redirectUrl on the instance.
 */
package app.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.log.Logger;
import app.parse.PlayUrlResolver;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient
{
    public static String USER_AGENT="Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Safari/537.36";
    /**
     * Installs a TLS context built from the default key and trust managers as the process-wide
     * HTTPS socket factory; a failure is logged and the previous factory stays in place.
     */
    public static void initSslContext()
    {
        // TLS context with the default trust managers and hostname verification
        try
        {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (Exception e)
        {
            Logger.log(ExceptionUtils.stackTraceToString(e),"warn");
        }
    }
    /**
     * Each followed redirect sets it to the absolute target, so after a request it holds the last
     * hop's URL; with no redirect it stays null or keeps an older value.
     */
    public  String redirectUrl=null;
    private byte[] fetchBytes(String url_, Map<String,String> reqDataTheaders) throws Exception
    {
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream outputStream=null;
        URL url = new URL(url_);
        try
        {

            // Runs on every request, replacing the global default factory each time.
            initSslContext();
            urlConnection = (HttpURLConnection)url.openConnection();

            if(reqDataTheaders!=null)
            {
                for(Map.Entry<String,String> en:reqDataTheaders.entrySet())
                {
                    urlConnection.setRequestProperty(en.getKey(), en.getValue());
                }
            }
            // A caller-supplied User-Agent wins; the default is added only when that exact key is
            // absent.
            if(reqDataTheaders==null || !reqDataTheaders.containsKey("User-Agent"))
                urlConnection.setRequestProperty("User-Agent",USER_AGENT);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            urlConnection.setUseCaches(false);
            // Redirects are handled below so each target can be resolved, logged and stored in
            // redirectUrl.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.connect();
            int resCode=urlConnection.getResponseCode();
            // 301, 302, 303, 307 and 308 are all followed the same way, with a new GET carrying
            // the same headers.
            if(resCode==HttpURLConnection.HTTP_MOVED_TEMP
                || resCode==HttpURLConnection.HTTP_MOVED_PERM || resCode==HttpURLConnection.HTTP_SEE_OTHER
                || resCode==307 || resCode==308 )
            {
                String locationUrl=urlConnection.getHeaderField("Location");
                if(locationUrl!=null && locationUrl.length()>0)
                {
                    // Resolves a relative Location against the current URL, so a path-only value
                    // keeps the current scheme and host.
                    locationUrl=new URL(url, locationUrl).toString();
                    this.redirectUrl=locationUrl;
                    Logger.log("redirec to new url:"+locationUrl,"info");
                    // Recursing with the new URL; the finally block still disconnects this hop's
                    // connection.
                    return fetchBytes( locationUrl, reqDataTheaders);
                }
                else
                    throw new Exception("ret code "+resCode+",but no location");
            }
            else if(resCode==HttpURLConnection.HTTP_OK || resCode==HttpURLConnection.HTTP_PARTIAL )
            {
                String contentEnc=urlConnection.getHeaderField("Content-Encoding");
                inputStream = urlConnection.getInputStream();
                // Only an explicit gzip Content-Encoding is unwrapped; other bodies are returned
                // as received.
                if("gzip".equalsIgnoreCase(contentEnc))
                {
                    inputStream=new GZIPInputStream(inputStream);
                }
                inputStream=new BufferedInputStream(inputStream);

                outputStream = new ByteArrayOutputStream();
                IoUtils.copyStream(inputStream, outputStream);

                return outputStream.toByteArray();
            }
            else
                throw new Exception("Return code: "+resCode);
        }
        finally
        {
            // The streams are null on the redirect and error paths, which closeQuietly ignores.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            if(urlConnection!=null)
                urlConnection.disconnect();
        }

    }
   /**
    * Probes headers without reading the body; the returned url is the address that finally
    * answered, because each hop recurses with the new address.
    */
   public PlayUrlResolver.ProbeInfo fetchInfo(String url_, Map<String,String> reqDataTheaders) throws Exception
    {
        HttpURLConnection urlConnection = null;
        URL url = new URL(url_);
        try
        {
            initSslContext();
            urlConnection = (HttpURLConnection)url.openConnection();

            if(reqDataTheaders!=null)
            {
                for(Map.Entry<String,String> en:reqDataTheaders.entrySet())
                {
                    urlConnection.setRequestProperty(en.getKey(), en.getValue());
                }
            }
            if(reqDataTheaders==null || !reqDataTheaders.containsKey("User-Agent"))
                urlConnection.setRequestProperty("User-Agent",USER_AGENT);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.connect();
            int resCode=urlConnection.getResponseCode();
            if(resCode==HttpURLConnection.HTTP_MOVED_TEMP || resCode==HttpURLConnection.HTTP_MOVED_PERM
                || resCode==HttpURLConnection.HTTP_SEE_OTHER || resCode==307 || resCode==308 )
            {
                String locationUrl=urlConnection.getHeaderField("Location");
                if(locationUrl!=null && locationUrl.length()>0)
                {
                    locationUrl=new URL(url, locationUrl).toString();
                    this.redirectUrl=locationUrl;
                    Logger.log("redirec to new url:"+locationUrl,"info");
                    return fetchInfo( locationUrl, reqDataTheaders);
                }
                else
                    throw new Exception("ret code "+resCode+",but no location");
            }
            else if(resCode==HttpURLConnection.HTTP_OK || resCode==HttpURLConnection.HTTP_PARTIAL  )
            {
                // The raw header value is kept, not just the file name; an absent header becomes
                // an empty string.
                String fileName=urlConnection.getHeaderField("Content-Disposition");
                //attachment; filename="szjcvaic.mp4"
                String contentType=urlConnection.getContentType();
                // HttpURLConnection returns -1 here when the length is unknown or exceeds the int
                // range.
                int contentLength = urlConnection.getContentLength();

                PlayUrlResolver.ProbeInfo ret=new PlayUrlResolver.ProbeInfo();
                ret.contentType=contentType;
                ret.contentLength=contentLength;
                ret.fileName=fileName == null ? "" : fileName;
                ret.url=url_;

                return ret;
            }
            else
                throw new Exception("Return code: "+resCode);
        }
        finally
        {
            if(urlConnection!=null)
            {
                urlConnection.disconnect();

            }
        }
    }
    /**
     * Decodes the whole body with the given charset, UTF-8 when null; an unknown charset name
     * throws.
     */
    public String fetchText(String url,Map<String,String> reqDataTheaders,String charset) throws Exception
    {
        byte[] bytes=fetchBytes(url, reqDataTheaders);
        if(charset==null)
            charset="utf-8";
        return new String(bytes,charset);
    }
}
