/*
 * Shows the current user's own service entries as a paged, pull-to-refresh list, with buttons on
 * each row to hide or open an entry, edit it, or delete it. On creation it adds an icon to the
 * head bar, sets up the list container and then fetches the grade configuration. The first page
 * loads only after that configuration arrives, because each row looks up its category name in it.
 * Each page of results is added to one shared list that a single adapter renders. Deleting an
 * entry, switching its state or coming back from the edit screen resets to page 1 and reloads.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.MyServiceBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceListActivity extends BaseActivity {

    private RecyclerView recycler;
    /**
     * Wraps the recycler and supplies pull-to-refresh, load-more, the empty view and the content
     * view.
     */
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<MyServiceBean, BaseHolder> adapter;
    /**
     * A 1-based page index sent as currentpage: pulling up adds one to it, and any refresh sets it
     * back to 1.
     */
    private int page = 1;
    /**
     * Sent as maxresult; a page that returns at least this many rows turns load-more on, so 18
     * rows enable it and 17 rows disable it.
     */
    private int pageSize = 18;
    /**
     * The adapter is built on this same list object, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private List<MyServiceBean> allList = new ArrayList<>();
    /**
     * Set in the config callback before the first loadData, and read by every row's convert call
     * to look up category names.
     */
    private GradeConfigBean gradeConfigBean;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    private ImageView iv_auto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("已发布教学");
        iv_auto = new ImageView(activity);
        iv_auto.setImageResource(R.drawable.icon_anchor_autotalk);
        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(AnchorcallSettingActivity.class);
            }
        });
        // A 20dp square icon with a 15dp end margin, added to the head bar's right container;
        // tapping it opens AnchorcallSettingActivity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 20), DensityUtils.dp2px(activity, 20));
        layoutParams.setMarginEnd(AndroidUtil.dip2px(15));
        iv_auto.setLayoutParams(layoutParams);
        getHeadBar().getLl_rightContainer().addView(iv_auto);
        setContentView(R.layout.activity_service_list);
        // Must run before loadConfig, because the load callbacks use proxyLayout, which initView
        // creates.
        initView();
        loadConfig();
    }

    protected void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout v) {
                // Pulling up loads the next page and adds its rows after the ones already shown.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout v) {
                // Pulling down starts again from the first page; the old rows are cleared only
                // when the response arrives.
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("currentpage", page);
        map.put("maxresult", pageSize);
        HttpUtils.myServicelist(map, new BaseEntityOb<PagerModel<MyServiceBean>>() {

            public void onDataDeal(boolean success, PagerModel<MyServiceBean> model, String message) {
                // The clear happens inside the callback, so the old rows stay on screen until the
                // reply comes; on page 1 a failed reply still clears them and leads to the empty
                // view.
                if (page == 1) {
                    allList.clear();
                }
                // On failure or a null model, data stays null: nothing is added, but the adapter
                // is still refreshed.
                List<MyServiceBean> data = null;
                if (success && model != null) {
                    data = model.resultlist;
                }
                initAdapter(data);
                if (data != null && data.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // Whether to show the empty view depends on the whole list so far, not just this
                // page, so an empty later page keeps the earlier rows.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull animation whatever the outcome, so the layout never stays in its
                // loading state.
                proxyLayout.dragFinish();
            }
        });
    }


    /**
     * Overloaded by parameter type: this version adds rows, the one without arguments binds the
     * list, and the GradeConfigBean version stores the config.
     */
    private void initAdapter(List<MyServiceBean> details) {
        if (details != null) {
            allList.addAll(details);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created once, on the first call; later calls only tell it the shared list
        // has changed.
        if (adapter == null) {
            adapter = new BaseAdapter<MyServiceBean, BaseHolder>(R.layout.item_layout_service_my_list, allList) {

                protected void convert(final BaseHolder helper, int position) {
                    final MyServiceBean item = allList.get(position);
                    TextView tv_btn1 = (TextView) helper.getView(R.id.tv_btn1);
                    TextView tv_btn2 = (TextView) helper.getView(R.id.tv_btn2);
                    TextView tv_btn3 = (TextView) helper.getView(R.id.tv_btn3);
                    TextView tv_title = (TextView) helper.getView(R.id.tv_title);
                    TextView tv_createtime = (TextView) helper.getView(R.id.tv_createtime);
                    TextView tv_proNum = (TextView) helper.getView(R.id.tv_proNum);
                    TextView tv_proName = (TextView) helper.getView(R.id.tv_proName);
                    TextView tv_proRemark = (TextView) helper.getView(R.id.tv_proRemark);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tv_num = (TextView) helper.getView(R.id.tv_num);
                    TextView tv_unit = (TextView) helper.getView(R.id.tv_unit);


                    // Price and unit are made visible only when cusType is 3 and anchorLevel is 1;
                    // this branch never hides them.
                    if (UserInfo.getUserInfo().cusType == 3) {
                        if (UserInfo.getUserInfo().anchorLevel == 1) {
                            tv_proNum.setVisibility(View.VISIBLE);
                            tv_unit.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_createtime.setText(item.createtime);
                    tv_proNum.setText(StringUtils.formatf2i(item.price));

                    // The first edu entry whose id equals productLabelParentLevelId gives "edu
                    // name-label name"; if none matches, tv_proName is left as it was.
                    for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
                        if (eduBean.id == item.productLabelParentLevelId) {
                            tv_proName.setText(eduBean.name + "-" + item.productLabelName);
                            break;
                        }
                    }
                    tv_proRemark.setText(item.remark);
                    // The order count followed by the counter suffix, so 5 shows as "5次".
                    tv_num.setText(item.orderNum + "次");
                    int unit = item.unit;
                    tv_unit.setText("钻石/节课");
                    // State 1 counts as open: the label uses the service_yifabu colour and the
                    // first button offers the opposite action.
                    if (item.state == 1) {
                        tv_title.setText("已开启");
                        tv_title.setTextColor(getResources().getColor(R.color.service_yifabu));
                        tv_btn1.setText("隐藏");
                    } else {
                        tv_title.setText("已隐藏");
                        tv_title.setTextColor(Color.WHITE);
                        tv_btn1.setText("开启");
                    }
                    tvNickName.setText(item.nickname);
                    // Rounded corners of radius 15 with no margin; the same placeholder drawable
                    // is used while loading and on error.
                    ImageLoader.getInstance().load(activity, item.picturePath, ivHead, new RequestOptions()
                            .transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
                            .placeholder(R.drawable.icon_placeholder_video)
                            .error(R.drawable.icon_placeholder_video)
                    );

                    tv_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for confirmation first; on confirm it starts the delete call
                            // and then shows the progress dialog, which the delete callback hides.
                            SelectDialog selectDialog = new SelectDialog(activity);
                            selectDialog.setMsg("删除此服务后，完成次数将会重置","取消","确定");
                            selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                                @Override
                                public void enter(BaseDialog dialog) {
                                    anchordelete(item.id);
                                    dialog.dismiss();
                                    showDialog();
                                }

                                @Override
                                public void cancel(BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            selectDialog.show();

                        }
                    });

                    tv_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the edit screen with request code 996, the code that
                            // onActivityResult checks to reload.
                            ServiceEditActivity.comeIn(activity,item, gradeConfigBean, 996);
                        }
                    });

                    tv_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the progress dialog before the request; the callback hides it
                            // and shows the server message.
                            showDialog();
                            anchorstatus((TextView) v, item.id);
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

    private void anchordelete(long id) {
        HttpUtils.anchordelete(UserInfo.getUserInfo().uid, id, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String data, String msg) {
                // The list reloads from page 1 after every delete reply, whether it succeeded or
                // not.
                hideDialog();
                showToast(msg);
                page = 1;
                loadData();
            }
        });
    }

    private void anchorstatus(final TextView btn, long serviceId) {
        HttpUtils.anchorstatus(UserInfo.getUserInfo().uid, serviceId, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String data, String msg) {
                hideDialog();
                showToast(msg);
                // Unlike delete, the list reloads only when the status change succeeded; a failure
                // just shows the message.
                if (success) {
                    page = 1;
                    loadData();
                }
            }
        });
    }

    private void loadConfig() {
        HttpUtils.getConfigNew(new BaseEntityOb<GradeConfigBean>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, GradeConfigBean model, String message) {
                // If the config request fails, no page is ever requested and the list stays empty
                // until a pull-down.
                if (success && model != null) {
                    initAdapter(model);
                }
            }
        });
    }

    /**
     * Stores the config and starts the first page load; a null argument does nothing.
     */
    private void initAdapter(GradeConfigBean gradeConfigBean) {
        if (gradeConfigBean != null) {
            ServiceListActivity.this.gradeConfigBean = gradeConfigBean;
            loadData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 whenever request code 996 comes back, without checking resultCode or
        // data.
        if (requestCode == 996) {
            page = 1;
            loadData();
        }
    }
}
