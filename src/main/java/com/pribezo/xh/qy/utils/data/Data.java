/*
 * Holds app-wide constants: a fixed sdcard directory path and three distinct integer codes, 3, 4
 * and 5.
 */
package com.pribezo.xh.qy.utils.data;

public class Data {
    public static final String headpath = "/sdcard/hr/photo/";    //上传、下载头像存放路径
    public static final int CAMERA_DATA = 0x03;
    public static final int LOCAL_DATA = 0x04;
    public static final int CROP_DATA = 0x05;
}
