/*
 * A lazily created singleton that keeps weak references to the activities registered through
 * addActivity.
 */
package unit.tienon.com.gjjunit.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理: keeps the app's open screens. Weak references, so a closed screen is not held.
 */
public class AppManager {
    private static AppManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    /**
     * synchronized so two threads calling first cannot each create an instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Entries are only added here; a reference whose activity was collected stays in the list
        // with get() returning null.
        activities.add(new WeakReference<>(activity));
    }
}
