/*
 * Video pager fragment fed either by a list passed through its arguments or by a single video
 * fetched from the server. newInstance stores the list, the start index, the single flag and
 * optionally a preload flag in the Bundle. onViewCreated calls initView and then loadMeadiaList.
 * In single mode, the first item's id is looked up with the current user's uid and the returned
 * video becomes a one-item pager. If that lookup fails, the fragment shows a toast and closes its
 * activity two seconds later. Otherwise the passed list is shown from the given index.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonVideoFragment extends BaseVideoFragment {
    public static CommonVideoFragment newInstance(ArrayList<ItemVideo> mediaList, int position, boolean single) {
        CommonVideoFragment mCommonVideoFragment = new CommonVideoFragment();

        Bundle args = new Bundle();
        args.putSerializable("data", mediaList);
        args.putInt("index", position);
        args.putBoolean("single", single);
        mCommonVideoFragment.setArguments(args);
        return mCommonVideoFragment;
    }

    /**
     * Same as the three-argument factory, but also puts a preload boolean into the arguments.
     */
    public static CommonVideoFragment newInstance(ArrayList<ItemVideo> mediaList, int position, boolean single,boolean preload) {
        CommonVideoFragment mCommonVideoFragment = new CommonVideoFragment();

        Bundle args = new Bundle();
        args.putSerializable("data", mediaList);
        args.putInt("index", position);
        args.putBoolean("single", single);
        args.putBoolean("preload", preload);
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
        ArrayList<ItemVideo> data = (ArrayList<ItemVideo>) getArguments().getSerializable("data");
        boolean isSingle = getArguments().getBoolean("single", false);
        if (isSingle) {//单个视频
            // Single mode requires a non-null list with at least one item, because only
            // data.get(0).id is used and the rest of the list is ignored.
            HttpUtils.getMediaInfo(data.get(0).id, UserInfo.getUserInfo().uid, new BaseEntityOb<ItemVideo>() {
                /*******************下面两个方法有且只有其中一个被执行***********************************/
                @Override
                public void onDataDeal(boolean isSucess, ItemVideo videoBean, String errorMsg) {
                    // A failed request and a null video are both treated as failure.
                    if (isSucess && videoBean != null) {
                        List<ItemVideo> temp = new ArrayList<>();
                        temp.add(videoBean);
                        resetVideoPager(temp);
                    } else {
                        showToast("视频已删除或下架");
                        // destroyActivity runs 2000 ms later, so the toast is on screen before the
                        // activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                destroyActivity();

                            }
                        }, 2000);
                    }
                }
            });

        } else {
            mCurrentPosition = getArguments().getInt("index");
            if (data != null) {
                // In list mode, preload is switched off before the list is handed to the pager.
                preload = false;
                resetVideoPager(data);
            }

        }
    }

}
