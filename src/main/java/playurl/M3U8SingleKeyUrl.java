/*
 * Single play URL subtype with no added state, inheriting url-only equality.
 */
package playurl;

public class M3U8SingleKeyUrl extends SinglePlayUrl {
}
