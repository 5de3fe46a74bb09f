/*
 * Supplies JoinGroupActivity's FirebaseManager dependency from a Provider. injectMembers rejects a
 * null activity with a NullPointerException, then calls the provider once for each of two fields.
 * injectMFirebaseManager sets only mFirebaseManager.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JoinGroupActivity_MembersInjector implements MembersInjector<JoinGroupActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public JoinGroupActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider fails only when
    // get() is first called.
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<JoinGroupActivity> create(Provider<FirebaseManager> mFirebaseManagerProvider) {  
      return new JoinGroupActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(JoinGroupActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
  
  public static void injectMFirebaseManager(JoinGroupActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
}
