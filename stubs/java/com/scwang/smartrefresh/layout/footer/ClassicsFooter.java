/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served): the classic
   footer; load-more shows no footer here, so its colours are only kept. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;

/**
 * Draws nothing here; the library's footer shows loading text.
 */
public class ClassicsFooter extends View {
    private int accentColorId, primaryColorId;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public void setAccentColorId(int colorId) {
        accentColorId = colorId;
    }

    public void setPrimaryColorId(int colorId) {
        primaryColorId = colorId;
    }
}
