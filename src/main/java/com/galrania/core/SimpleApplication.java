/*
 * Application subclass that ties the app lifecycle to the core singletons. It registers itself on
 * create, releases every registered Resource on terminate and clears them on low memory.
 */
package com.galrania.core;

import android.app.Application;

public class SimpleApplication extends Application {

    public void onCreate() {
        super.onCreate();

        ApplicationContext context = ApplicationContext.getInstance();
        context.setApplication(this);

    }

    public void onTerminate() {

        ResourceManager.getInstance().releaseAll();

        super.onTerminate();
    }

    public void onLowMemory() {
        ResourceManager.getInstance().clear();
        super.onLowMemory();
    }

}
