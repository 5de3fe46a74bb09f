/*
 * Gives a ChatActivity its FirebaseManager from a Provider kept since construction: injectMembers
 * passes the activity and provider to the BaseActivity injector, then sets the activity's own
 * firebaseManager from the same provider.
 */
package com.dalvilor.dalvilor.chat;

import com.dalvilor.dalvilor.activity.BaseActivity_MembersInjector;
import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
    private final Provider<FirebaseManager> mFirebaseManagerProvider;

          public ChatActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
                    // The assert runs only with JVM assertions enabled, so a null provider can
                    // otherwise get through and fail later at get().
                    assert mFirebaseManagerProvider != null;
                    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
          }

          public static MembersInjector<ChatActivity> create(Provider<FirebaseManager> mFirebaseManagerProvider) {
                    return new ChatActivity_MembersInjector(mFirebaseManagerProvider);
          }

          @Override
          public void injectMembers(ChatActivity instance) {
                    if (instance == null) {
                              throw new NullPointerException("Cannot inject members into a null reference");
                    } else {
                              BaseActivity_MembersInjector.injectMFirebaseManager(instance, mFirebaseManagerProvider);
                              // get() is called again here, apart from the BaseActivity step, so
                              // the two writes receive separate results unless the provider
                              // caches.
                              instance.firebaseManager = mFirebaseManagerProvider.get();
                    }
          }

          /**
           * Static form of the same field write; it checks neither argument for null.
           */
          public static void injectMFirebaseManager(ChatActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
                    instance.firebaseManager = mFirebaseManagerProvider.get();
          }

}
