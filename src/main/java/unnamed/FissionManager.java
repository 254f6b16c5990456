/*
 * Persists a single FissionLocalData with Java serialization to fission.dat in the app's files
 * directory. init must run first: it sets the file and loads the saved object. getFissionData
 * hands out the live instance, so callers change it in place and then call save to write it back.
 */
package unnamed;

import android.content.Context;

import com.im.pro.share.data.FissionLocalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the fission data in a file of the app, across starts.
 */
public class FissionManager {

    private static final String TAG = "FissionManager";

    private static final FissionManager INSTANCE = new FissionManager();

    private File file;
    private FissionLocalData data = new FissionLocalData();

    public static FissionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        file = new File(context.getFilesDir(), "fission.dat");
        // Reset before reading, so a missing or unreadable file leaves fresh data instead of the
        // previous object.
        data = new FissionLocalData();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                data = (FissionLocalData) in.readObject();
            } catch (Exception e) {
                Logger.log(TAG, "unreadable fission data: " + e);
            }
        }
    }

    public FissionLocalData getFissionData() {
        return data;
    }

    /**
     * Returns the same CoinInfo instance that CoinManager holds.
     */
    public CoinManager.CoinInfo getTheme() {
        return CoinManager.getInstance().getCoinInfo();
    }

    public void save() {
        // Before init there is no file, so save does nothing and changes stay only in memory.
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (Exception e) {
            Logger.log(TAG, "fission data not saved: " + e);
        }
    }
}
