/*
 * Fills the injected fields of a FirebaseManager (auth, database and shared preferences) from
 * three providers. injectMembers sets all three in one call after a null check, while each static
 * inject method sets a single field from a provider passed in directly. Providers are stored at
 * construction and asked again on every injection, so whether instances are shared depends on how
 * each provider is scoped.
 */
package com.dalvilor.dalvilor.firebase;

import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseManager_MembersInjector
    implements MembersInjector<FirebaseManager> {
  private final Provider<FirebaseAuth> mFirebaseAuthProvider;

  private final Provider<FirebaseDatabase> mFirebaseDatabaseProvider;

  private final Provider<MySharedPreference> mySharedPreferenceProvider;

  public FirebaseManager_MembersInjector(
      Provider<FirebaseAuth> mFirebaseAuthProvider,
      Provider<FirebaseDatabase> mFirebaseDatabaseProvider,
      Provider<MySharedPreference> mySharedPreferenceProvider) {
    // Each assert checks only when assertions are enabled; without them a null provider fails
    // later, at injection time.
    assert mFirebaseAuthProvider != null;
    this.mFirebaseAuthProvider = mFirebaseAuthProvider;
    assert mFirebaseDatabaseProvider != null;
    this.mFirebaseDatabaseProvider = mFirebaseDatabaseProvider;
    assert mySharedPreferenceProvider != null;
    this.mySharedPreferenceProvider = mySharedPreferenceProvider;
  }

  public static MembersInjector<FirebaseManager> create(
      Provider<FirebaseAuth> mFirebaseAuthProvider,
      Provider<FirebaseDatabase> mFirebaseDatabaseProvider,
      Provider<MySharedPreference> mySharedPreferenceProvider) {
    return new FirebaseManager_MembersInjector(
        mFirebaseAuthProvider, mFirebaseDatabaseProvider, mySharedPreferenceProvider);
  }

  @Override
  public void injectMembers(FirebaseManager instance) {
    // Rejects null up front so the failure names its cause instead of failing on the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get runs once per call, so a provider without a scope would give this
    // manager fresh objects.
    instance.mFirebaseAuth = mFirebaseAuthProvider.get();
    instance.mFirebaseDatabase = mFirebaseDatabaseProvider.get();
    instance.sharedPreference = mySharedPreferenceProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters have no null check, so a null instance throws
   * NullPointerException on the assignment.
   */
  public static void injectMFirebaseAuth(
      FirebaseManager instance, Provider<FirebaseAuth> mFirebaseAuthProvider) {
    instance.mFirebaseAuth = mFirebaseAuthProvider.get();
  }

  public static void injectMFirebaseDatabase(
      FirebaseManager instance, Provider<FirebaseDatabase> mFirebaseDatabaseProvider) {
    instance.mFirebaseDatabase = mFirebaseDatabaseProvider.get();
  }

  public static void injectMySharedPreference(
      FirebaseManager instance, Provider<MySharedPreference> mySharedPreferenceProvider) {
    instance.sharedPreference = mySharedPreferenceProvider.get();
  }
}
