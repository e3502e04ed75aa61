/*
 * Forwards each emitted object to current observers through a PublishSubject, so an observer that
 * subscribes later misses earlier objects.
 */
package com.dorvaren.biocadpro.shared.utils;

import rx.Observable;

/**
 * Repassa os objetos emitidos para quem observa.
 */
public class EventRelay {

    private rx.subjects.PublishSubject<Object> subject = rx.subjects.PublishSubject.create();

    public void emit(Object o) {
        subject.onNext(o);
    }

    public Observable<Object> asObservable() {
        return subject;
    }
}
