package com.welvotia.ysf4android.bean;

/**
 * A row of the city list: the city and its first letter, shown as a header on the first city of
 * each letter.
 */
public class CityBean {
    /**
     * Spelled as the reply key in CityListModel's doc.
     */
    private String fisrtSpell;
    private String name;
    /**
     * Not part of the reply; only this field has a setter, and it starts false.
     */
    private boolean show;

    public String getFisrtSpell() {
        return fisrtSpell;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
