/*
 * Builds the main screen: five tab buttons laid out evenly in ll_tabs, each tied by position to
 * one fragment, with selectTab swapping which fragment shows in main_container. The logged-in
 * UserInfo decides the third tab's label and whether the second tab is visible. On creation it
 * also fetches the per-minute call prices into two static fields. It binds MainService for as long
 * as the activity exists, releasing it in onDestroy. When launched from a push notice, it opens
 * NewsNoticeActivity on top.
 */
package com.ixvinex.douyingyin.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.fragment.MainTabHomeNewFragment;
import com.ixvinex.douyingyin.fragment.MainTabMessageFragment;
import com.ixvinex.douyingyin.fragment.MainTabMineFragment;
import com.ixvinex.douyingyin.fragment.MainTabServiceFragmentNew;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.hx.MainService;
import com.ixvinex.douyingyin.model.ConsumableBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.UmenPushManager;
import com.ixvinex.douyingyin.view.MenuTabView;

/**
 * The main screen: five tabs over their fragments. While it lives, MainService keeps the chat
 * listeners registered.
 */
public class MainActivity extends BaseActivity {
    /**
     * Diamonds per minute of a voice and of a video call (the consumables of gType 1 and 2).
     */
    public static ConsumableBean consumableBeanVoice = new ConsumableBean();
    /**
     * Both static beans are replaced by loadConsumable once a response arrives. Until then,
     * readers get an empty bean rather than null.
     */
    public static ConsumableBean consumableBeanVideo = new ConsumableBean();

    public interface IMChatDeleteOrReadListener {
        void imDeleteOrRead();
    }

    public interface DotListener {
    }

    /**
     * tabs and fragments are parallel arrays: entry i of one belongs to entry i of the other. Both
     * must keep five entries in the order of menus in onCreate.
     */
    private final MenuTabView[] tabs = new MenuTabView[5];
    private final Fragment[] fragments = new Fragment[5];
    /**
     * Index of the visible tab. It is -1 before the first selectTab, so that call has nothing to
     * deselect or hide.
     */
    private int current = -1;

    /**
     * The binding only keeps MainService created while the activity is bound; neither callback
     * uses the binder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isContainFragment() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments[0] = new MainTabHomeNewFragment();
        fragments[1] = new MainTabServiceFragmentNew();
        fragments[2] = new MainTabServiceOrderFragment();
        fragments[3] = new MainTabMessageFragment();
        fragments[4] = new MainTabMineFragment();
        UserInfo userInfo = UserInfo.getUserInfo();
        // Position 2 shows MyCourse for isJiGou users and Order otherwise. fragments[2] is the
        // same fragment in both cases.
        MenuTabView.TabMenu[] menus = {MenuTabView.TabMenu.Home, MenuTabView.TabMenu.Follow,
                userInfo.isJiGou() ? MenuTabView.TabMenu.MyCourse : MenuTabView.TabMenu.Order,
                MenuTabView.TabMenu.Message, MenuTabView.TabMenu.Mine};
        LinearLayout llTabs = findViewById(R.id.ll_tabs);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener captures its own position rather than the
            // changing loop variable.
            final int index = i;
            tabs[i] = new MenuTabView(this);
            tabs[i].setTab(menus[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 gives each of the five tabs an equal share of the row.
            llTabs.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // 选课 is hidden for teachers
        hideTab(1, userInfo.isTeacher() ? View.GONE : View.VISIBLE);
        // The first call has current at -1, so it only adds fragments[0].
        selectTab(0);
        loadConsumable();
        // Paired with unbindService in onDestroy; removing either side breaks the pairing.
        bindService(new Intent(this, MainService.class), serviceConnection, BIND_AUTO_CREATE);
        // opened from a push notice: show the notices
        if (getIntent().getBooleanExtra(UmenPushManager.FORM_NOTICE_OPEN, false)) {
            jump2Activity(NewsNoticeActivity.class);
        }
    }

    /**
     * Switches to the tab at index. It ignores the current tab and any index outside 0..4, and
     * deselects and hides the previous fragment. It then shows the new fragment if it is already
     * added, or adds it on first use. Example: 0 then 3 hides home and adds the message fragment;
     * going back to 0 hides message and shows home without recreating it.
     */
    public void selectTab(int index) {
        if (index == current || index < 0 || index >= tabs.length) {
            return;
        }
        if (current >= 0) {
            tabs[current].setSelected(false);
            hideFragment(fragments[current]);
        }
        current = index;
        tabs[index].setSelected(true);
        if (fragments[index].isAdded()) {
            showFragment(fragments[index]);
        } else {
            addFragment(R.id.main_container, fragments[index]);
            // Runs the add at once so that isAdded is already true if the same tab is selected
            // again. Without it, the queued transaction could leave a second call adding the
            // fragment twice.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * visibility takes a View constant such as View.GONE. index is not checked, so a value outside
     * 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public void hideTab(int index, int visibility) {
        tabs[index].setVisibility(visibility);
    }

    public void setTab(int index, MenuTabView.TabMenu tabMenu) {
        tabs[index].setTab(tabMenu);
    }

    /**
     * Shows the followed author's picture in the given view.
     */
    public void add(ImageView imageView, String imgUrl) {
        Glide.with(this).load(imgUrl).into(imageView);
    }

    /**
     * Keeps the consumable with gType 1 as the voice price and gType 2 as the video price, and
     * ignores other types. If several share a type, the last in the list wins. A failed or
     * list-less response leaves the previous beans in place.
     */
    private void loadConsumable() {
        HttpUtils.consumable(new BaseEntityOb<PagerModel<ConsumableBean>>(activity) {
            @Override
            public void onDataDeal(boolean success, PagerModel<ConsumableBean> data, String msg) {
                if (!success || data == null || data.resultlist == null) {
                    return;
                }
                for (ConsumableBean bean : data.resultlist) {
                    if (bean.gType == 1) {
                        consumableBeanVoice = bean;
                    } else if (bean.gType == 2) {
                        consumableBeanVideo = bean;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
