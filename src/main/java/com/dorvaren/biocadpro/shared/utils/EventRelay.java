package com.dorvaren.biocadpro.shared.utils;

import rx.Observable;

/**
 * Repassa os objetos emitidos para quem observa.
 */
public class EventRelay {

    private g.r.a<Object> subject = g.r.a.d();

    /**
     * Hands the object to the subject, which is the same object asObservable returns.
     */
    public void emit(Object o) {
        subject.onNext(o);
    }

    public Observable<Object> asObservable() {
        return subject;
    }
}
