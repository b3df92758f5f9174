/*
 * Inflates a menu-tab layout and binds it to a TabMenu constant, which supplies the label, an
 * optional icon, a text colour list and a badge count. setTab pushes those values into the icon,
 * label and dot views. setSelected mirrors the selection flag onto the icon and label so their
 * selector resources switch. showDot stores a new count on the shared enum constant, so the count
 * persists and is seen by every tab bound to that constant.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;

public class MenuTabView extends RelativeLayout {
    public MenuTabView(Context context) {
        this(context, null);
    }

    private ImageView tab_iv_message;
    private TextView tab_tv_message;
    private View tab_messageDot;

    public MenuTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_menu_tab, this, true);
        tab_iv_message = findViewById(R.id.tab_iv_message);
        tab_tv_message = findViewById(R.id.tab_tv_message);
        tab_messageDot = findViewById(R.id.tab_messageDot);
        // At this point tabMenu is still null and isSelected is false, so setTab returns early and
        // the views start unselected; setTab must be called afterwards to fill the tab.
        setTab(tabMenu);
        setSelected(isSelected);
    }

    private boolean isSelected;

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        // The null checks cover calls made before the constructor has looked up the child views.
        if (tab_iv_message != null) {
            tab_iv_message.setSelected(isSelected);
        }
        if (tab_tv_message != null) {
            tab_tv_message.setSelected(isSelected);
        }
    }

    private TabMenu tabMenu;

    public void setTab(TabMenu tabMenu) {
        // A null menu leaves the previous binding and the views unchanged.
        if (tabMenu == null) {
            return;
        }
        this.tabMenu = tabMenu;
        if (tab_iv_message != null) {
            // Message and Acchor pass -1, so their icon is hidden and only the label shows.
            if (tabMenu.ivResId <= 0) {
                tab_iv_message.setVisibility(GONE);
            } else {
                tab_iv_message.setVisibility(VISIBLE);
                tab_iv_message.setImageResource(tabMenu.ivResId);
            }
        }
        if (tab_tv_message != null) {
            tab_tv_message.setTextColor(getResources().getColorStateList(tabMenu.tvColorResId));
            tab_tv_message.setText(tabMenu.text);
        }
        if (tab_messageDot != null) {
            // Any positive count shows the dot, while zero or a negative count hides it; Home
            // starts at 0, so its dot starts hidden.
            tab_messageDot.setVisibility(tabMenu.dotNum > 0 ? VISIBLE : GONE);
        }
    }

    public void showDot(int dotNum) {
        // Ignored until setTab has bound a menu.
        if (tabMenu == null) {
            return;
        }
        tabMenu.dotNum = dotNum;
        if (tab_messageDot != null) {
            tab_messageDot.setVisibility(tabMenu.dotNum > 0 ? VISIBLE : GONE);
        }
    }

    public enum TabMenu {
        Home("首页", R.drawable.common_select_tab_home, R.color.common_select_red_with_blank, 0),//首页
        Follow("选课", R.drawable.common_select_tab_follow, R.color.common_select_red_with_blank, 0),
        Order("上课", R.drawable.common_select_tab_order, R.color.common_select_red_with_blank, 0),
        MyCourse("已购课程", R.drawable.common_select_tab_order, R.color.common_select_red_with_blank, 0),
        Message("公开课", -1, R.color.common_select_red_with_blank, 0),
        Mine("我的", R.drawable.common_select_tab_mine, R.color.common_select_red_with_blank, 0),//我的
        Acchor("直播", -1, R.color.common_select_red_with_blank, 0);//直播

        public int ivResId;
        public int tvColorResId;
        public int dotNum;
        public String text;


        TabMenu(String text, int ivResId, int tvColorResId, int dotNum) {
            this.tvColorResId = tvColorResId;
            this.ivResId = ivResId;
            this.text = text;
            this.dotNum = dotNum;
        }
    }
}
