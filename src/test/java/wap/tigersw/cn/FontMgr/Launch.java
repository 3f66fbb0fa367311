/*
 * Finds the launcher activity the way a host does and starts it. The package manager resolves a
 * MAIN and LAUNCHER intent limited to the app's package. The class named in the result is loaded
 * and built through setup, which runs it up to resumed. The tests share start, and run prints
 * every text view and menu title of the first screen.
 */
package wap.tigersw.cn.FontMgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts FontMgr as its host does, under Robolectric: the activity that the manifest names as the
 * launcher entry. Run through the README's start command, it prints the screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Throws if the manifest's class name cannot be loaded, and fails on get if no activity
     * matches.
     */
    static Activity start() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("wap.tigersw.cn.FontMgr");
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // Sets the component on the intent, so the activity receives the intent a launcher would
        // send.
        main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        Class<? extends Activity> launcher = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume, so the options menu and the views exist when the
        // activity is returned.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    @Test
    public void run() throws ClassNotFoundException {
        Activity app = start();
        System.out.println("started " + app.getClass().getName() + ": " + app.getTitle());
        print(app.findViewById(android.R.id.content));
        Menu menu = shadowOf(app).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Walks the tree depth first and prints only text views, including buttons; other leaf views
     * print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
