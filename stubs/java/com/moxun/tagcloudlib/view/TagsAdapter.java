/* Stand-in for TagCloudView's adapter (com.moxun.tagcloudlib, not served): a count and a view for
   each position; notifyDataSetChanged makes the cloud ask again. */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {
    Runnable onDataSetChanged;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public final void notifyDataSetChanged() {
        if (onDataSetChanged != null) onDataSetChanged.run();
    }
}
