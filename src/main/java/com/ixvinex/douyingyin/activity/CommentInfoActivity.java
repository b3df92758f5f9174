/*
 * Opens the evaluation detail screen for an order: it shows a header bar with a divider line,
 * reads the OrderBean passed in the intent, sets the title and inflates activity_comment.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.ConfigBeanNew;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.OrderCommentBean;

import java.util.ArrayList;
import java.util.List;

public class CommentInfoActivity extends BaseActivity {
    private LinearLayout ll_student;
    private ImageView ivHead;
    private TextView tv_nickname, tv_date, tv_student_no, tv_content_student;
    private RecyclerView recycler_hot;
    private BaseAdapter<String, BaseHolder> adapter;
    private BaseAdapter<String, BaseHolder> adapterHot;
    private OrderCommentBean orderCommentBeanStudent;
    private List<ConfigBeanNew> allList = new ArrayList<>();
    private List<String> allListHot = new ArrayList<>();

    private List<String> listHot = new ArrayList<>();

    private List<CheckBox> checkBoxes;
    private OrderBean orderBean;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Adds the divider line under the header bar that isShowHeadBar turns on.
     */
    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast relies on the caller putting a Serializable OrderBean under "OrderBean". If
        // that extra is absent, getSerializableExtra yields null and orderBean stays null.
        orderBean = (OrderBean) getIntent().getSerializableExtra("OrderBean");

        getHeadBar().setTitle("评价详情");
        setContentView(R.layout.activity_comment);
    }
}
