/*
 * Carries one page of shop goods on top of the inherited code and message envelope; each row keeps
 * a product's code, name, images, price, points and sales exactly as the response sends them.
 */
package com.welvotia.ysf4android.model;

import com.welvotia.ysf4android.network.BaseModel;

import java.util.List;

/**
 * goodsapi/getgoodslist: data[]{goodscode, goodsname, goodsimg[], sellprice, givepoints, studentonly, source, sales}.
 */
public class GoodsListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goodscode;
        private String goodsname;
        private List<String> goodsimg;
        /**
         * Price and sales stay strings, so any arithmetic, sorting or reformatting on them needs
         * parsing first.
         */
        private String sellprice;
        private int givepoints;
        private int studentonly;
        private String source;
        private String sales;

        public String getGoodscode() {
            return goodscode;
        }

        public String getGoodsname() {
            return goodsname;
        }

        /**
         * A good can carry several image addresses, so callers pick one from the list themselves.
         */
        public List<String> getGoodsimg() {
            return goodsimg;
        }

        public String getSellprice() {
            return sellprice;
        }

        public int getGivepoints() {
            return givepoints;
        }

        public int getStudentonly() {
            return studentonly;
        }

        public String getSource() {
            return source;
        }

        public String getSales() {
            return sales;
        }
    }
}
