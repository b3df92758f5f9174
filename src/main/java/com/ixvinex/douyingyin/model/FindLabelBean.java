/*
 * Maps JSON keys "0" and "1" onto two integer lists, exposed through plain getters and setters.
 */
package com.ixvinex.douyingyin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FindLabelBean {


    /**
     * SerializedName supplies the numeric key, which cannot serve as a Java field name.
     */
    @SerializedName("0")
    private List<Integer> model0;
    @SerializedName("1")
    private List<Integer> model1;

    public List<Integer> getModel0() {
        return model0;
    }

    public void setModel0(List<Integer> model0) {
        this.model0 = model0;
    }

    public List<Integer> getModel1() {
        return model1;
    }

    public void setModel1(List<Integer> model1) {
        this.model1 = model1;
    }
}
