/*
 * Adapter built on SetGradeAdapter with no click listener. On creation it records the grade that
 * is already marked isSelect into gradeConfigBean.selectedDes.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;

import com.ixvinex.douyingyin.model.GradeConfigBean;

/**
 * 注册后选年级：学段标题加年级网格，全体单选，选中的年级记在 gradeConfigBean.selectedDes。
 */
public class ProductAdapter extends SetGradeAdapter {

    public ProductAdapter(Context context, GradeConfigBean gradeConfigBean) {
        super(context, gradeConfigBean, null);
        // 预选的年级（用户当前年级或第一个）也算已选
        for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
            for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean level : eduBean.anchorServiceLabelLevelList) {
                if (level.isSelect) {
                    // If several grades are marked, the last one in stage and grade order wins; if
                    // none is marked, selectedDes is left as it was.
                    gradeConfigBean.selectedDes = level;
                }
            }
        }
    }
}
