package unnamed;

import android.content.Context;

/**
 * Starts the SDK's modules once, in the main process, from FissionProvider.
 */
public class SdkInitializer {

    public static final String TAG = "SdkInitializer";

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context context;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Logger.log(TAG, "init");
    }

    public Context getContext() {
        return context;
    }
}
