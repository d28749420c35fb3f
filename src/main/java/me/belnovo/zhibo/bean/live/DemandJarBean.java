/*
 * Describes a downloadable jar by version, vendor, checksum, download URL, reflection key and
 * header JSON, all public mutable fields that the constructor sets.
 */
package me.belnovo.zhibo.bean.live;

public class DemandJarBean {
    public short version;  //jar包的版本号
    public String md5;  //jar包下载文件md5值
    public String url;  //jar包下载地址
    public String factoryClass;  //通过反射获得的key
    public String headerJSON;  //设置视频源的header，形式是json(String)
    public short vendorId;

    /**
     * Arguments differ from field order: vendorId comes second, right after version, so check
     * positions when calling.
     */
    public DemandJarBean(short version, short vendorId, String md5, String url, String factoryClass, String headerJSON) {
        this.version = version;
        this.vendorId = vendorId;
        this.md5 = md5;
        this.url = url;
        this.factoryClass = factoryClass;
        this.headerJSON = headerJSON;
    }
}
