/*
 * Maps teacher degree codes to Chinese labels; getName walks the constants in order and returns
 * the label of the one whose code matches.
 */
package com.ixvinex.douyingyin.enmu;

/**
 * 教师学历：编号 1-4
 */
public enum Degree {
    JUNIOR_COLLEGE(1, "大专"),
    BACHELOR(2, "本科"),
    MASTER(3, "研究生"),
    DOCTOR(4, "博士");

    private final int code;
    private final String name;

    Degree(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 未知的编号返回 ""
     */
    public static String getName(int code) {
        for (Degree degree : values()) {
            // The four codes are distinct, so the first match is the only one.
            if (degree.code == code) {
                return degree.name;
            }
        }
        return "";
    }
}
