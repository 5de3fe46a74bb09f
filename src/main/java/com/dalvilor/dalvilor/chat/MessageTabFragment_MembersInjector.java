/*
 * Dagger members injector that fills a MessageTabFragment's firebaseManager field from a Provider
 * of FirebaseManager. create wraps the provider in a new injector, and injectMembers calls the
 * provider's get() once per injection and assigns the result, so the fragment receives whatever
 * the provider's scoping yields. The static injectMFirebaseManager performs the same assignment
 * with a provider passed in directly.
 */
package com.dalvilor.dalvilor.chat;

import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageTabFragment_MembersInjector implements MembersInjector<MessageTabFragment> {
  private final Provider<FirebaseManager> mFirebaseManagerProvider;

  public MessageTabFragment_MembersInjector(Provider<FirebaseManager> mFirebaseManagerProvider) {
    // This null guard only runs when Java assertions are enabled; otherwise a null provider is
    // stored as is.
    assert mFirebaseManagerProvider != null;
    this.mFirebaseManagerProvider = mFirebaseManagerProvider;
  }

  public static MembersInjector<MessageTabFragment> create(Provider<FirebaseManager> mFirebaseManagerProvider) {
    return new MessageTabFragment_MembersInjector(mFirebaseManagerProvider);
  }

  @Override
  public void injectMembers(MessageTabFragment instance) {
    // The explicit check gives a clear message instead of a bare NullPointerException at the field
    // write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }

  public static void injectMFirebaseManager(MessageTabFragment instance, Provider<FirebaseManager> mFirebaseManagerProvider) {
    // This skips the null check on instance, so a null instance throws NullPointerException at the
    // assignment.
    instance.firebaseManager = mFirebaseManagerProvider.get();
  }
}
