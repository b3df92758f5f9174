/*
 * Hosts CommonVideoFragment full screen, with no header bar. The comeIn overloads put a list of
 * ItemVideo, a start index and optionally a single flag into the intent, then start for a result
 * with request code 996. onCreate inflates activity_common_video and wires the back button to
 * finish. It then adds the fragment made from those extras into R.id.root.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.BaseFragment;
import com.ixvinex.douyingyin.fragment.CommonVideoFragment;
import com.ixvinex.douyingyin.model.ItemVideo;

import java.util.ArrayList;

public class CommonVideoActivity extends BaseActivity {

    private CommonVideoFragment mFragment;

    /**
     * Opens just one video: it wraps the item in a list, uses index 0 and sets single to true.
     * CommentActivity opens a video this way.
     */
    public static void comeIn(BaseActivity mContext, ItemVideo itemVideo) {
        ArrayList<ItemVideo> list = new ArrayList<>();
        list.add(itemVideo);
        Intent intent = new Intent(mContext, CommonVideoActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("index", 0);
        intent.putExtra("title", "");
        intent.putExtra("single", true);
        mContext.startActivityForResult(intent, 996);
    }

    /**
     * Starts from a fragment so the 996 result goes back to it. Because single is never put,
     * initView reads false.
     */
    public static void comeIn(BaseFragment mContext, ArrayList<ItemVideo> data, int index) {
        Intent intent = new Intent(mContext.activity, CommonVideoActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        intent.putExtra("title", "");
        mContext.startActivityForResult(intent, 996);
    }

    public static void comeIn(BaseActivity mContext, ArrayList<ItemVideo> data, int index) {
        Intent intent = new Intent(mContext, CommonVideoActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        intent.putExtra("title", "");
        mContext.startActivityForResult(intent, 996);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_video);
        initView();
    }

    /**
     * True signals BaseActivity that the screen contains a fragment.
     */
    @Override
    protected boolean isContainFragment() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The unchecked cast holds because each comeIn stores an ArrayList under "data".
        ArrayList<ItemVideo> data = (ArrayList<ItemVideo>) getIntent().getSerializableExtra("data");
        // Defaults are index 0 and single false when an extra is missing.
        int index = getIntent().getIntExtra("index", 0);
        boolean single = getIntent().getBooleanExtra("single", false);
        mFragment = CommonVideoFragment.newInstance(data, index, single);
        ft.add(R.id.root, mFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, though it
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
