package com.ralviria.common.api;

import com.ralviria.common.utils.LogTool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Observer of one request: onStart when it is subscribed, then onDataDeal with the answer, or
 * with null when the request failed.
 */
public abstract class BaseOb<T> implements Observer<T> {

    /**
     * Runs the request on the io scheduler and delivers it to this observer on the main thread.
     */
    public Observable<T> bindObed(Observable<T> observable) {
        // onSubscribe, and so onStart, runs on the calling thread. onNext and onError arrive on
        // the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
        return observable;
    }

    public void onStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onNext(T t) {
        onDataDeal(t);
    }

    @Override
    public void onError(Throwable e) {
        LogTool.e("request failed: " + e);
        // RxJava 2 never passes null through onNext, so a null in onDataDeal always means the
        // request failed.
        onDataDeal(null);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Not called when the source completes without an item.
     */
    public abstract void onDataDeal(T t);
}
