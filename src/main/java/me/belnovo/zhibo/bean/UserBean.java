/*
 * Holds a user's profile: name, sex, sign, images, city, concern and fan counts, balance, income,
 * a dynamics string and an int type. Every field is private and paired with a getter and setter
 * that store and return it directly, with no checks or conversion.
 */
package me.belnovo.zhibo.bean;

public class UserBean{
    /**
     * Declared apart from the other fields but handled the same way; null until setBgImg is
     * called.
     */
    private String bgImg;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    /**
     * Int fields such as balance, concernNum, fansNum, income and type read as 0 until set, which
     * cannot be told apart from a real 0.
     */
    private int balance;
    private String cityName;
    private int concernNum;
    private String dynamics;
    private int fansNum;
    private String id;
    private String img;
    private int income;
    private String name;
    /**
     * sex is kept as a free string; no set of allowed values is enforced here.
     */
    private String sex;
    private String sign;
    private int type;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getConcernNum() {
        return concernNum;
    }

    public void setConcernNum(int concernNum) {
        this.concernNum = concernNum;
    }

    public String getDynamics() {
        return dynamics;
    }

    public void setDynamics(String dynamics) {
        this.dynamics = dynamics;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
