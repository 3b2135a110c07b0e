/*
 * Response envelope with a numeric return code, a message and one DataBean. The DataBean holds
 * counts and descriptions for not-used, not-activated and out-of-date qualifications.
 */
package com.pribezo.xh.qy.bean;

/**
 * apply/notuse 的应答（Gson）：未使用的资格数量和说明
 */
public class ShenGouWeiShiYong {

    /**
     * Stays 0 when the key is absent. In this code's own parsing, a reply counts as a success only
     * when retCode is 1.
     */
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
         * Counts arrive as strings, so callers must parse them before doing arithmetic. A missing
         * count is null, not zero.
         */
        private String applyCount;
        private String notUseCount;
        private String notActivationCount;
        private String outDateCount;
        private String notUseDesc;
        /**
         * Reflection-based parsers match the JSON key against this field name exactly, so renaming
         * the field stops it being filled.
         */
        private String notActivationDsesc;
        private String outDateDesc;

        public String getApplyCount() {
            return applyCount;
        }

        public String getNotUseCount() {
            return notUseCount;
        }

        public String getNotActivationCount() {
            return notActivationCount;
        }

        public String getOutDateCount() {
            return outDateCount;
        }

        public String getNotUseDesc() {
            return notUseDesc;
        }

        public String getNotActivationDsesc() {
            return notActivationDsesc;
        }

        public String getOutDateDesc() {
            return outDateDesc;
        }
    }
}
