/*
 * Plain data holder for the requesting device: identifiers and their digest variants, network
 * details, screen size, location and extension objects. Every field is package-private with a
 * public getter and setter. Nothing is computed or checked, so values are stored exactly as set.
 * Int fields stay 0 and object fields null until assigned.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class Device {
    String brand;
    String carrier;
    int connectiontype;
    String country;
    int devicetype;
    String did;	//idfa/openudid
    /**
     * Stored as given; this class does not derive didmd5 or didsha1 from did, so they can disagree
     * with did if set separately.
     */
    String didmd5;
    String didsha1;
    String dpid;	//gid/aid/ifv
    /**
     * Like the did digests, these are separate fields with no link to dpid enforced here.
     */
    String dpidmd5;
    String dpidsha1;
    /**
     * Nested location object; null until setGeo is called.
     */
    Geo geo;
    /**
     * h and w are independent ints, and no unit or range is enforced.
     */
    int h;
    String ip;
    int js;
    String language;
    String mac;
    /**
     * macmd5 and macsha1 are stored independently of mac.
     */
    String macmd5;
    String macsha1;
    String make;
    String model;
    String os;
    String osv;
    /**
     * ua and sysua are separate fields set independently; the sysua accessors sit at the end of
     * the class.
     */
    String ua;
    String sysua;

    int w;
    /**
     * Kept apart from did and dpid; nothing here relates them.
     */
    String ifa;
    /**
     * DeviceExt holds only a pk string; this stays null until setExt is called.
     */
    DeviceExt ext;

    public String getBrand() {
        return brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getConnectiontype() {
        return connectiontype;
    }

    public String getCountry() {
        return country;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public String getDid() {
        return did;
    }

    public String getDidmd5() {
        return didmd5;
    }

    public String getDidsha1() {
        return didsha1;
    }

    public String getDpid() {
        return dpid;
    }

    public String getDpidmd5() {
        return dpidmd5;
    }

    public String getDpidsha1() {
        return dpidsha1;
    }

    public Geo getGeo() {
        return geo;
    }

    public int getH() {
        return h;
    }

    public String getIp() {
        return ip;
    }

    public int getJs() {
        return js;
    }

    public String getLanguage() {
        return language;
    }

    public String getMac() {
        return mac;
    }

    public String getMacmd5() {
        return macmd5;
    }

    public String getMacsha1() {
        return macsha1;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getUa() {
        return ua;
    }

    public int getW() {
        return w;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnectiontype(int connectiontype) {
        this.connectiontype = connectiontype;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDidmd5(String didmd5) {
        this.didmd5 = didmd5;
    }

    public void setDidsha1(String didsha1) {
        this.didsha1 = didsha1;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setDpidmd5(String dpidmd5) {
        this.dpidmd5 = dpidmd5;
    }

    public void setDpidsha1(String dpidsha1) {
        this.dpidsha1 = dpidsha1;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setJs(int js) {
        this.js = js;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMacmd5(String macmd5) {
        this.macmd5 = macmd5;
    }

    public void setMacsha1(String macsha1) {
        this.macsha1 = macsha1;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getIfa() {
        return ifa;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public DeviceExt getExt() {
        return ext;
    }

    public void setExt(DeviceExt ext) {
        this.ext = ext;
    }

    public String getSysua() {
        return sysua;
    }

    public void setSysua(String sysua) {
        this.sysua = sysua;
    }
}
