/*
 * Paged response envelope. Its data holds a page count and the rows of one page, and each row is a
 * reason plus a validity time string.
 */
package com.pribezo.xh.qy.bean;

import java.util.List;

/**
 * apply/listcanuse|listinactive|listoutdate 的应答（Gson）：分页的资格明细
 */
public class ShenGouZiGeBean {

    private int retCode;
    private String retMsg;
    private DataBean data;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 when the key is absent.
         */
        private int pageCount;
        /**
         * Null when the key is absent; an empty JSON array gives an empty list instead.
         */
        private List<DatasBean> datas;

        public int getPageCount() {
            return pageCount;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public static class DatasBean {
            private String reason;
            private String validTime;

            public String getReason() {
                return reason;
            }

            public String getValidTime() {
                return validTime;
            }
        }
    }
}
