/*
 * Shows a paged, searchable list of organization members fetched through HttpUtils.organmemberGet,
 * with pull-to-refresh and load-more. onCreate reads the extras, initView wires the views and the
 * drag listener, and loadData sends the request. Its callback fills allList, the one list shared
 * by the loader and the adapter, and then switches the empty, content and load-more states. When
 * the "show" extra is true, rows carry checkboxes and tvEnter returns the checked members as the
 * result. Otherwise a tap opens an order screen. A long press offers deletion.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentManagerActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<UserBean, BaseHolder> adapter;
    /**
     * Page number sent as currentpage; search, clear, pull-down and returning results reset it to
     * 1, and load-more increments it before requesting.
     */
    private int page = 1;
    /**
     * Used both as the requested maxresult and as the full-page threshold that decides whether
     * more pages may exist.
     */
    private int pageSize = 15;
    /**
     * Members to hide from the list; onCreate replaces this with the extra, which may be null.
     */
    private List<UserBean> existList = new ArrayList<>();

    /**
     * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps seeing the same list object.
     */
    private List<UserBean> allList = new ArrayList<>();
    private boolean show=false;
    SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Starts this screen for a result under the caller's request code; the list is cast to
     * Serializable, so a list type that doesn't implement it fails here with ClassCastException.
     */
    public static void comeIn(Activity context,Boolean show,int code,List<UserBean> existList){
        Intent intent=new Intent(context,StudentManagerActivity.class);
        //是否可选
        intent.putExtra("show",show);
        intent.putExtra("existList",(Serializable)existList);
        context.startActivityForResult(intent,code);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show and existList are read before initView and loadData, which both depend on them.
        show=getIntent().getBooleanExtra("show",false);
        existList=(List<UserBean>)getIntent().getSerializableExtra("existList");
        setContentView(R.layout.activity_student_manager);
        initView();
        loadData();
    }

    private void initView() {
        TextView tvEnter=findViewById(R.id.tvEnter);
        tvEnter.setVisibility(show?View.VISIBLE:View.GONE);
        tvEnter.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyActivity();
            }
        });
        findViewById(R.id.tv_add_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(StudentAddActivity.class,996);
            }
        });

        ivClear = findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        // Assigned here by findViewById; loadData reads this field, so initView must run before
        // the first loadData.
        etKetword = findViewById(R.id.et_ketword);
        etKetword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置键盘搜索按钮
        etKetword.setInputType(EditorInfo.TYPE_CLASS_TEXT);    //设置输入类型
        etKetword.addTextChangedListener(this);
        etKetword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search restarts at page 1 so the results replace the list instead of being
                    // appended.
                    page = 1;
                    loadData();
                    hideSoftInput();
                    return true;
                }
                return false;
            }

        });


        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout view) {
                // Pulling up fetches the next page, which is appended because only page 1 clears
                // allList.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout view) {
                page = 1;
                loadData();
            }
        });

    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("key", etKetword.getText().toString().trim());
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.organmemberGet(map, new BaseEntityOb<PagerModel<UserBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<UserBean> data, String msg) {
                // Only page 1 clears the list; for example, with two full pages loaded, allList
                // holds 30 members.
                if (page == 1) allList.clear();
                //装填数据
                List<UserBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                //自动设置是否可以加载更多
                if (resultlist != null && resultlist.size() >= pageSize)
                    proxyLayout.setCanLoadMore(true);
                else proxyLayout.setCanLoadMore(false);
                //防止空白转动
                if (allList.isEmpty()) proxyLayout.showEmptyView();
                else proxyLayout.showContentView();
                //完成加载
                proxyLayout.dragFinish();
            }
        });

    }

    private void initAdapter(List<UserBean> data) {
        if (data!=null) {
            // When existList has entries, each fetched member for which existList.contains is true
            // is skipped, so already chosen members are not offered again.
            if (existList!=null&&existList.size()>0){
                for (UserBean userBean:data) {
                    if (existList.contains(userBean))continue;
                    allList.add(userBean);
                }
            }else {
                allList.addAll(data);
            }
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            (adapter = new BaseAdapter<UserBean, BaseHolder>(R.layout.item_layout_student, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    UserBean item = allList.get(position);
                    ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
                    TextView nickname = ((TextView) helper.getView(R.id.tv_realname));
                    TextView tv_levelDesc = ((TextView) helper.getView(R.id.tv_levelDesc));
                    TextView tv_clazz = ((TextView) helper.getView(R.id.tv_clazz));
                    TextView tv_clazz_total = ((TextView) helper.getView(R.id.tv_clazz_total));
                    TextView tv_id = ((TextView) helper.getView(R.id.tv_id));
                    CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_check);
                    // The listener is replaced before setChecked below, so on a recycled row the
                    // new listener writes this row's own item, and no stale listener changes the
                    // previous item's flag.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked){
                                item.selected=true;
                            }else {
                                item.selected=false;
                            }
                        }
                    });
                    // Checkboxes appear only in selection mode, while the selected flag is still
                    // kept on each UserBean.
                    checkBox.setVisibility(show?View.VISIBLE:View.GONE);
                    checkBox.setChecked(item.selected);
                    nickname.setText(item.realname);
                    tv_levelDesc.setText(item.gradeDesc);
                    tv_clazz.setText(String.valueOf(item.lastClazz));
                    tv_clazz_total.setText(String.valueOf(item.studyNum));
                    tv_id.setText("ID"+item.uid);
                    ImageLoader.getInstance().loadHead(activity, item.imgPath, iv_head);
                }
            }).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                   if (show){
                       // In selection mode a row tap flips the item's flag and mirrors it on the
                       // checkbox; the checkbox listener then writes back the same value.
                       allList.get(position).selected=!allList.get(position).selected;
                       CheckBox checkBox=view.findViewById(R.id.cb_check);
                       checkBox.setChecked(allList.get(position).selected);
                   }else {
                       // Outside selection mode the member is passed to the order screen under
                       // request 996, and a RESULT_OK from it also closes this screen in
                       // onActivityResult.
                       Intent intent=new Intent(activity,MainTabServiceOrderActivity.class);
                       intent.putExtra("student",(Serializable)allList.get(position));
                       jump2Activity(intent,996);
                   }

                }
            });
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, final int position) {
                    UserBean userBean = allList.get(position);
                    // The dialog has a single entry, so any choice triggers deletion of the
                    // pressed member.
                    ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"删除"}, new ItemsDialog.ItemChooseListener() {

                        @Override
                        public void choose(ItemsDialog dialog, int pos) {

                            dialog.dismiss();
                            HttpUtils.organmemberDel(UserInfo.getUserInfo().uid, userBean.uid, new BaseEntityOb<String>() {
                                @Override
                                public void onDataDeal(boolean isSuccess, String data, String msg) {
                                    // On success the row at the long-pressed position is removed
                                    // through the adapter; on failure the server's message is
                                    // shown.
                                    if (isSuccess)
                                        adapter.removeData(position);
                                    else {
                                        showToast(msg);
                                    }
                                }
                            });


                        }
                    }
                    );
                    itemsDialog.show();
                }

            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text also hides the clear icon through afterTextChanged; the list
                // is then reloaded from page 1 with an empty key.
                etKetword.setText(null);
                page = 1;
                loadData();
                break;
            case R.id.tvEnter:
                Intent intent=new Intent();
                List<UserBean> selectStudents =new ArrayList<>();
                // Only members currently loaded in allList are checked, so the result holds the
                // selected ones from the pages fetched so far.
                for (UserBean userBean:allList){
                    if (userBean.selected) {
                        selectStudents.add(userBean);
                        System.out.println(userBean.realname);
                    }
                }
                // Returned under the same "student" key used when opening the order screen, but
                // here as a list.
                intent.putExtra("student",(Serializable) selectStudents);
                setResult(Activity.RESULT_OK,intent);
                destroyActivity();
                break;
        }

    }

    @BindView(R.id.et_ketword)
    EditText etKetword;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is shown only while the keyword box holds text.
        if (TextUtils.isEmpty(s)) ivClear.setVisibility(View.GONE);
        else ivClear.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning child screen, such as the add-student or order screen, triggers a reload
        // from page 1. When the child used request 996 and returned RESULT_OK, this screen is
        // closed as well.
        page = 1;
        loadData();
        if (resultCode== Activity.RESULT_OK && requestCode==996){
            destroyActivity();
        }
    }
}
