/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served): the classic
   header; SmartRefreshLayout's spinner takes its colours. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Draws nothing, unlike the library's header; it only holds colour ids.
 */
public class ClassicsHeader extends View implements RefreshHeader {
    private int accentColorId, primaryColorId;

    public ClassicsHeader(Context context) {
        super(context);
    }

    public void setAccentColorId(int colorId) {
        accentColorId = colorId;
    }

    public void setPrimaryColorId(int colorId) {
        primaryColorId = colorId;
    }

    public int getAccentColorId() {
        return accentColorId;
    }

    public int getPrimaryColorId() {
        return primaryColorId;
    }
}
