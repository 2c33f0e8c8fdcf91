package base;

import android.app.Service;

/**
 * Service superclass of the app's foreground services.
 */
public abstract class BaseService extends Service {
}
