/*
 * A centered dialog that shows every label level from all groups of gradeConfigBean.edu in one
 * vertical list through SetGradeLabelsdapter. onCreate hands that adapter the ClickListener held
 * at that moment, so setOnClickListener must be called before the dialog is first shown.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.CenterDialog;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.SetGradeLabelsdapter;
import com.ixvinex.douyingyin.model.GradeConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签等级设置
 */
public class GrageLabelsDialog extends CenterDialog {


    private Context context;
    private GradeConfigBean gradeConfigBean;
    private ClickListener onClickListener;

    public GrageLabelsDialog(Context context, GradeConfigBean gradeConfigBean) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_setgrade_labels);
        RecyclerView productView = (RecyclerView) findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(context));
        productView.setNestedScrollingEnabled(false);
        // Entries are gathered into a new list, so unlike GrageDialog the bean's per-group lists
        // keep their contents. Row order follows the groups: groups of 2 and 3 entries give 5
        // rows, the first 2 from group 0.
        List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> anchorServiceLabelLevelListBeans = new ArrayList<>();
        for (int i = 0; i < gradeConfigBean.edu.size(); i++) {
            anchorServiceLabelLevelListBeans.addAll(gradeConfigBean.edu.get(i).anchorServiceLabelLevelList);
        }

        productView.setAdapter(new SetGradeLabelsdapter(context, anchorServiceLabelLevelListBeans, onClickListener));


    }


    /**
     * Returns this for chaining. The listener reaches the adapter only if it is set before
     * onCreate runs.
     */
    public GrageLabelsDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public interface ClickListener {
        void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean);

        void enterLevel(String id);

        void enterModel(String id);
    }
}
