/*
 * Fills the FirebaseManager fields of an AddDeliverableActivity from a Provider; injectMembers
 * sets both firebaseManager and mFirebaseManager, each from its own get() call.
 */
package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddDeliverableActivity_MembersInjector implements MembersInjector<AddDeliverableActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public AddDeliverableActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
        assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<AddDeliverableActivity> create(Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new AddDeliverableActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(AddDeliverableActivity instance) {
    // A null target is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per field, so the two fields hold the same object only if the provider
    // returns the same one each time.
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }

  /**
   * Sets only mFirebaseManager and leaves firebaseManager as it is.
   */
  public static void injectMFirebaseManager(AddDeliverableActivity instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }
}
