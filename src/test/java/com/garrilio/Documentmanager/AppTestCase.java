/*
 * Base class for the app's Robolectric tests. Before each test it grants storage access, runs the
 * Firebase provider and makes AsyncTask work run at once. It then offers helpers that start
 * screens, follow the activities they launch, click dialog buttons, write files to external
 * storage and read the list's rows. Each call to next consumes the started intent it checks, so a
 * test must take the starts in the order its steps make them.
 */
package com.garrilio.Documentmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.StartActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does: the FirebaseInitProvider that the manifest declares, then the
 * launcher activity, with the storage permissions granted unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Firebase must be initialised before any screen or service uses it, and on a device this
        // provider does that before the app starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.garrilio.Documentmanager.firebaseinitprovider");
        // The list's scan runs in AsyncTask's background; here it runs at once, and its result
        // comes back through the main looper as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    protected StartActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test when the manifest has no launcher entry.
        assertNotNull("the manifest names a launcher activity", launcher);
        // setup() runs create, start and resume and makes the window visible, so the screen is
        // ready for clicks.
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    /** Builds the activity that the app started last, checking that it is of the given class. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the scan result and other posted work reach the screen before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps All files on a newly started start screen and opens the list it starts. */
    protected AllContentActivity allFiles() {
        launch().findViewById(R.id.Allfiles).performClick();
        return next(AllContentActivity.class);
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the button's listener work and the dialog's dismissal, which go through the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static File document(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are created first, so callers can name nested paths such as
        // Download/deep/er/budget.xlsx.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The content is just the path's text, so the file is not empty but is not a real document
        // of its kind; this is why broken.pdf fails to parse.
        out.write(path.getBytes());
        out.close();
        return file;
    }

    /** The names that the list shows, row by row. */
    protected static List<String> rows(AllContentActivity list) {
        ListView listView = list.findViewById(R.id.lv_pdf);
        // Makes the ListView create a child for every adapter item, so the child count equals the
        // row count and is not limited to the rows a screen would show.
        shadowOf(listView).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            names.add(((TextView) listView.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Types the query into the list's toolbar search. */
    protected static void search(AllContentActivity list, String query) {
        ((SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    protected static View row(AllContentActivity list, String name) {
        ListView listView = list.findViewById(R.id.lv_pdf);
        int index = rows(list).indexOf(name);
        // A name that is not in the list gives index -1, and getChildAt then returns null.
        return listView.getChildAt(index);
    }
}
