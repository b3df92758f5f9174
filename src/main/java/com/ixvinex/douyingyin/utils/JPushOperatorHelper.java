/*
 * Wraps JPush alias binding and the parsing of custom push message extras. A lazily created
 * singleton keeps the application context, taken from DouYingApp when init has not been called. It
 * also keeps a counter that gives every alias request a new sequence number, which JPush reports
 * back in onAliasOperatorResult. onReceive turns the JSON extras into a pair made of a category
 * key and an id string.
 */
package com.ixvinex.douyingyin.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.ParamsUtil;
import com.ixvinex.douyingyin.DouYingApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 类描述：极光推送 alias help 类
 */
public class JPushOperatorHelper {

    private static JPushOperatorHelper mInstance;

    public static JPushOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (JPushOperatorHelper.class) {
                if (mInstance == null) {
                    // The second check inside the class lock stops two threads that both saw null
                    // from creating two instances.
                    mInstance = new JPushOperatorHelper();
                    return mInstance;
                }
            }
        }
        return mInstance;
    }

    private JPushOperatorHelper() {
    }

    private Context context;
    public AtomicInteger atomicInteger = new AtomicInteger();

    /**
     * The application context is kept rather than the given one; a null argument leaves the
     * earlier value in place.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }


    /**
     * 绑定别名
     *
     * @param alias
     */
    public void bindAlias(String alias) {
        if (context == null) {
            // Falls back to the app's Application, so alias calls work even if init was never
            // called.
            init(DouYingApp.getInstance().getApplication());
        }
        // getAndIncrement gives this request the current value, starting at 0, and advances the
        // counter, so every call gets a distinct sequence.
        JPushInterface.setAlias(context, atomicInteger.getAndIncrement(), alias);
    }


    /**
     * 删除别名
     */
    public void removeBindAlias() {
        if (context == null) {
            init(DouYingApp.getInstance().getApplication());
        }
        // Shares the counter with bindAlias, so bind and delete requests never reuse a sequence
        // number.
        JPushInterface.deleteAlias(context, atomicInteger.getAndIncrement());
    }

    /**
     * 设置绑定别名回调
     *
     * @param context
     * @param jPushMessage
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        int errorCode = jPushMessage.getErrorCode();
        String alias = jPushMessage.getAlias();
        // Only logs the sequence, error code and alias; nothing is retried or stored.
        LogTool.e("action - onAliasOperatorResult, sequence:" + sequence + ", errorCode:" + errorCode + ",alias:" + alias);
    }



    /**
     * 收到自定义消息时的处理
     *
     * @param extras
     */
    public ParamsUtil.ParamsTwo<String, String> onReceive(String extras) {
        // Null or empty extras give null.
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        /**
         * 判断消息类型
         */
        JSONObject jsonObject;
        String type = "";
        String id = "";
        // Used when the type is present but matches no branch: for example, type "OTHER" gives the
        // pair ("common", "").
        String key_type = "common";
        try {
            jsonObject = new JSONObject(extras);
            // optString returns an empty string for an absent key, so type and every id read below
            // are never null.
            type = jsonObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                // A missing or empty type gives null, not the "common" pair.
                return null;
            }
            if (TextUtils.equals("MESSAGE_PRAISE", type)) {// 点赞
                String mid = jsonObject.optString("mid");
                String uid = jsonObject.optString("uid");
                key_type = "Key_PRAISE";
                // With a uid, the id is mid and uid joined by one space, so mid "12" and uid "34"
                // give "12 34"; without a uid, it is mid alone.
                if (!TextUtils.isEmpty(uid))
                    id = mid + " " + uid;
                else
                    id = mid;
            } else if (TextUtils.equals("MESSAGE_FANS", type)) {// 粉丝
                String uid = jsonObject.optString("uid");
                key_type = "Key_FANS";
                id = uid;
            } else if (TextUtils.equals("MESSAGE_COMMENT", type)) {// 评论
                String commentId = jsonObject.optString("commentId");
                key_type = "Key_COMMENT";
                id = commentId;
            } else if (TextUtils.equals("MESSAGE_CALL", type)) {// 艾特
                // Mentions are read from commentId just like comments, but they are tagged
                // Key_CALL.
                String commentId = jsonObject.optString("commentId");
                key_type = "Key_CALL";
                id = commentId;
            } else if (TextUtils.equals("MESSAGE_GIFT", type)) {// 礼物
                String giftLogId = jsonObject.optString("giftLogId");
                key_type = "Key_GIFT";
                id = giftLogId;
            } else if (TextUtils.equals("MESSAGE_SYSTEM", type)) {// 系统消息
                String newId = jsonObject.optString("newId");
                key_type = "Key_SYSTEM";
                id = newId;
            } else if (TextUtils.equals("FOLLOW", type)) {// 关注
                String mid = jsonObject.optString("mid");
                key_type = "Key_FOLLOW";
                id = mid;
            }
            // The category key is passed first and the id second.
            return ParamsUtil.getInstance().create(key_type, id);
        } catch (Exception e) {
            // Malformed JSON ends up here, and the method returns null after logging.
            e.printStackTrace();
        }
        return null;
    }


}
