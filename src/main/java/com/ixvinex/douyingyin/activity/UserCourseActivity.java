/*
 * Shows a paged list of course entries for the user id passed in the launch intent, with that
 * user's nickname and avatar above it. onCreate reads the extras and wires the RecyclerView into a
 * ProxyLayout, whose pull gestures change the page and call loadData; it then loads page 1.
 * loadData and its callback share page, pageSize and allList. The callback rebuilds the adapter
 * over allList and switches between the content, empty and error views. popFilter opens a grade
 * filter dialog; if no config is held yet it fetches one through loadConfig, which calls popFilter
 * again once the config is stored.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.UserCourseAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.GrageDialog;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.popmenu.AnchorLevel;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.popmenu.TeachModel;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCourseActivity extends BaseActivity {

    /**
     * Wraps productView and supplies pull-to-refresh, load-more and the content, empty and error
     * states.
     */
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * 1-based page index sent as currentpage; a pull-down resets it to 1 and a pull-up increments
     * it.
     */
    private int page = 1;
    /**
     * Items requested per page; a reply with fewer than this many items turns load-more off.
     */
    private int pageSize = 15;
    protected RecyclerView productView;
    /**
     * Holds every page loaded since the last page-1 request; the adapter is built over this list.
     */
    private List<TeacherClazzBean> allList = new ArrayList<>();
    private int uid;
    private String nickname = "";
    private String modelname ="";
    private String imgPath = "";
    /**
     * Set by the filter dialog callbacks in popFilter; a "-1" level from the dialog is stored as
     * an empty string.
     */
    public String anchorLevel = "";

    public String anchorModel = "";
    /**
     * Stays null until loadConfig succeeds; popFilter uses that null to decide whether to fetch
     * first.
     */
    private GradeConfigBean gradeConfigBean;
    private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean gradeSelected;
    /**
     * Option lists handed to the filter dialog; setAnchorLevel and setTeachModel fill them in
     * onCreate.
     */
    private CommonList anchorLevelList=new CommonList(true);
    private CommonList teachModelList=new CommonList(true);



    /**
     * Only uid, nickname and imgPath go into the intent; the other parameters are not passed on.
     */
    public static void comeIn(Activity context, int uid, String type, String labelId, String levelId, String nickname, String imgPath) {
        Intent intent = new Intent(context, UserCourseActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("imgPath", imgPath);
        context.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both option lists are built before the layout exists; setTeachModel reads string
        // resources, which are available once super.onCreate has run.
        setAnchorLevel();
        setTeachModel();
        setContentView(R.layout.activity_user_course);
        // The title comes from the signed-in user's profile, while the header below shows the
        // nickname from the intent.
        getHeadBar().setTitle(UserInfo.getUserInfo().nickname);
        // A missing uid extra falls back to 0, and that value is then sent as the uid of every
        // request.
        uid = getIntent().getIntExtra("uid", 0);
        nickname = getIntent().getStringExtra("nickname");
        imgPath = getIntent().getStringExtra("imgPath");
        // initview must run before loadData, because the response callback uses productView and
        // proxyLayout.
        initview();
        loadData();
    }
    /**
     * With no config, this call only starts loadConfig. A successful fetch stores the config and
     * calls back here, and that second call builds and shows the dialog. If the config request
     * fails, no dialog appears.
     */
    private void popFilter() {
        if (null==gradeConfigBean){
            loadConfig();
        }else {
            final GrageDialog gradeDialog= new GrageDialog(activity, gradeConfigBean,anchorLevelList,teachModelList);
            gradeDialog.setCancelable(true);
            gradeDialog.setOnClickListener(new GrageDialog.ClickListener() {
                @Override
                public void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean grade) {
                    if (null != grade)
                        gradeSelected = grade;
                }

                @Override
                public void enterLevel(String level) {
                    // A level of "-1" is stored as an empty string; any other value is kept as
                    // given.
                    String str=level.equals("-1")?"":level;
                    anchorLevel = str;
                }

                @Override
                public void enterModel(String model) {
                    // "0" and "1" pick a class-type label for the title, and "-1" clears the model
                    // and labels it 全部. Any other value is stored unchanged and keeps the previous
                    // label.
                    switch (model){
                        case "0":
                            modelname =getString(R.string.one2one_class);
                            break;
                        case "1":
                            modelname =getString(R.string.small_class);
                            break;
                        case "-1":
                            model = "";
                            modelname ="全部";
                            break;
                    }
                    anchorModel = model;
                }

                @Override
                public void dialogConfirm() {
                    // The title becomes the user's nickname, a space, then the chosen label, e.g.
                    // "<nickname> 全部"; before any model choice the label is empty.
                    getHeadBar().setTitle(UserInfo.getUserInfo().nickname+" "+modelname);
                    // loadData runs with the current page value and the same request fields as
                    // before.
                    loadData();
                    gradeDialog.dismiss();
                }
            });
            gradeDialog.show();
        }
    }

    private void initview() {
        TextView tv_nickname=findViewById(R.id.tv_nickname);
        tv_nickname.setText(nickname);
        ImageView iv_head=findViewById(R.id.iv_head);
        ImageLoader.getInstance().loadHead(activity,imgPath,iv_head);

        productView = findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(this));
        // 5dp spacing between items, converted to pixels for the device density.
        productView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 5)));
        productView.setNestedScrollingEnabled(false);

        proxyLayout = new ProxyLayout<>(activity, productView);
        // Enabled up front; loadData's callback turns it off when a page comes back short.
        proxyLayout.setCanLoadMore(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // The next page is appended to allList, because only page 1 clears it.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the next response clear allList before adding items.
                page = 1;
                loadData();

            }
        });
    }

    private void loadData() {

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // contentType is always sent as 0.
        map.put("contentType", 0);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.courselistmx(map, new BaseEntityOb<PagerModel<TeacherClazzBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the error view is shown here; the list and the page counter are left as
                // they were.
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<TeacherClazzBean> data, String message) {

                // Page 1 clears the list even when the request then fails, so a failed refresh
                // ends on the empty view.
                if (page == 1){
                    allList.clear();
                }
                if (success && data != null) {
                    allList.addAll(data.resultlist);
                    // Each successful page sets a new adapter over the whole accumulated list.
                    productView.setAdapter(new UserCourseAdapter(activity, allList));
                }
                // With pageSize 15, a page of 15 items keeps load-more on, while 14 items or no
                // list turns it off.
                if (data!=null && data.resultlist!=null && data.resultlist.size()>=pageSize){
                    proxyLayout.setCanLoadMore(true);
                }else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else {
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture whichever view was chosen.
                proxyLayout.dragFinish();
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
            public void onDataDeal(boolean success, GradeConfigBean result, String message) {
                if (success && result != null) {
                    gradeConfigBean = result;
                    // A made-up 全部 entry with id 0 is put at the front of the first edu group's
                    // level list, so the dialog offers it as the first grade. The local name
                    // allList shadows the field of the same name.
                    GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean allList = new GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean();
                    allList.id = 0;
                    allList.name = "全部";
                    gradeConfigBean.edu.get(0).anchorServiceLabelLevelList.add(0,allList);
                    // gradeConfigBean is now set, so this call opens the dialog instead of
                    // fetching again.
                    popFilter();
                }
            }
        });
    }


    /**
     * Three teacher levels, with -1 as the catch-all entry and the only one created with a true
     * flag.
     */
    private void setAnchorLevel(){
        anchorLevelList.clear();
        anchorLevelList.add(new AnchorLevel(-1,"全部老师",true));
        anchorLevelList.add(new AnchorLevel(0,"普通老师",false));
        anchorLevelList.add(new AnchorLevel(1,"金牌老师",false));
    }

    /**
     * Same shape for teaching mode: -1 for 全部, flagged true, then 0 and 1 for the two class types,
     * matching the codes handled in enterModel.
     */
    private void setTeachModel(){
        teachModelList.clear();
        teachModelList.add(new TeachModel(-1,"全部",true));
        teachModelList.add(new TeachModel(0,getString(R.string.one2one_class),false));
        teachModelList.add(new TeachModel(1,getString(R.string.small_class),false));
    }

}
