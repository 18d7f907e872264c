package com.melnono.common.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus keyed by tag: post(tag, value) reaches every observable registered on that tag whose
 * class the value is an instance of. Events are delivered on the posting thread.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /** Subjects made by register: one per registration. */
    private final Map<String, List<Subject<Object, Object>>> mSubjects = new ConcurrentHashMap<>();
    /** Subjects made by register2: one per tag, shared by all its registrations. */
    private final Map<String, Subject<Object, Object>> mSharedSubjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    /**
     * @return a new observable of the values posted on tag from now on
     */
    public <T> Observable<T> register(String tag, Class<T> clazz) {
        Subject<Object, Object> subject = PublishSubject.create().toSerialized();
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects == null) {
            synchronized (mSubjects) {
                subjects = mSubjects.get(tag);
                if (subjects == null) {
                    subjects = new CopyOnWriteArrayList<>();
                    mSubjects.put(tag, subjects);
                }
            }
        }
        subjects.add(subject);
        return subject.ofType(clazz);
    }

    /**
     * Like register, but all registrations on the tag share one subject, so repeated
     * registrations (every screen that listens for the same event) do not pile up.
     */
    public <T> Observable<T> register2(String tag, Class<T> clazz) {
        Subject<Object, Object> subject = mSharedSubjects.get(tag);
        if (subject == null) {
            synchronized (mSharedSubjects) {
                subject = mSharedSubjects.get(tag);
                if (subject == null) {
                    subject = PublishSubject.create().toSerialized();
                    mSharedSubjects.put(tag, subject);
                }
            }
        }
        return subject.ofType(clazz);
    }

    public void post(String tag, Object content) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            for (Subject<Object, Object> subject : subjects) {
                subject.onNext(content);
            }
        }
        Subject<Object, Object> shared = mSharedSubjects.get(tag);
        if (shared != null) {
            shared.onNext(content);
        }
    }

    /**
     * Drops every registration on tag; its observables get no more values.
     */
    public void remove(String tag) {
        mSubjects.remove(tag);
        mSharedSubjects.remove(tag);
    }
}
