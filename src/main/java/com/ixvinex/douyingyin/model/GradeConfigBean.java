/*
 * Holds two selectable trees: a flat list of labels and a three-level edu tree of levels and rel
 * items, each node with its own selection flag. init clears every flag so a screen can start with
 * nothing selected. selectedDes keeps one chosen level outside the trees.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradeConfigBean implements Serializable {


    //类目
    public List<LabelsBean> labels = new ArrayList<>();
    public List<EduBean> edu = new ArrayList<>();


    /**
     * init does not reset this reference, so a previously chosen level survives a call to init.
     */
    public EduBean.AnchorServiceLabelLevelListBean selectedDes;

    /**
     * Walks edu, each bean's level list and each level's rel list, setting every flag false, then
     * clears the labels. Only labels and edu default to empty lists; every nested list must be
     * non-null or the loop throws NullPointerException.
     */
    public void init() {
        for (EduBean bean : edu) {
            bean.isSelect = false;
            for (EduBean.AnchorServiceLabelLevelListBean labelLevelListBean : bean.anchorServiceLabelLevelList) {
                labelLevelListBean.isSelect = false;
                for (EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean relListBean : labelLevelListBean.anchorServiceLabelLevelRelList) {
                    relListBean.isSelected = false;
                }
            }
        }
        for (LabelsBean bean : labels) {
            bean.isSelected = false;
        }
    }


    public static class LabelsBean implements Serializable {

        public int id;
        public int status;
        public String name;
        public boolean isSelected;
    }

    public static class EduBean implements Serializable {

        public int status;
        public int id;
        public String name;
        public boolean isSelect;
        public List<AnchorServiceLabelLevelListBean> anchorServiceLabelLevelList;

        public static class AnchorServiceLabelLevelListBean implements Serializable {

            public int status;
            public int id;
            public int parentId;
            public String name;
            /**
             * Level nodes and edu beans use isSelect, while rel items and labels use isSelected.
             */
            public boolean isSelect;
            public List<AnchorServiceLabelLevelRelListBean> anchorServiceLabelLevelRelList;

            public static class AnchorServiceLabelLevelRelListBean implements Serializable {


                public int levelId;
                public int anchorServiceLabelId;

                public boolean isSelected;

                public String levelName;
                public String labelName;
                public int parentId;
                public int minPrice;
                public int maxPrice;
                public int unit;
            }
        }
    }


}
