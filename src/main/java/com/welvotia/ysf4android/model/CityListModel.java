package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.bean.CityBean;
import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * shopareaapi/getcitys: data[]{name, fisrtSpell}, the rows of the city list.
 */
public class CityListModel extends BaseModel {
    /**
     * show is not among the reply fields, so every row starts false until the list code marks it.
     */
    private List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }
}
