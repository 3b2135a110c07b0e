/*
 * Mutable holder for one detail row: a reason, a validity time string and an int state. The
 * setters store values as given, with no checks.
 */
package com.pribezo.xh.qy.bean;

/**
 * 配售资格明细的一行；state 0 可用、1 待激活、2 已失效
 */
public class Bean_shengoudetail {
    private String reason;
    private String validTime;
    /**
     * Stays 0 when never set or absent from the reply, and the class comment maps 0 to the usable
     * state.
     */
    private int state;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
