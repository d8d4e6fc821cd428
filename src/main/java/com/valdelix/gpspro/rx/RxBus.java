/*
 * Singleton bus over one PublishSubject. Subscribers get only the events posted after they
 * subscribe, filtered by type.
 */
package com.valdelix.gpspro.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: posts reach, on the posting thread, every subscriber of the posted type.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * toSerialized lets several threads post without their onNext calls overlapping.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType matches by instance, so subclasses of the type are delivered too.
        return bus.ofType(type);
    }
}
