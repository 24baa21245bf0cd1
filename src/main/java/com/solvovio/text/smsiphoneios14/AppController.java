/*
 * Application subclass that sets up process-wide state at start-up. onCreate logs, runs the
 * DexBridge hook, then calls performOnCreate. That method runs super.onCreate first, then
 * publishes the static instance and context, initialises Realm with a migrating default
 * configuration, and creates the single MessageReader returned by getRepository. The static
 * getters return null until onCreate has run.
 */
package com.solvovio.text.smsiphoneios14;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import app.core.MessageReader;

import migration.RealmMigrationHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppController extends MultiDexApplication {
    private static AppController instance;
    public static Context appContext;
    private MessageReader repository;
    private RealmConfiguration realmConfig;

    // Actual start-up work, called from onCreate after the SafeDK hooks
    public static void performOnCreate(AppController app) {
        app.callSuperOnCreate();
        appContext = app;
        MultiDex.install(app);
        instance = app;
        Realm.init(app);
        // This named default is replaced three lines later, so the configuration Realm ends up
        // using as default is the migrating one below.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("realm.realm").build());
        // Raising the schema version requires RealmMigrationHandler to handle the new step;
        // UI-thread reads and writes are allowed explicitly.
        RealmConfiguration config = new RealmConfiguration.Builder().compactOnLaunch().migration(new RealmMigrationHandler()).schemaVersion(1L).allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build();
        app.realmConfig = config;
        Realm.setDefaultConfiguration(config);
        app.repository = new MessageReader();
    }

    public static AppController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override // android.app.Application, android.content.ContextWrapper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here happens before onCreate; performOnCreate installs it a second
        // time.
        MultiDex.install(this);
    }

    public MessageReader getRepository() {
        return this.repository;
    }

    @Override // android.app.Application
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/solvovio/text/smsiphoneios14/AppController;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        performOnCreate(this);
    }

    private void callSuperOnCreate() {
        super.onCreate();
    }
}
