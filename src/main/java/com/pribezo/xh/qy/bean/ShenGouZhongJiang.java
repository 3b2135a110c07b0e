/*
 * Response envelope whose data is a list of prize rows. Each row has an int count, a prize name
 * and a modification time string.
 */
package com.pribezo.xh.qy.bean;

import java.util.List;

/**
 * apply/winprize 的应答（Gson）：中奖列表
 */
public class ShenGouZhongJiang {

    private int retCode;
    private String retMsg;
    /**
     * Null when the reply has no data key, so check it before iterating.
     */
    private List<DataBean> data;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A real int, unlike the string counts in ShenGouWeiShiYong.DataBean; it is 0 when the key
         * is absent.
         */
        private int count;
        private String prizeName;
        private String modifyTime;

        public int getCount() {
            return count;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getModifyTime() {
            return modifyTime;
        }
    }
}
