/*
 * Lists the user's lesson credits by fetching normal lessons and then gold lessons into one list,
 * then showing either that list or an empty view. The header bar gets a text link to the purchase
 * history. Each row shows its class model, usage scope and a plain or gold look chosen from type
 * and servicerId. The row's use button either closes the screen with RESULT_OK or loads anchor
 * details and opens CommonAnchorActivity.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.MyClazzBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseActivity extends BaseActivity {
    /**
     * Shared by both fetch callbacks and the adapter, which is built on this same list, so
     * notifyDataSetChanged shows what the callbacks wrote.
     */
    private List<MyClazzBean> allList = new ArrayList<>();
    private TextView tv_manage;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<MyClazzBean, BaseHolder> adapter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycource);
        // Built in code, with a 15 dp end margin, and added to the header bar's right container as
        // the purchase history link.
        tv_manage = new TextView(activity);
        tv_manage.setText("购买记录");
        tv_manage.setTextColor(getResources().getColor(R.color.common_colorWhite));
        tv_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PurchaseHistoryActivity.class);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginEnd(AndroidUtil.dip2px(15.0F));
        tv_manage.setLayoutParams(params);
        getHeadBar().getLl_rightContainer().addView(tv_manage);
        getHeadBar().setTitle("我的课时");
        initView();
        // findNormal chains into findGold, so a single call loads both lists in order.
        findNormal();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        HLineDivider hLineDivider = new HLineDivider();
        recycler.addItemDecoration(hLineDivider);
        // ProxyLayout switches the recycler between the content view and the empty view;
        // pull-to-refresh is turned off.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(false);
    }

    private void findNormal() {
        HttpUtils.findnormal(UserInfo.getUserInfo().uid, new BaseEntityOb<List<MyClazzBean>>() {
            @Override
            public void onDataDeal(boolean success, List<MyClazzBean> result, String msg) {
                if (success && result != null) {
                    // Clearing first means normal lessons replace earlier data; on failure the
                    // list is left as it was.
                    allList.clear();
                    allList.addAll(result);
                }
                // Gold lessons are requested only after normal ones return, so they are appended
                // after them and the empty check sees both.
                findGold();
            }
        });
    }

    private void findGold() {
        HttpUtils.findgold(UserInfo.getUserInfo().uid, new BaseEntityOb<List<MyClazzBean>>() {
            @Override
            public void onDataDeal(boolean success, List<MyClazzBean> result, String msg) {
                // The adapter and the empty or content view are set even when the gold request
                // fails, so normal lessons fetched before still show.
                if (success && result != null) {
                    allList.addAll(result);
                }
                initAdapter();
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter is built and attached once; later calls only refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<MyClazzBean, BaseHolder>(R.layout.item_layout_mycource, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Rows read the shared list by position, so it must not be changed between
                    // notifying and binding.
                    MyClazzBean item = allList.get(position);
                    RelativeLayout rl_root = helper.getView(R.id.rl_root);
                    ImageView iv_jinpai = helper.getView(R.id.iv_jinpai);
                    TextView tv_use = helper.getView(R.id.tv_use);
                    TextView tv_fanwei = helper.getView(R.id.tv_fanwei);
                    TextView tv_model = helper.getView(R.id.tv_model);
                    TextView tv_lastClazz = helper.getView(R.id.tv_lastClazz);
                    tv_lastClazz.setText(String.valueOf(item.lastClazz));
                    // Model 0, 1 and 2 map to the one-to-one, small and large class labels; any
                    // other value shows no label.
                    if (item.model == 0) {
                        tv_model.setText("(" + getString(R.string.one2one_class) + ")");
                    } else if (item.model == 1) {
                        tv_model.setText("(" + getString(R.string.small_class) + ")");
                    } else if (item.model == 2) {
                        tv_model.setText("(" + getString(R.string.large_class) + ")");
                    } else {
                        tv_model.setText("");
                    }


                    // Type 2 is a plain card valid for any subject and grade; other types use
                    // servicerId, where 0 means plain and level-wide, and any other value gets the
                    // gold background and badge naming level, label and servicer.
                    if (item.type == 2) {
                        rl_root.setBackground(getResources().getDrawable(R.drawable.bg_teacher_putong));
                        iv_jinpai.setVisibility(View.INVISIBLE);
                        tv_fanwei.setText("试用范围：全科目任意年级老师");
                    } else {
                        if (item.servicerId == 0) {
                            rl_root.setBackground(getResources().getDrawable(R.drawable.bg_teacher_putong));
                            iv_jinpai.setVisibility(View.INVISIBLE);
                            tv_fanwei.setText("试用范围：所有" + item.levelName + "普通讲师");
                        } else {
                            rl_root.setBackground(getResources().getDrawable(R.drawable.bg_teacher_jinpai));
                            iv_jinpai.setVisibility(View.VISIBLE);
                            tv_fanwei.setText("试用范围：" + item.levelName + "-" + item.labelName + " " + item.servicerName);
                        }
                    }
                    // The listener is set on every bind because rows are recycled, and it captures
                    // this row's item.
                    tv_use.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.servicerId == 0) {
                                // With no servicer the screen closes and returns RESULT_OK with no
                                // data.
                                MyCourseActivity.this.setResult(RESULT_OK);
                                MyCourseActivity.this.destroyActivity();
                            } else {
                                anchorinfo(item);
                            }
                        }
                    });
                }
            };

            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the anchor for the lesson's label, level, servicer and model, and opens
     * CommonAnchorActivity at index 0 of a one-item list with an empty title.
     */
    private void anchorinfo(MyClazzBean item) {
        Map<String, Object> map = new HashMap<>();
        map.put("labelId", item.labelId);
        map.put("levelId", item.levelId);
        map.put("servicerId", item.servicerId);
        map.put("model", item.model);
        HttpUtils.anchorinfo(map, new BaseEntityOb<AnchorServiceBean>() {
            @Override
            public void onDataDeal(boolean success, AnchorServiceBean result, String msg) {
                if (success && result != null) {
                    List<AnchorServiceBean> allList = new ArrayList<>();
                    allList.add(result);
                    Intent intent = new Intent(MyCourseActivity.this.activity, CommonAnchorActivity.class);
                    // The cast to ArrayList selects putExtra's Serializable overload, so
                    // AnchorServiceBean must be serializable for the intent to be delivered.
                    intent.putExtra("data", (ArrayList) allList);
                    intent.putExtra("index", 0);
                    intent.putExtra("title", "");
                    MyCourseActivity.this.activity.startActivity(intent);
                } else {
                    // On failure the server message is shown as a toast and nothing is opened.
                    MyCourseActivity.this.showToast(msg);
                }
            }
        });
    }
}
