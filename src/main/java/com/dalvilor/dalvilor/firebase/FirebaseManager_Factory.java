/*
 * Builds FirebaseManager instances: each get creates a new object with the no-argument constructor
 * and then fills its fields through the members injector it was given.
 */
package com.dalvilor.dalvilor.firebase;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FirebaseManager_Factory implements Factory<FirebaseManager> {
  private final MembersInjector<FirebaseManager> firebaseManagerMembersInjector;

  public FirebaseManager_Factory(MembersInjector<FirebaseManager> firebaseManagerMembersInjector) {
    assert firebaseManagerMembersInjector != null;
    this.firebaseManagerMembersInjector = firebaseManagerMembersInjector;
  }

  @Override
  public FirebaseManager get() {
    // Injection runs right after construction, so with FirebaseManager_MembersInjector the
    // returned manager already has its auth, database and preference fields set.
    return MembersInjectors.injectMembers(
        firebaseManagerMembersInjector, new FirebaseManager());
  }

  public static Factory<FirebaseManager> create(
      MembersInjector<FirebaseManager> firebaseManagerMembersInjector) {
    return new FirebaseManager_Factory(firebaseManagerMembersInjector);
  }
}
