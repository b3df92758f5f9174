package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.emoji.EmoJiUtils;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ralviria.hx.utils.EaseCommonUtils;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation list from the IM SDK, newest first, refreshed on resume, on pull, and whenever the
 * message listener fires.
 */
public class ChatListActivity extends BaseActivity {


    private SwipeRecyclerView swipeRecyclerView;
    private ProxyLayout<View> proxyLayout;
    private List<EMConversation> allList = new ArrayList<>();
    private BaseAdapter<EMConversation, BaseHolder> adapter;
    private EmoJiUtils faceUtils = EmoJiUtils.getInstance(DouYingApp.getInstance().getApplication());


    private MainActivity.IMChatDeleteOrReadListener imChatDeleteOrReadListener;

    private MainActivity.DotListener dotListener;
    /**
     * Received, command and recalled messages each reload the whole list; read, delivered and
     * changed events are ignored.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            showLog("onMessageReceived");
            showLog(messages);
            // The SDK calls this listener off the main thread; loadData moves the list update back
            // to the main thread itself.
            loadData();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            showLog("onCmdMessageReceived");
            loadData();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            showLog("onMessageRecalled");
            loadData();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }
    };

    /**
     * Only the right-side swipe menu, which holds the single delete item, leads to the delete
     * dialog.
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            // The return value is unused; the position comes from the callback argument instead.
            menuBridge.getPosition();
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                // The position must still match allList; a reload between the swipe and the tap
                // could shift it.
                EMConversation emConversation = allList.get(position);
                showDeleteDialog(emConversation, position);
            }
        }
    };

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // Delete button is 60dp wide and matches the row height.
            int width = AndroidUtil.dip2px(60);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(activity).setWidth(width)
                    .setBackgroundColor(Color.parseColor("#e23535")).setText("删除")
                    .setTextColor(Color.parseColor("#ffffff")).setTextSize(16)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        getHeadBar().setTitle("消息");

        initView();

        // The listener is registered once here and removed in onDestroy; both are needed so the
        // SDK does not keep calling into a destroyed activity.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        loadData();
    }

    /**
     * Builds the list on an io thread and delivers it on the main thread. Each call replaces
     * allList completely, so overlapping reloads cannot add rows twice.
     */
    private void loadData() {
        Observable.create(new ObservableOnSubscribe<List<EMConversation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EMConversation>> e) throws Exception {

                List<EMConversation> emConversations = loadConversationList();
                e.onNext(emConversations);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EMConversation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<EMConversation> value) {
                        // The empty view is shown, but the adapter is still updated so that old
                        // rows are cleared.
                        if (value.isEmpty()) {
                            proxyLayout.showEmptyView();
                        } else {
                            proxyLayout.showContentView();
                        }
                        initAdapter(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The pull gesture is finished on both error and completion, so the
                        // refresh indicator never stays open.
                        proxyLayout.dragFinish();
                    }

                    @Override
                    public void onComplete() {
                        proxyLayout.dragFinish();
                    }
                });

    }


    private void initView() {
        View rootLayout = findViewById(R.id.rootLayout);

        // The proxy wraps the whole root layout so the pull gesture and the empty view cover the
        // list.
        proxyLayout = new ProxyLayout<>(activity, rootLayout);
        proxyLayout.setCanRefresh(true);
        // Pulling in either direction reloads everything, because the conversation list is read
        // locally and has no pages.
        PullToRefreshLayout.DragListener dragListener = new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                loadData();
            }
        };
        proxyLayout.setDragListener(dragListener);

        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.recycler);
        swipeRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        swipeRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        swipeRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        swipeRecyclerView.setLayoutManager(layoutManager);
        swipeRecyclerView.addItemDecoration(new HLineDivider(getResources().getColor(R.color.gray_EEEEEE), 0.6f));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every return to the screen, including the first, so onCreate and onResume
        // both start a load.
        loadData();
    }

    @Override
    public void onDestroy() {
        // The handler's pending posts are also dropped, so a delete finishing after onDestroy does
        // not touch allList.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initAdapter(List<EMConversation> value) {
        // The list is replaced rather than appended, so each load is the full current set.
        allList.clear();
        if (value != null) {
            allList.addAll(value);
        }

        showLog("allList.size()   " + allList.size());

        initAdapter();
    }

    private void initAdapter() {
        // The adapter and its click listener are created once; setOnItemClickListener is chained
        // on the new adapter before it is attached.
        if (adapter == null) {
            (adapter = new BaseAdapter<EMConversation, BaseHolder>(R.layout.item_layout_conversation, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    EMConversation conversation = allList.get(position);
                    TextView name = helper.getView(R.id.name);
                    TextView unreadNum = helper.getView(R.id.num);
                    TextView message = helper.getView(R.id.content);
                    TextView time = helper.getView(R.id.time);
                    ImageView head = helper.getView(R.id.head);

                    String username = conversation.conversationId();
                    // Group and chat-room names come from the local SDK cache and fall back to the
                    // conversation id. One-to-one rows fetch the name and avatar from the server
                    // on every bind.
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        ImageLoader.getInstance().loadHead(activity, R.drawable.common_icon_head, head);
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                        name.setText(group != null ? group.getGroupName() : username);
                    } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                        ImageLoader.getInstance().loadHead(activity, R.drawable.common_icon_head, head);
                        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(username);
                        name.setText((room != null && !TextUtils.isEmpty(room.getName())) ? room.getName() : username);
                    } else {
                        // The request is asynchronous and writes into these views later, so a
                        // recycled row can briefly get another user's name or avatar.
                        loadUserInfoData(username, head, name);
                    }

                    int unreadMsgCount = conversation.getUnreadMsgCount();
                    if (unreadMsgCount > 0) {
                        unreadNum.setText(String.valueOf(unreadMsgCount));
                        // Counts of two digits or more use 10sp text so they still fit the badge;
                        // single digits use 12sp.
                        if (unreadMsgCount > 9) {
                            unreadNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        } else {
                            unreadNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        }
                        unreadNum.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the badge's space so the row layout does not shift.
                        unreadNum.setVisibility(View.INVISIBLE);
                    }

                    // Only conversations with messages reach here, but the check protects
                    // getLastMessage from an empty conversation.
                    if (conversation.getAllMsgCount() != 0) {
                        EMMessage lastMessage = conversation.getLastMessage();

                        String messageDigest = EaseCommonUtils.getMessageDigest(lastMessage);
                        message.setText(faceUtils.getSmiledText(activity, messageDigest), TextView.BufferType.SPANNABLE);

                        time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                    }

                }
            }).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    EMConversation conversation = allList.get(position);
                    toChatWithUser(conversation.conversationId());
                }
            });
            swipeRecyclerView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * load conversation list, newest first
     *
     * @return conversations that have messages
     */
    private List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The lock is on the class, so concurrent loads from several instances read the SDK map
        // one at a time.
        synchronized (ChatListActivity.class) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are left out, so the row binding can rely on a last message.
                if (conversation.getAllMessages().size() != 0) {
                    // The time is captured once so that sorting uses a stable key even if new
                    // messages arrive during the sort.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting fails, the unsorted list is still returned instead of failing the whole load.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }


    /**
     * sort conversations according time stamp of last message
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Sorts by descending time, for example 2000 before 1000. equals() compares the
                // boxed Long values, and equal times return 0.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


    public void setImChatDeleteOrReadListener(MainActivity.IMChatDeleteOrReadListener imChatDeleteOrReadListener) {
        this.imChatDeleteOrReadListener = imChatDeleteOrReadListener;
    }

    private void showDeleteDialog(EMConversation conversation, int position) {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setMsg("您确定要删除该条会话吗？\n(删除后会清空该会话的聊天记录)");
        noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();

                delConversation(conversation, position);


            }
        });

        noticeDialog.show();
    }

    /**
     * The SDK delete, which also removes the stored messages (true), runs on a pool thread; the
     * list change runs back on the main thread through the handler.
     */
    private void delConversation(EMConversation conversation, int position) {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);


                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (imChatDeleteOrReadListener != null) {
                            imChatDeleteOrReadListener.imDeleteOrRead();
                        }

                        // Removes by the position captured when the dialog opened; a reload in
                        // between can remove another row or go out of range.
                        allList.remove(position);

                        initAdapter();

                    }
                });
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 956 marks a return from a screen that may have read or deleted messages, so
        // the listener is told to recount.
        if (requestCode == 956) {
            if (imChatDeleteOrReadListener != null) {
                imChatDeleteOrReadListener.imDeleteOrRead();
            }
        }
    }

    public void setDotListener(MainActivity.DotListener dotListener) {
        this.dotListener = dotListener;
    }


    private UserInfo userInfo;
    private void loadUserInfoData(String userId, ImageView head, TextView name) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", userId);
        // userInfo is a shared field overwritten by every row's response; each callback uses only
        // its own captured views.
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if (isSuccess) {
                    userInfo = data;
                    if (userInfo == null) {
                        return;
                    }

                    ImageLoader.getInstance().loadHead(activity, userInfo.imgPath, head);
                    if (TextUtils.isEmpty(userInfo.nickname)) {
                        // When the nickname is empty, the numeric uid is shown instead.
                        name.setText("" + userInfo.uid);
                    } else {
                        name.setText(userInfo.nickname);
                    }
                }
            }
        });
    }


    /**
     * The target's profile is fetched before the chat opens, so a failed request opens nothing;
     * the chat id comes from the returned uid, not from the conversation id.
     */
    private void toChatWithUser(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", userId);
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if (isSuccess) {
                    String nick = data.nickname;
                    if (TextUtils.isEmpty(nick)) {
                        nick = ""+data.uid;
                    }
                    ChatWithUserActivity.chatWithUser(ChatListActivity.this, ""+data.uid, nick,data.imgPath);
                }
            }
        });
    }
}
