/*
 * Describes a downloadable jar like the on-demand bean, adding soPath, the in-jar path of the
 * proxy native library; every field is public and mutable.
 */
package me.belnovo.zhibo.bean.live;

public class LiveJarBean {
    public short version;  //jar包的版本号
    public String md5;  //jar包下载文件md5值
    public String url;  //jar包下载地址
    public String factoryClass;  //通过反射获得的key
    public String headerJSON;  //设置视频源的header，形式是json(String)
    public String soPath;  //proxy相关的so在jar包内的路径
    public short vendorId;

    /**
     * Arguments run version, vendorId, md5, url, factoryClass, soPath, headerJSON; vendorId is
     * second and soPath precedes headerJSON, unlike the field order.
     */
    public LiveJarBean(short version, short vendorId, String md5, String url, String factoryClass, String soPath, String headerJSON) {
        this.version = version;
        this.vendorId = vendorId;
        this.md5 = md5;
        this.url = url;
        this.factoryClass = factoryClass;
        this.soPath = soPath;
        this.headerJSON = headerJSON;
    }
}
