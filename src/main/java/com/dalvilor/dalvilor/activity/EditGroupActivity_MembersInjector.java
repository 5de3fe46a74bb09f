package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills EditGroupActivity's FirebaseManager fields from a provider.
 */
public final class EditGroupActivity_MembersInjector implements MembersInjector<EditGroupActivity> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public EditGroupActivity_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<EditGroupActivity> create(
      Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new EditGroupActivity_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(EditGroupActivity instance) {
    // A null activity is rejected with a NullPointerException rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field calls get() separately, so both fields hold one instance only when the provider
    // returns the same object every time.
    instance.firebaseManager = mFirebaseManagerProvider.get();
    instance.mFirebaseManager = mFirebaseManagerProvider.get();
  }

  /**
   * Sets only mFirebaseManager and leaves firebaseManager untouched.
   */
  public static void injectMFirebaseManager(
      EditGroupActivity instance, Provider<FirebaseManager> provider) {
    instance.mFirebaseManager = provider.get();
  }
}
