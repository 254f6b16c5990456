/*
 * Base for Vungle ad adapters. It initializes the Vungle SDK before running a task if that has not
 * happened yet, leaves release empty, and reports the SDK as available only when a decoded class
 * name can be loaded.
 */
package unnamed;

import com.melbelio.im.ad.UnityAdConstants;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * vungle广告通用
 */
public abstract class VungleAdapterBase extends PlatformAdapter {

	/**
	 * SDK初始化完成后执行任务
	 */
	@Override
	protected void runWhenInitialized(final Runnable task) {
		// 只允许初始化一次
		if (Vungle.isInitialized()) {
			// Already initialized, so the base class decides how the task runs.
			super.runWhenInitialized(task);
		} else {
			// On success the task runs directly. On error, the failure message combines the
			// exception code and message, or a decoded fallback when the exception is null.
			Vungle.init(AppGlobals.getVungleAppId(), AppGlobals.getContext().getApplicationContext(), new InitCallback() {
				@Override
				public void onSuccess() {
					task.run();
				}

				@Override
				public void onError(VungleException exception) {
					onFailed(UnityAdConstants.decode("") + (exception != null ? exception.getExceptionCode() + UnityAdConstants.decode("") + exception.getLocalizedMessage() : UnityAdConstants.decode("")));
				}

				@Override
				public void onAutoCacheAdAvailable(String placementId) {

				}
			});
		}
	}

	@Override
	protected void release() {

	}

	@Override
	protected boolean isSdkAvailable() {
		try {
			// Any Throwable, including linkage errors, makes this return false.
			Class.forName(UnityAdConstants.decode(""));
			return true;
		} catch (Throwable t) {
			log(UnityAdConstants.decode("") + t.getMessage());
			return false;
		}
	}
}
