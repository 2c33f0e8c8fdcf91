package base;

import android.app.Application;

/**
 * Application superclass of the app.
 */
public abstract class BaseApplication extends Application {
}
