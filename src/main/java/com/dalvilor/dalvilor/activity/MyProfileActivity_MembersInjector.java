package com.dalvilor.dalvilor.activity;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyProfileActivity_MembersInjector implements MembersInjector<MyProfileActivity> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  public MyProfileActivity_MembersInjector(Provider<FirebaseManager> firebaseManagerProvider) {
    assert firebaseManagerProvider != null;
    this.firebaseManagerProvider = firebaseManagerProvider;
  }

  public static MembersInjector<MyProfileActivity> create(Provider<FirebaseManager> firebaseManagerProvider) {
    return new MyProfileActivity_MembersInjector(firebaseManagerProvider);
  }

  @Override
  public void injectMembers(MyProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = firebaseManagerProvider.get();
  }
}
