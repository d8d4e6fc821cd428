/*
 * Builds RxJava observables that deliver their values on the Android main thread. One wraps a
 * custom source whose subscribe runs on the io scheduler, two are timers, and a guarded dispose
 * ends subscriptions. A shared instance is held statically and returned by getInstance.
 */
package com.valdelix.gpspro.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 线程调度
 */
public class RxThread {

    private static RxThread thread = new RxThread();

    public RxThread() {
    }

    /**
     * The loop inside the source's subscribe runs on an io thread, so blocking sources like the
     * frame detectors do not stall the UI.
     */
    public <T> Observable<T> createObservable(ObservableOnSubscribe<T> onSubscribe) {
        Observable<T> observable = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public Observable<Long> getObservable(long delay, long period) {
        Observable<Long> observable = Observable.interval(delay, period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    public Observable<Long> getObservable(long start, long count, long delay, long period) {
        // Emits count values from start upward, e.g. start 1, count 3, delay 0, period 1000 gives
        // 1, 2, 3 at 0, 1000 and 2000 ms, then completes.
        Observable<Long> observable = Observable.intervalRange(start, count, delay, period, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * 取消订阅
     */
    public void dispose(Disposable disposable) {
        // Skips null and already disposed handles, so it can be called repeatedly.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static RxThread getInstance() {
        return thread;
    }
}
