/*
 * Serializable selection model with two parts: a three-level tree under edu (EduBean, then its
 * level list, then each level's relation list) and a flat labels list. Each node has a selection
 * flag. init clears every flag so a selection screen can start with nothing chosen. selectedDes
 * points at one level node separately and is not touched by init.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

public class TeacherInfoBean implements Serializable {

    /**
     * Resets all selection flags. edu, labels and every nested list must be non-null, since each
     * enhanced for loop dereferences its list; empty lists are simply skipped.
     */
    public void init() {
        for (EduBean bean : edu) {
            bean.isSelect = false;
            // In the sample, level 20 holds one relation to clear, while level 21's relation list
            // is empty, so its inner loop runs zero times.
            for (EduBean.AnchorServiceLabelLevelListBean bean1 : bean.anchorServiceLabelLevelList) {
                bean1.isSelect = false;
                for (EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean bean2 : bean1.anchorServiceLabelLevelRelList) {
                    bean2.isSelected = false;
                }
            }
        }
        // Runs only after the whole edu tree is cleared, so a null labels list fails after that
        // work is done.
        for (LabelsBean bean : labels) {
            bean.isSelected = false;
        }
    }

    /**
     * Top node of the tree; isSelect starts false and is not part of the sample response.
     */
    public static class EduBean implements Serializable {
        /**
         * id : 1
         * status : 1
         * name : 学历
         * anchorServiceLabelLevelList : [{"anchorServiceLabelId":1,"parentId":0,"id":20,"name":"高中以下","status":1,"anchorServiceLabelLevelRelList":[{"levelId":21,"maxPrice":0,"unit":0,"anchorServiceLabelId":1,"parentId":20,"levelName":"幼稚园","labelName":"学历","minPrice":0}]},{"anchorServiceLabelId":1,"parentId":0,"id":21,"name":"高中及以上","status":1,"anchorServiceLabelLevelRelList":[]}]
         */

        public int id;
        public int status;
        public String name;
        public List<AnchorServiceLabelLevelListBean> anchorServiceLabelLevelList;
        public boolean isSelect;

        /**
         * Middle level; parentId 0 in the sample marks a level attached directly to its EduBean.
         */
        public static class AnchorServiceLabelLevelListBean implements Serializable {
            /**
             * parentId : 0
             * id : 20
             * name : 高中以下
             * status : 1
             * anchorServiceLabelLevelRelList : [{"levelId":21,"maxPrice":0,"unit":0,"anchorServiceLabelId":1,"parentId":20,"levelName":"幼稚园","labelName":"学历","minPrice":0}]
             */

            public int parentId;
            public int id;
            public String name;
            public int status;
            public List<AnchorServiceLabelLevelRelListBean> anchorServiceLabelLevelRelList;
            public boolean isSelect;

            /**
             * Leaf entry. Its parentId matches the middle level's id, 20 in the sample, and its
             * price bounds are ints.
             */
            public static class AnchorServiceLabelLevelRelListBean implements Serializable {
                /**
                 * levelId : 21
                 * maxPrice : 0
                 * unit : 0
                 * anchorServiceLabelId : 1
                 * parentId : 20
                 * levelName : 幼稚园
                 * labelName : 学历
                 * minPrice : 0
                 */

                public int levelId;
                public int maxPrice;
                public int unit;
                public int anchorServiceLabelId;
                public int parentId;
                public String levelName;
                public String labelName;
                public int minPrice;
                public boolean isSelected;
            }
        }
    }

    /**
     * Flat label entry, reset by init along with the tree.
     */
    public static class LabelsBean implements Serializable {
        /**
         * id : 6
         * status : 1
         * name : 儿童英语
         */

        public int id;
        public int status;
        public String name;
        public boolean isSelected;
    }

    public List<EduBean> edu;
    /**
     * Keeps pointing at the previously chosen level after init, because init resets only the
     * flags.
     */
    public EduBean.AnchorServiceLabelLevelListBean selectedDes;
    public List<LabelsBean> labels;


}
