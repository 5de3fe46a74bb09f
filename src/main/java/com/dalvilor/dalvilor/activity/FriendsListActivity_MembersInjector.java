/*
 * Dagger MembersInjector that sets FriendsListActivity's firebaseManager field from the Provider
 * it was built with. The create factory and the constructor take that Provider, and injectMembers
 * or the static injectMFirebaseManager calls get() on it and assigns the result.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsListActivity_MembersInjector
    implements MembersInjector<FriendsListActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public FriendsListActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<FriendsListActivity> create(
      Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new FriendsListActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(FriendsListActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }

  public static void injectMFirebaseManager(
      FriendsListActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }
}
