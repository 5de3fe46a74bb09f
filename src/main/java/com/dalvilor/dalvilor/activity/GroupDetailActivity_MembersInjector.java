/*
 * Sets a GroupDetailActivity's FirebaseManager fields from a provider. injectMembers fills both
 * firebaseManager and mFirebaseManager and calls get() once for each field, while
 * injectMFirebaseManager fills only mFirebaseManager. Whether both fields end up holding one
 * instance depends on the provider's scope.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public GroupDetailActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    // An assert runs only when assertions are enabled, so otherwise a null provider is stored and
    // fails later at get().
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<GroupDetailActivity> create(
      Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new GroupDetailActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(GroupDetailActivity instance) {
    // A null activity throws here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }

  public static void injectMFirebaseManager(
      GroupDetailActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
}
