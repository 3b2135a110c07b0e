/*
 * The outer class only scopes DataBean, which carries one quote snapshot: prices, limits, volumes
 * and holder counts. The fields use boxed Double and Integer, so a key missing from the JSON stays
 * null instead of becoming zero. There are only getters, so values can come in only through
 * reflection, as in Gson parsing.
 */
package com.pribezo.xh.qy.bean;

import java.io.Serializable;

/**
 * 五档价格（Gson）；更多详情页用它的 DataBean，值可为 null
 */
public class FivePriceBean {

    /**
     * Serializable, and every field type is serializable too, so one snapshot can be put whole
     * into an Intent or a Bundle.
     */
    public static class DataBean implements Serializable {
        private Double currentPrice;
        private Double increaseChange;
        private Integer amount;
        private Integer holderQty;
        private Integer freezeQty;
        private Double highPrice;
        private Double lowPrice;
        private Integer dealVolume;
        private Double dealAmount;
        private Double raisingLimit;
        private Double downLimit;
        private Integer circulating;
        private Double marketValue;

        /**
         * Unboxing a null result into a double throws NullPointerException, so callers must check
         * for null before doing arithmetic.
         */
        public Double getCurrentPrice() {
            return currentPrice;
        }

        public Double getIncreaseChange() {
            return increaseChange;
        }

        public Integer getAmount() {
            return amount;
        }

        public Integer getHolderQty() {
            return holderQty;
        }

        public Integer getFreezeQty() {
            return freezeQty;
        }

        public Double getHighPrice() {
            return highPrice;
        }

        public Double getLowPrice() {
            return lowPrice;
        }

        public Integer getDealVolume() {
            return dealVolume;
        }

        public Double getDealAmount() {
            return dealAmount;
        }

        public Double getRaisingLimit() {
            return raisingLimit;
        }

        public Double getDownLimit() {
            return downLimit;
        }

        public Integer getCirculating() {
            return circulating;
        }

        public Double getMarketValue() {
            return marketValue;
        }
    }
}
