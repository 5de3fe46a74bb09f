/*
 * Declares the Dagger object graph built from ApplicationModule, scoped @Singleton so that its
 * scoped bindings are created once per component instance. firebaseManager() returns the shared
 * FirebaseManager, and each inject method fills the @Inject members of the activity or fragment
 * passed in. DaggerApplicationComponent implements it.
 */
package com.dalvilor.dalvilor.di.component;

import com.dalvilor.dalvilor.activity.AddDeliverableActivity;
import com.dalvilor.dalvilor.activity.BaseActivity;
import com.dalvilor.dalvilor.activity.CreateGroupActivity;
import com.dalvilor.dalvilor.activity.CreateProjectActivity;
import com.dalvilor.dalvilor.activity.EditGroupActivity;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.activity.FriendsListActivity;
import com.dalvilor.dalvilor.activity.GroupDetailActivity;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.JoinGroupActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.chat.MessageTabFragment;
import com.dalvilor.dalvilor.di.module.ApplicationModule;
import com.dalvilor.dalvilor.firebase.FirebaseManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    FirebaseManager firebaseManager();

    /**
     * Dagger injects the members of the parameter's declared type, so each screen that needs
     * injection is listed with its own concrete type.
     */
    void inject(CreateGroupActivity activity);

    void inject(ChatActivity activity);

    void inject(GroupDetailActivity activity);

    void inject(JoinGroupActivity activity);

    void inject(MessageTabFragment fragment);

    void inject(FriendsListActivity activity);

    void inject(MyProfileActivity activity);

    void inject(HomeActivity activity);

    void inject(AddDeliverableActivity activity);

    void inject(CreateProjectActivity activity);

    void inject(EditProfileActivity activity);

    /**
     * A subclass passed through this overload only gets the fields that BaseActivity itself
     * declares for injection.
     */
    void inject(BaseActivity activity);

    void inject(EditGroupActivity activity);
}
