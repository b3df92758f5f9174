/*
 * Shows the current user's task strings as text rows in a RecyclerView built in code, filled from
 * one HttpUtils.task call. ProxyLayout switches between an empty view and the list depending on
 * whether any tasks arrived. Tapping any row opens a TaskDialog whose click listener dismisses it.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.TaskDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务奖励：当前用户的任务列表（service/task），点一条任务弹出做任务要用的地址
 */
public class TaskActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter. It is appended to in the response callback and must be
     * followed by notifyDataSetChanged.
     */
    private final List<String> tasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("任务奖励");
        RecyclerView recycler = new RecyclerView(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter<String, BaseHolder> adapter = new BaseAdapter<String, BaseHolder>(R.layout.common_item_text, tasks) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                ((TextView) helper.getView(R.id.tv)).setText(tasks.get(position));
            }
        };
        // The dialog is built without the tapped row's text, so every row opens the same dialog.
        adapter.setOnItemClickListener((view, position) ->
                new TaskDialog(activity).setOnClickListener(BaseDialog::dismiss).show());
        recycler.setAdapter(adapter);
        setContentView(recycler);
        // Wraps the recycler to switch between its empty and content states once the response
        // arrives.
        ProxyLayout<RecyclerView> proxyLayout = new ProxyLayout<>(activity, recycler);
        HttpUtils.task(UserInfo.getUserInfo().uid, new BaseEntityOb<List<String>>(activity) {
            @Override
            public void onDataDeal(boolean success, List<String> data, String msg) {
                // A failed or null response adds nothing to the list.
                if (success && data != null) {
                    tasks.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                // Checks the whole list, so a failed request or an empty result both show the
                // empty view.
                if (tasks.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
            }
        });
    }
}
