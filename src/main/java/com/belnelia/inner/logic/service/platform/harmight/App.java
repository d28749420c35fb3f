/*
 * Plain holder for application fields; cat and context start as empty strings, while bundle, id
 * and name stay null until they are set.
 */
package com.belnelia.inner.logic.service.platform.harmight;

class App {

    String bundle;	// 应用包名
    String id;	// APPID
    String name;	// 应用名称
    String cat = "";	//应用分类
    String context = "";	//应用类型

    public String getBundle() {
        return bundle;
    }

    public String getCat() {
        return cat;
    }

    public String getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
