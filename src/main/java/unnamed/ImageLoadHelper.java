/*
 * Loads an image URL into a view with Glide, tied to the activity's lifecycle.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadHelper {

    public static void load(Activity activity, ImageView view, String url) {
        Glide.with(activity).load(url).into(view);
    }
}
