package com.ralsadex.eticket;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Application base: keeps the instance for static access and starts screens from outside an
 * activity.
 */
public abstract class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public abstract boolean isDebugBuild();

    public abstract boolean isNfcEnabled();

    /**
     * Starts the activity as the root of a new task, so the screens below it are closed.
     */
    public static void launchActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(instance, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    /**
     * Starts the app again from its launcher activity, closing every screen.
     */
    public static void restartApplication() {
        Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }
}
