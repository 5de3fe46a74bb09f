/*
 * Fills a HomeActivity's firebaseManager and mFirebaseManager with values from one FirebaseManager
 * provider, with a separate get() for each field. The static injectMFirebaseManager sets just
 * mFirebaseManager, from whatever provider the caller passes.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public HomeActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new HomeActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The null check comes before any get() call, so a null activity never causes the provider to
    // create a manager.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }

  public static void injectMFirebaseManager(
      HomeActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
}
