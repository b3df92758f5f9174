/*
 * Pager fragment that shows a list of AnchorServiceBean items passed in through its arguments,
 * starting at a given index. newInstance packs the list, the start index and the single flag into
 * the Bundle. onViewCreated calls initView and then reads them back through loadMeadiaList. Only
 * the non-single path loads data; when single is true, nothing is handed to the pager.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.AnchorServiceBean;

import java.util.ArrayList;

public class CommonAnchorFragment extends BaseAnchorFragment {
    public static CommonAnchorFragment newInstance(ArrayList<AnchorServiceBean> mediaList, int position, boolean single) {
        CommonAnchorFragment mCommonVideoFragment = new CommonAnchorFragment();

        Bundle args = new Bundle();
        // The list must stay Serializable, because loadMeadiaList casts it back to ArrayList.
        args.putSerializable("data", mediaList);
        args.putInt("index", position);
        args.putBoolean("single", single);
        mCommonVideoFragment.setArguments(args);
        return mCommonVideoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View mContentView = inflater.inflate(R.layout.fragment_common_video, null);


        return mContentView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Cleared before loading, so paging for more items stays off for this fragment.
        hasMore = false;//单个视频不适合上拉加载更多
        loadMeadiaList();
    }

    /*********************************
     * init View
     ********************************************/

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /*********************************
     * load data
     ********************************************/

    @Override
    protected void loadMeadiaList() {
        ArrayList<AnchorServiceBean> data = (ArrayList<AnchorServiceBean>) getArguments().getSerializable("data");
        boolean isSingle = getArguments().getBoolean("single", false);
        if (!isSingle) {
            // Stored before the list is handed to resetVideoPager; for example, index 3 refers to
            // the fourth entry.
            mCurrentPosition = getArguments().getInt("index");
            if (data != null) {
                preload = false;
                resetVideoPager(data);
            }

        }
    }

}
