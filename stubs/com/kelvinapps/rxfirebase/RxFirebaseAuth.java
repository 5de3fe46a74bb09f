// Stand-in for rxfirebase's RxFirebaseAuth: custom-token sign-in as an Observable.
package com.kelvinapps.rxfirebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import rx.Observable;
import rx.Subscriber;

public class RxFirebaseAuth {

    public static Observable<AuthResult> signInWithCustomToken(final FirebaseAuth auth, final String token) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(final Subscriber<? super AuthResult> subscriber) {
                auth.signInWithCustomToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (subscriber.isUnsubscribed()) return;
                        if (task.isSuccessful()) {
                            subscriber.onNext(task.getResult());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(task.getException());
                        }
                    }
                });
            }
        });
    }
}
