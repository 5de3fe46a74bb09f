/*
 * Supplies app-wide objects to dependency injection: the application given to the constructor, its
 * application context, a Firebase database with on-disk persistence turned on, Firebase auth and
 * the shared-preference wrapper.
 */
package com.dalvilor.dalvilor.di.module;

import android.content.Context;

import com.dalvilor.dalvilor.DalviLor;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {
    /**
     * Only provideApplication, provideContext and provideSharedPrefrence read this, so those three
     * need a non-null application.
     */
    private DalviLor mApp;

    public ApplicationModule(DalviLor application) {
        this.mApp = application;
    }

    @Provides
    @Singleton
    public DalviLor provideApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return mApp.getApplicationContext();
    }

    @Provides
    @Singleton
    public FirebaseDatabase provideFirebaseDatabase() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Firebase only accepts this call before the database instance is first used and throws
        // otherwise.
        firebaseDatabase.setPersistenceEnabled(true);
        return firebaseDatabase;
    }

    @Provides
    @Singleton
    public FirebaseAuth provideFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    @Provides
    @Singleton
    public MySharedPreference provideSharedPrefrence() {
        return MySharedPreference.getInstance(mApp.getApplicationContext());
    }

}
