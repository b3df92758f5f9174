/*
 * Shows the address-book contacts as a list of app users, each with a follow toggle. Once
 * READ_CONTACTS is granted, a pooled worker reads the contacts and joins their phone numbers into
 * one comma-separated string kept in phones. The contacts request then sends that string with the
 * current uid, and the result refills allList, which the single adapter reads directly. Pull-down
 * refresh and a return from a user page (request code 996) resend the stored phones without
 * rereading contacts, so load must run first. Following or unfollowing changes the item's follow
 * flag in place and sets the activity result to OK.
 */
package com.ixvinex.douyingyin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.PermissionUtils;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemContact;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactActivity extends BaseActivity{
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;

    /**
     * Backing list shared by reference with the adapter. It is cleared and refilled but never
     * replaced, so the adapter always reads the current rows.
     */
    private List<ItemContact> allList=new ArrayList<>();
    private BaseAdapter<ItemContact,BaseHolder> adapter;
    /**
     * Numbers are joined with commas: contacts 111 and 222 give "111,222". The value is empty when
     * no number was read, and refreshes reuse it unchanged.
     */
    private String phones="";//通讯录联系人号码
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_recycler);
        getHeadBar().setTitle("通讯录");
        initView();
        checkLoad();
    }

    private void initView() {
        recycler= (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false));
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout=new ProxyLayout<>(activity,recycler);
        // Both drag directions start disabled. Refresh is switched on only inside the first
        // response handler, so a pull cannot call loadData before the first load finishes.
        proxyLayout.setCanRefresh(false);
        proxyLayout.setCanLoadMore(false);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                // Refetches the list with the phones already collected and does not read the
                // address book again.
                loadData();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 996 is the request code the avatar click passes to UserInfoActivity.comeIn. resultCode
        // is not checked, so every return with that code reloads the list.
        if(requestCode==996){//从用户主页返回后刷新
            loadData();
        }
    }
    /**
     * Shows the loading view first, then reads contacts off the main thread and calls loadData
     * from that worker.
     */
    private void load(){
        proxyLayout.showLoadingView();
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder=new StringBuilder();
                List<HashMap<String,String>>list= AndroidUtil.readContact(activity);
                if(list!=null){
                    for(int i=0;i<list.size();i++){
                        String phone=list.get(i).get("phone");
                        // Entries whose "phone" fails isNotEmpty are skipped, so no empty segments
                        // appear between commas.
                        if(isNotEmpty(phone)){
                            builder.append(phone).append(",");
                        }
                    }
                }
                // Drops the trailing comma the loop leaves, so "111,222," becomes "111,222". With
                // no usable numbers phones becomes empty, and the request is still sent.
                if(builder.length()>0){
                    phones=builder.substring(0,builder.length()-1);
                }else{
                    phones="";
                }
                loadData();
            }
        });
    }
    /**
     * The handler below runs the same path whether or not the call succeeded.
     */
    private void loadData(){
        Map<String,Object> map=new HashMap<>();
        map.put("phones",phones);
        map.put("uid", UserInfo.getUserInfo().uid);
        KsyHttp.contacts(map, new BaseEntityOb<List<ItemContact>>(activity){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, List<ItemContact> data, String msg) {
                // On failure data may be null. allList then stays empty, which leads to the empty
                // view.
                initAdapter(data);

                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else {
                    proxyLayout.showContentView();
                }
                proxyLayout.setCanRefresh(true);
                proxyLayout.dragFinish();
            }
        });
    }

    private void checkLoad(){
        // Loads at once if the permission is already held. Otherwise it requests the permission
        // and loads only when granted; on refusal it shows a dialog with code 777.
        if(PermissionUtils.isPermissionPass(activity,new String[]{Manifest.permission.READ_CONTACTS})){
            load();
        }else {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean isAllPermissionPass, PermissionUtils.PermissionState... states) {
                    if (isAllPermissionPass) {
                        load();
                    } else {
                        showPermissionDialog(777, "需要读取联系人权限");
                    }
                }
            },Manifest.permission.READ_CONTACTS);
        }
    }
    private void initAdapter(List<ItemContact> data){
        // Refills the existing list instead of assigning a new one, because the adapter was built
        // around this same list object.
        allList.clear();
        if(data!=null){
            allList.addAll(data);
        }
        initAdapter();
    }
    private void initAdapter(){
        // The adapter is created and attached to the RecyclerView only once, on the first
        // response. Later calls only notify a data change.
        if(adapter==null){
            (adapter=new BaseAdapter<ItemContact, BaseHolder>(R.layout.item_layout_contact,allList) {
                @Override
                protected void convert(BaseHolder helper, int pos) {
                    ItemContact item=allList.get(pos);
                    ImageView ivHead=helper.getView(R.id.ivHead);
                    TextView tvNickName=helper.getView(R.id.tvNickName);
                    TextView tvDate=helper.getView(R.id.tvDate);
                    TextView tvState=helper.getView(R.id.tvState);

                    ImageLoader.getInstance().loadHead(activity,item.imgPath,ivHead);
                    // A follow value of 1 means followed: the button reads "已关注" and is
                    // unselected. Any other value shows "关注" in the selected state.
                    if(item.follow==1){
                        tvState.setText("已关注");
                        tvState.setSelected(false);
                    }else{
                        tvState.setText("关注");
                        tvState.setSelected(true);
                    }
                    tvNickName.setText(item.nickname);
                    tvDate.setText("");
                    // Listeners are set again on every bind, so each click acts on the item bound
                    // to this row. It unfollows when follow is 1 and follows otherwise.
                    tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item.follow==1){
                                removeFollow(item,pos);
                            }else {
                                follow(item,pos);
                            }
                        }
                    });
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the user page for a result with code 996, so coming back
                            // reloads the list.
                            UserInfoActivity.comeIn(activity,String.valueOf(item.uid),996);
                        }
                    });
                }
            }).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {

                }
            });

            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void follow(final ItemContact item, final int pos){
        Map<String, Object> map = new HashMap<>();
        // The contact's id goes under uid and the logged-in user's id under fid.
        map.put("uid", item.uid);
        map.put("fid",UserInfo.getUserInfo().uid);
        //加关注
        KsyHttp.follow(map, new BaseEntityOb<Map<String,String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean b, Map<String,String> data, String msg) {
                // The server message is shown whether or not the follow succeeded.
                showToast(msg);
                hideDialog();
                // The item is changed only on success, and then the whole list is redrawn.
                // RESULT_OK lets the opener see that follow state changed.
                if(b){
                    item.follow=1;
                    setResult(Activity.RESULT_OK);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /** 取消关注*/
    private void removeFollow(final ItemContact item, final int pos){
        Map<String, Object> map = new HashMap<>();
        map.put("uid", item.uid);
        map.put("fid",UserInfo.getUserInfo().uid);
        // Sends the same parameters as follow but shows no toast. On success follow is reset to 0,
        // so the button goes back to "关注".
        KsyHttp.removeFollow(map, new BaseEntityOb<Map<String,String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean b, Map<String, String> data, String msg) {
                hideDialog();
                if(b){
                    item.follow=0;
                    setResult(Activity.RESULT_OK);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
