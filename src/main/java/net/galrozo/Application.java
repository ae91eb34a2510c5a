/*
 * Holds the application object in a static field, set in the constructor, so code without a
 * Context can reach it.
 */
package net.galrozo;

import android.content.Context;

public class Application extends android.app.Application {
    private static Application instance;

    public Application() {
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
