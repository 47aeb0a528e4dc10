/*
 * Checks the All files path from the start screen: the list finds every supported document at any
 * folder depth, shows the empty text when there are none, and opens nothing when storage
 * permission is refused. The deny helper answers each Dexter permission request by hand, so every
 * request the app makes must be answered in order.
 */
package com.garrilio.Documentmanager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.StartActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AllFilesTest extends AppTestCase {

    @Test
    public void allFilesListsEveryDocumentInEveryFolder() throws Exception {
        // Files sit at the root, one folder down and several folders down, and one picture stands
        // in for a kind the list must leave out.
        document("Documents/report.pdf");
        document("Documents/work/letter.docx");
        document("Documents/work/old.doc");
        document("Download/notes.txt");
        document("Download/deep/er/budget.xlsx");
        document("Download/sheet.xls");
        document("slides.pptx");
        document("Music/talk.ppt");
        // This has the same name as Documents/report.pdf but sits in another folder; both must
        // appear, so rows are not merged by name.
        document("Download/report.pdf");
        document("Pictures/photo.jpg");

        AllContentActivity list = allFiles();

        assertEquals("ALL Files", list.getTitle().toString());
        List<String> names = rows(list);
        // The names are sorted first because the test checks only which names appear, not the
        // order of the scan.
        Collections.sort(names);
        assertEquals(Arrays.asList("budget.xlsx", "letter.docx", "notes.txt", "old.doc", "report.pdf",
                "report.pdf", "sheet.xls", "slides.pptx", "talk.ppt"), names);
        assertEquals(View.GONE, list.findViewById(R.id.textview_empty).getVisibility());
    }

    @Test
    public void noDocumentsShowsTheEmptyText() throws Exception {
        document("Pictures/photo.jpg");

        AllContentActivity list = allFiles();

        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_empty).getVisibility());
    }

    @Test
    public void deniedPermissionsShowTheToastAndOpenNothing() {
        // Withdraws the grant made in startHost, so both the request at launch and the request on
        // click are refused.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = launch();
        deny(); // the request made at start

        start.findViewById(R.id.Allfiles).performClick();
        deny();

        assertEquals("You have to allow storage permission for all files.", ShadowToast.getTextOfLatestToast());
        // No started activity is left in the queue, so the list never opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Answers Dexter's permission screen with "deny". */
    private void deny() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup();
        // Drains the intent queued for the system's dialog, so later checks see only the app's own
        // starts.
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        dexter.get().onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        dexter.pause().stop().destroy();
    }
}
