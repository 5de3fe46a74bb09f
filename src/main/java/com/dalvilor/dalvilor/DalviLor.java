package com.dalvilor.dalvilor;

import android.app.Application;

import com.dalvilor.dalvilor.di.component.ApplicationComponent;
import com.dalvilor.dalvilor.di.component.DaggerApplicationComponent;
import com.dalvilor.dalvilor.di.module.ApplicationModule;

/**
 * The application. Builds the Dagger component before any screen is created, since screens and
 * fragment field initializers read it.
 */
public class DalviLor extends Application {

    public static final String TAG = "DalviLor";
    private static ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
