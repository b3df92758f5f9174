/*
 * Turns each BaseEntity reply into one call of the abstract three-argument onDataDeal, with a
 * success flag, the payload and a message that is never empty; when given an activity, it also
 * registers each subscription's Disposable with that activity.
 */
package com.ixvinex.douyingyin.api;

import android.text.TextUtils;

import com.ralviria.common.api.BaseOb;
import com.ixvinex.douyingyin.activity.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseEntityOb<T> extends BaseOb<BaseEntity<T>> {
    private WeakReference<BaseActivity> activityWeakReference;

    public BaseEntityOb() {
    }

    public BaseEntityOb(BaseActivity baseActivity) {
        // Held weakly, so this field does not keep the activity reachable while a request is
        // pending; the no-argument constructor leaves it null, and then no Disposable is
        // registered.
        activityWeakReference = new WeakReference<>(baseActivity);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (activityWeakReference != null) {
            BaseActivity baseActivity = activityWeakReference.get();
            if (baseActivity != null)
                baseActivity.addDisposable(d);
        }
    }

    @Override
    public void onDataDeal(BaseEntity<T> entity) {
        if (entity == null) {
            //没有数据
            onDataDeal(false, null, "网络或服务器错误");
            return;
        }
        String msg = entity.msg;
        // Only 10000 counts as success; in every branch a null or empty msg is replaced by a
        // default message.
        if (entity.code == 10000) {
            //成功
            if (TextUtils.isEmpty(msg))
                msg = "请求成功";
            onDataDeal(true, entity.obj, msg);
        } else if (entity.code == -1) {
            //失败
            if (TextUtils.isEmpty(msg))
                msg = "请求失败";
            onDataDeal(false, entity.obj, msg);
        } else if (entity.code == -2) {
            //-2用户信息验证不通过
            if (TextUtils.isEmpty(msg))
                msg = "用户信息验证不通过";
            onDataDeal(false, entity.obj, msg);
        } else {
            //请求失败
            if (TextUtils.isEmpty(msg))
                msg = "请求出现错误";
            // Unknown codes drop the payload. For example, code 500 with an empty msg becomes
            // onDataDeal(false, null, "请求出现错误"), while -1 and -2 still pass entity.obj.
            onDataDeal(false, null, msg);
        }
    }

    /**
     * 返回把封装好的数据
     *
     * @param success 是否是可用数据（只有code=10000时为true）
     * @param data    当前数据
     * @param msg     返回提示
     */
    public abstract void onDataDeal(boolean success, T data, String msg);

}
