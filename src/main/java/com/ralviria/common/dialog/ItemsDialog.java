/*
 * Shows a list of strings in a vertical RecyclerView with a cancel button, and reports the tapped
 * row's index to a listener. The three-argument constructor copies the items into allItems. The
 * adapter built in onCreate reads that same list, so the list's contents at first show decide what
 * is displayed. Thin gray lines divide the rows.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.R;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemsDialog extends BottomDialog {

    private RecyclerView recycler;
    /**
     * Never null. It starts empty, so the one-argument constructor gives an empty list.
     */
    private List<String> allItems = new ArrayList<>();
    private ItemChooseListener chooseListener;

    public ItemsDialog(@NonNull Context context) {
        super(context);
    }

    public ItemsDialog(@NonNull Context context, String[] items, ItemChooseListener chooseListener) {
        super(context);
        this.chooseListener = chooseListener;

        // A null array counts as no items instead of failing inside Arrays.asList.
        List<String> initItems = items == null ? null : Arrays.asList(items);

        if (initItems != null) {
            allItems.addAll(initItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_items);

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(getContext().getResources().getColor(R.color.gray_F1F1F1), 0.5f));

        initAdapter();
    }

    private void initAdapter() {
        BaseAdapter<String, BaseHolder> adapter = new BaseAdapter<String, BaseHolder>(R.layout.common_item_text, allItems) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                TextView text = helper.getView(R.id.tv);
                text.setText(allItems.get(position));

                // Only row 0 gets this separate ripple background; the other rows keep whatever
                // the item layout defines.
                if (position == 0) {
                    text.setBackgroundResource(R.drawable.common_ripple_corner5_5_0_0_gray_f9f9f9);
                }
            }
        };

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is the adapter position, which equals the index into the original
                // array. For example, with items {"A","B"}, tapping "B" calls choose(dialog, 1).
                // The dialog is not dismissed here.
                if (chooseListener != null) {
                    chooseListener.choose(ItemsDialog.this, position);
                }
            }
        });
        recycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public interface ItemChooseListener {
        void choose(ItemsDialog dialog, int index);
    }

}
