/*
 * Another field-free single play URL subtype, compared by url alone.
 */
package playurl;

public class M3U8SingleTSUrl extends SinglePlayUrl {
}
