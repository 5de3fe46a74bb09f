// Stand-in for rxfirebase's RxFirebaseDatabase: database listeners as Observables, detached on unsubscribe.
package com.kelvinapps.rxfirebase;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxFirebaseDatabase {

    /** Emits the data once and completes. */
    public static Observable<DataSnapshot> observeSingleValueEvent(final Query query) {
        return Observable.create(new Observable.OnSubscribe<DataSnapshot>() {
            @Override
            public void call(final Subscriber<? super DataSnapshot> subscriber) {
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (subscriber.isUnsubscribed()) return;
                        subscriber.onNext(dataSnapshot);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!subscriber.isUnsubscribed()) subscriber.onError(databaseError.toException());
                    }
                });
            }
        });
    }

    /** Emits the data now and after every change. */
    public static Observable<DataSnapshot> observeValueEvent(final Query query) {
        return Observable.create(new Observable.OnSubscribe<DataSnapshot>() {
            @Override
            public void call(final Subscriber<? super DataSnapshot> subscriber) {
                final ValueEventListener listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!subscriber.isUnsubscribed()) subscriber.onNext(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!subscriber.isUnsubscribed()) subscriber.onError(databaseError.toException());
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        query.removeEventListener(listener);
                    }
                }));
            }
        });
    }

    /** Emits ADDED for each existing child, then every added, changed and removed child. */
    public static Observable<RxFirebaseChildEvent<DataSnapshot>> observeChildEvent(final Query query) {
        return Observable.create(new Observable.OnSubscribe<RxFirebaseChildEvent<DataSnapshot>>() {
            @Override
            public void call(final Subscriber<? super RxFirebaseChildEvent<DataSnapshot>> subscriber) {
                // Moved children are never emitted in this stub, unlike rxfirebase, which also
                // reports MOVED events. The stub also does not pass each event's previousChildName
                // on in the RxFirebaseChildEvent.
                final ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        emit(dataSnapshot, RxFirebaseChildEvent.EventType.ADDED);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                        emit(dataSnapshot, RxFirebaseChildEvent.EventType.CHANGED);
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                        emit(dataSnapshot, RxFirebaseChildEvent.EventType.REMOVED);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (!subscriber.isUnsubscribed()) subscriber.onError(databaseError.toException());
                    }

                    private void emit(DataSnapshot dataSnapshot, RxFirebaseChildEvent.EventType type) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new RxFirebaseChildEvent<>(dataSnapshot.getKey(), dataSnapshot, type));
                        }
                    }
                });
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        query.removeEventListener(listener);
                    }
                }));
            }
        });
    }
}
