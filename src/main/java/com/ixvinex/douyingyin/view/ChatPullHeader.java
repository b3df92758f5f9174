package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 聊天页下拉加载更早消息的刷新头：不显示文字，只用刷新布局自带的转圈。
 */
public class ChatPullHeader extends View implements RefreshHeader {

    /**
     * Only a Context constructor exists, so this header can be created in code but not inflated
     * from XML.
     */
    public ChatPullHeader(Context context) {
        super(context);
    }
}
