package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  public EditProfileActivity_MembersInjector(Provider<FirebaseManager> firebaseManagerProvider) {
    assert firebaseManagerProvider != null;
    this.firebaseManagerProvider = firebaseManagerProvider;
  }

  public static MembersInjector<EditProfileActivity> create(Provider<FirebaseManager> firebaseManagerProvider) {
    return new EditProfileActivity_MembersInjector(firebaseManagerProvider);
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = firebaseManagerProvider.get();
  }
}
