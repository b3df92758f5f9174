/*
 * Builds a fixed-width, focusable popup that holds a white ListView whose adapter is backed by the
 * class's own item list. setMenuList replaces that list in place and refreshes the adapter, and
 * show drops the popup below the anchor. A tap dismisses the popup before reporting the tapped
 * MenuItem to the listener.
 */
package com.ixvinex.douyingyin.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点一下弹出在 anchor 下方的菜单列表，选中一项后收起
 */
public class DropPopMenu {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item);
    }

    private final PopupWindow popupWindow;
    private final ArrayAdapter<MenuItem> adapter;
    /**
     * The adapter reads this list directly, so it must be changed in place and followed by
     * notifyDataSetChanged, as setMenuList does.
     */
    private final List<MenuItem> menuList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DropPopMenu(Activity activity) {
        ListView listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, menuList);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback, so it is closed even if the listener
                // opens another screen.
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        // 120 dp wide, with the height wrapping the rows; the final true makes the popup focusable
        // so it receives back presses and touches.
        popupWindow = new PopupWindow(listView, DensityUtils.dp2px(activity, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMenuList(List<MenuItem> list) {
        menuList.clear();
        // The items are copied, so later changes to the caller's list do not appear until
        // setMenuList is called again.
        menuList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
