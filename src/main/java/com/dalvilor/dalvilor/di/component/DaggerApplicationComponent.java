/*
 * Implements ApplicationComponent by wiring all providers once, at construction. initialize wraps
 * ApplicationModule's three factories in memoizing providers and feeds them to an injector that
 * fills FirebaseManager's fields. It then wraps FirebaseManager's factory in a memoizing provider
 * and gives that single provider to the injector of every screen. Callers go through Builder,
 * which requires an ApplicationModule before build runs the constructor and initialize. After
 * that, firebaseManager() and the inject methods only delegate to the stored objects, so all
 * screens injected by one component share one FirebaseManager.
 */
package com.dalvilor.dalvilor.di.component;

import com.dalvilor.dalvilor.activity.AddDeliverableActivity;
import com.dalvilor.dalvilor.activity.AddDeliverableActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.BaseActivity;
import com.dalvilor.dalvilor.activity.BaseActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.CreateGroupActivity;
import com.dalvilor.dalvilor.activity.CreateGroupActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.CreateProjectActivity;
import com.dalvilor.dalvilor.activity.CreateProjectActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.EditGroupActivity;
import com.dalvilor.dalvilor.activity.EditGroupActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.EditProfileActivity;
import com.dalvilor.dalvilor.activity.EditProfileActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.FriendsListActivity;
import com.dalvilor.dalvilor.activity.FriendsListActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.GroupDetailActivity;
import com.dalvilor.dalvilor.activity.GroupDetailActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.HomeActivity;
import com.dalvilor.dalvilor.activity.HomeActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.JoinGroupActivity;
import com.dalvilor.dalvilor.activity.JoinGroupActivity_MembersInjector;
import com.dalvilor.dalvilor.activity.MyProfileActivity;
import com.dalvilor.dalvilor.activity.MyProfileActivity_MembersInjector;
import com.dalvilor.dalvilor.chat.ChatActivity;
import com.dalvilor.dalvilor.chat.ChatActivity_MembersInjector;
import com.dalvilor.dalvilor.chat.MessageTabFragment;
import com.dalvilor.dalvilor.chat.MessageTabFragment_MembersInjector;
import com.dalvilor.dalvilor.di.module.ApplicationModule;
import com.dalvilor.dalvilor.di.module.ApplicationModule_ProvideFirebaseAuthFactory;
import com.dalvilor.dalvilor.di.module.ApplicationModule_ProvideFirebaseDatabaseFactory;
import com.dalvilor.dalvilor.di.module.ApplicationModule_ProvideSharedPrefrenceFactory;
import com.dalvilor.dalvilor.firebase.FirebaseManager;
import com.dalvilor.dalvilor.firebase.FirebaseManager_Factory;
import com.dalvilor.dalvilor.firebase.FirebaseManager_MembersInjector;
import com.dalvilor.dalvilor.preference.MySharedPreference;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * All three module providers are wrapped in DoubleCheck, so each module method runs at most once
   * per component, on the first get().
   */
  private Provider<FirebaseAuth> provideFirebaseAuthProvider;

  private Provider<FirebaseDatabase> provideFirebaseDatabaseProvider;

  private Provider<MySharedPreference> provideSharedPrefrenceProvider;

  /**
   * Fills FirebaseManager's injected fields from the three module providers;
   * FirebaseManager_Factory applies it after constructing the object.
   */
  private MembersInjector<FirebaseManager> firebaseManagerMembersInjector;

  /**
   * Memoized, so it hands out one FirebaseManager per component.
   */
  private Provider<FirebaseManager> firebaseManagerProvider;

  /**
   * Each screen injector below holds firebaseManagerProvider itself rather than an instance, so
   * nothing is built until the first injection or firebaseManager() call.
   */
  private MembersInjector<CreateGroupActivity> createGroupActivityMembersInjector;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private MembersInjector<GroupDetailActivity> groupDetailActivityMembersInjector;

  private MembersInjector<JoinGroupActivity> joinGroupActivityMembersInjector;

  private MembersInjector<MessageTabFragment> messageTabFragmentMembersInjector;

  private MembersInjector<FriendsListActivity> friendsListActivityMembersInjector;

  private MembersInjector<MyProfileActivity> myProfileActivityMembersInjector;

  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  private MembersInjector<AddDeliverableActivity> addDeliverableActivityMembersInjector;

  private MembersInjector<CreateProjectActivity> createProjectActivityMembersInjector;

  private MembersInjector<EditProfileActivity> editProfileActivityMembersInjector;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private MembersInjector<EditGroupActivity> editGroupActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    // Only checked when assertions are enabled; the Builder's private constructor and build are
    // the only path that reaches here.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The order matters: the module providers must exist before firebaseManagerMembersInjector
    // takes them, and firebaseManagerProvider before the screen injectors, otherwise they would
    // capture null fields.
    this.provideFirebaseAuthProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideFirebaseAuthFactory.create(builder.applicationModule));

    this.provideFirebaseDatabaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideFirebaseDatabaseFactory.create(builder.applicationModule));

    this.provideSharedPrefrenceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSharedPrefrenceFactory.create(builder.applicationModule));

    this.firebaseManagerMembersInjector =
        FirebaseManager_MembersInjector.create(
            provideFirebaseAuthProvider,
            provideFirebaseDatabaseProvider,
            provideSharedPrefrenceProvider);

    // DoubleCheck uses double-checked locking: the first get() constructs and injects the manager,
    // and later calls from any thread return that same object.
    this.firebaseManagerProvider =
        DoubleCheck.provider(FirebaseManager_Factory.create(firebaseManagerMembersInjector));

    // Every screen injector shares this one provider, so all screens get the same manager.
    this.createGroupActivityMembersInjector =
        CreateGroupActivity_MembersInjector.create(firebaseManagerProvider);

    this.chatActivityMembersInjector = ChatActivity_MembersInjector.create(firebaseManagerProvider);

    this.groupDetailActivityMembersInjector =
        GroupDetailActivity_MembersInjector.create(firebaseManagerProvider);

    this.joinGroupActivityMembersInjector =
        JoinGroupActivity_MembersInjector.create(firebaseManagerProvider);

    this.messageTabFragmentMembersInjector =
        MessageTabFragment_MembersInjector.create(firebaseManagerProvider);

    this.friendsListActivityMembersInjector =
        FriendsListActivity_MembersInjector.create(firebaseManagerProvider);

    this.myProfileActivityMembersInjector =
        MyProfileActivity_MembersInjector.create(firebaseManagerProvider);

    this.homeActivityMembersInjector = HomeActivity_MembersInjector.create(firebaseManagerProvider);

    this.addDeliverableActivityMembersInjector =
        AddDeliverableActivity_MembersInjector.create(firebaseManagerProvider);

    this.createProjectActivityMembersInjector =
        CreateProjectActivity_MembersInjector.create(firebaseManagerProvider);

    this.editProfileActivityMembersInjector =
        EditProfileActivity_MembersInjector.create(firebaseManagerProvider);

    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(firebaseManagerProvider);

    this.editGroupActivityMembersInjector =
        EditGroupActivity_MembersInjector.create(firebaseManagerProvider);
  }

  @Override
  public FirebaseManager firebaseManager() {
    // The first call triggers construction of FirebaseManager and of the Firebase and preference
    // objects it needs; later calls return the cached instance.
    return firebaseManagerProvider.get();
  }

  @Override
  public void inject(CreateGroupActivity activity) {
    // Injecting the same activity again just reassigns its fields to the same cached manager.
    createGroupActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ChatActivity activity) {
    chatActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(GroupDetailActivity activity) {
    groupDetailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(JoinGroupActivity activity) {
    joinGroupActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MessageTabFragment fragment) {
    // Fragments are injected the same way as activities, from the shared provider.
    messageTabFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FriendsListActivity activity) {
    friendsListActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MyProfileActivity activity) {
    myProfileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(HomeActivity activity) {
    homeActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AddDeliverableActivity activity) {
    addDeliverableActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(CreateProjectActivity activity) {
    createProjectActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(EditProfileActivity activity) {
    editProfileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BaseActivity activity) {
    // Only BaseActivity's own injected fields are set, even when a subclass instance is passed.
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(EditGroupActivity activity) {
    editGroupActivityMembersInjector.injectMembers(activity);
  }

  /**
   * The only way to build the component; applicationModule must be called before build.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      // ApplicationModule has no default here, so building without one fails at once instead of at
      // first injection.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null argument throws NullPointerException here, so build's IllegalStateException only
      // reports a module that was never set.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
