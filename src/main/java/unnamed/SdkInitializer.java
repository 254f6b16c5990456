package unnamed;

import android.content.Context;

import com.dalnomex.android.NoNetworkManager;
import com.im.pro.ab.ProductInfoProvider;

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
        ThreadUtils.runInBackground(() -> ProductInfoProvider.getInstance().requestAb(ProductInfoProvider.DEFAULT_ID));
        Registry.create(this.context);
        AdManager.getInstance().init(this.context);
        NoNetworkManager.getInstance().init(this.context);
    }

    public Context getContext() {
        return context;
    }
}
