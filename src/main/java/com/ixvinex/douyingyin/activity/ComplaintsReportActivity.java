/*
 * Shows the screen for reporting harmful information, with a header divider line, by setting its
 * title and inflating activity_complaints_report.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import com.ixvinex.douyingyin.R;

/**
 * 投诉举报
 */
public class ComplaintsReportActivity extends BaseActivity {

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("不良信息举报");
        setContentView(R.layout.activity_complaints_report);
        initView();
    }

    private void initView() {

    }
}
