/*
 * Builds its content in code: a vertical LinearLayout holding a fixed-height row of titles with a
 * RecyclerView under it, all inside one horizontal scroll. Vertical scrolling happens only inside
 * the RecyclerView, whose adapter comes from the caller.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.R;

/**
 * 可横向滑动的表格：表头一行，下面是纵向列表，两者一起横向滚动。
 * 表头每列宽 R.dimen.hrv_column_width，行布局的各列用同一宽度才能对齐。
 */
public class HRecyclerView extends HorizontalScrollView {

    private final LinearLayout headerLayout;
    private final RecyclerView recyclerView;

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the content to at least the scroll view's width when the columns are narrower.
        setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundResource(R.color.gray_EEEEEE);
        content.addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.hrv_header_height)));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Height 0 with weight 1 gives the list all the height left under the header.
        content.addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderListData(String[] titles) {
        // Old titles are removed, so calling this again replaces the header. Five titles make a
        // header five column widths wide.
        headerLayout.removeAllViews();
        int width = getResources().getDimensionPixelSize(R.dimen.hrv_column_width);
        for (String title : titles) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.gray_333333));
            textView.setText(title);
            headerLayout.addView(textView, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 纵向是否还能滚动由内部列表决定，外层下拉刷新据此判断。
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Gives the list's answer for both directions, for example false for -1 once the list
        // shows its first row.
        return recyclerView.canScrollVertically(direction);
    }
}
