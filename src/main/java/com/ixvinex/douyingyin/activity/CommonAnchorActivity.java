/*
 * Hosts CommonAnchorFragment full screen, with no header bar. The comeIn overloads pack a list of
 * AnchorServiceBean, a start index and sometimes a single flag into the intent, then start for a
 * result with request code 996. onCreate inflates the layout and wires the back button to finish.
 * It then adds a fragment built from those same extras into R.id.root.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.BaseFragment;
import com.ixvinex.douyingyin.fragment.CommonAnchorFragment;
import com.ixvinex.douyingyin.model.AnchorServiceBean;

import java.util.ArrayList;

public class CommonAnchorActivity extends BaseActivity {

    private CommonAnchorFragment mFragment;

    /**
     * Wraps one item in a list with index 0 and sets single to true. Only this overload passes
     * that flag.
     */
    public static void comeIn(BaseActivity mContext, AnchorServiceBean itemVideo) {
        ArrayList<AnchorServiceBean> list = new ArrayList<>();
        list.add(itemVideo);
        Intent intent = new Intent(mContext, CommonAnchorActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("index", 0);
        intent.putExtra("title", "");
        intent.putExtra("single", true);
        mContext.startActivityForResult(intent, 996);
    }

    /**
     * Starts from a fragment so the result returns to that fragment. No single extra is set, so
     * initView reads it as false.
     */
    public static void comeIn(BaseFragment mContext, ArrayList<AnchorServiceBean> data, int index) {
        Intent intent = new Intent(mContext.activity, CommonAnchorActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("index", index);
        intent.putExtra("title", "");
        mContext.startActivityForResult(intent, 996);
    }

    public static void comeIn(BaseActivity mContext, ArrayList<AnchorServiceBean> data, int index) {
        Intent intent = new Intent(mContext, CommonAnchorActivity.class);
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
     * Returning true tells BaseActivity that this screen hosts a fragment.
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
        // An unchecked cast from the Serializable extra. It works because every comeIn overload
        // puts an ArrayList under "data".
        ArrayList<AnchorServiceBean> data = (ArrayList<AnchorServiceBean>) getIntent().getSerializableExtra("data");
        // Missing extras fall back to index 0 and single false.
        int index = getIntent().getIntExtra("index", 0);
        boolean single = getIntent().getBooleanExtra("single", false);
        mFragment = CommonAnchorFragment.newInstance(data, index, single);
        ft.add(R.id.root, mFragment);
        // commitAllowingStateLoss does not throw when the activity's state was already saved, at
        // the cost of possibly losing this add across a restore.
        ft.commitAllowingStateLoss();
    }
}
