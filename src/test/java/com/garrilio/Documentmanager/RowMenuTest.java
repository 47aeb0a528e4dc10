/*
 * Tests the actions in a file row's popup menu in AllContentActivity (rename, delete, share and
 * info), along with search and size formatting, checking both the files on disk and the rows
 * shown. Each test creates files with document() and opens the list with allFiles(). It then calls
 * menu(), which taps the row's more-option button, finds the popup item by its title, fires that
 * item's click listener and idles the main looper. Dialogs are read through
 * ShadowDialog.getLatestDialog, so confirm() and nameField() act on whichever dialog the last menu
 * action opened.
 */
package com.garrilio.Documentmanager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garrilio.Documentmanager.activity.AllContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RowMenuTest extends AppTestCase {

    /** Taps the row's menu button and picks the item with that title. */
    private void menu(AllContentActivity list, String name, String title) {
        row(list, name).findViewById(R.id.moreoption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The loop checks every item and does not stop at a match; if no title matches, no
        // listener fires and the test fails only at its later assertions.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // Running the looper until it is idle lets work posted by the click, such as showing a
        // dialog or refreshing the list, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // The cast requires the latest dialog to be the support AlertDialog, so this only confirms
        // dialogs built with that class.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    /** The name field of the rename dialog that is open. */
    private static EditText nameField() {
        // The rename dialog puts its view in appcompat's custom frame, and the EditText is
        // expected to be that frame's first child.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        return (EditText) custom.getChildAt(0);
    }

    @Test
    public void renameRenamesOnDiskAndInTheList() throws Exception {
        File old = document("Documents/draft.txt");
        AllContentActivity list = allFiles();

        menu(list, "draft.txt", "Rename");
        EditText name = nameField();
        // The field starts filled with the current file name.
        assertEquals("draft.txt", name.getText().toString());
        name.setText("final.txt");
        confirm();

        assertFalse(old.exists());
        assertTrue(new File(old.getParentFile(), "final.txt").exists());
        assertEquals(Collections.singletonList("final.txt"), rows(list));
    }

    @Test
    public void renameOntoAnExistingNameKeepsBothFiles() throws Exception {
        File other = document("Documents/b.txt");
        document("Documents/a.txt");
        AllContentActivity list = allFiles();

        menu(list, "a.txt", "Rename");
        nameField().setText("b.txt");
        confirm();

        // b.txt must still hold the text it was created with, so renaming a.txt onto that name
        // does not overwrite it.
        assertEquals("Documents/b.txt", new String(java.nio.file.Files.readAllBytes(other.toPath())));
        List<String> names = rows(list);
        // The names are sorted because the test does not fix the order of the rows.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.txt", "b.txt"), names);
    }

    @Test
    public void deleteRemovesFileAndRowThenShowsTheEmptyText() throws Exception {
        File first = document("a.pdf");
        File second = document("b.doc");
        AllContentActivity list = allFiles();

        menu(list, "a.pdf", "Delete");
        confirm();
        assertFalse(first.exists());
        assertEquals(Collections.singletonList("b.doc"), rows(list));

        menu(list, "b.doc", "Delete");
        confirm();
        assertFalse(second.exists());
        // After the last file is deleted, the empty-state text shows; searching "b" then finds
        // nothing, so the deleted file does not come back through the search source.
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_empty).getVisibility());
        search(list, "b");
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws Exception {
        File file = document("share.xlsx");
        AllContentActivity list = allFiles();

        menu(list, "share.xlsx", "Share");

        // Share opens no dialog; it starts an activity, which is read back from the application's
        // shadow.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsNameFolderDateAndSize() throws Exception {
        File file = document("Documents/info.ppt");
        AllContentActivity list = allFiles();

        menu(list, "info.ppt", "Info");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("info.ppt", ((TextView) dialog.findViewById(R.id.flname)).getText().toString());
        assertEquals(file.getParent(), ((TextView) dialog.findViewById(R.id.flpath)).getText().toString());
        assertEquals(new java.util.Date(file.lastModified()).toString(), ((TextView) dialog.findViewById(R.id.fllastdate)).getText().toString());
        // A small document stays under 1024 bytes, so it is shown in Bytes, as formatFileSize's
        // boundaries below show.
        assertEquals(file.length() + ".00 Bytes", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyQueryRestores() throws Exception {
        document("Q1_Report.pdf");
        document("report-old.doc");
        document("notes.txt");
        AllContentActivity list = allFiles();

        // "REP" matches "Q1_Report" and "report-old" but not "notes", which shows the match is a
        // case-insensitive substring.
        search(list, "REP");
        List<String> found = rows(list);
        Collections.sort(found);
        assertEquals(Arrays.asList("Q1_Report.pdf", "report-old.doc"), found);

        search(list, "");
        assertEquals(3, rows(list).size());
    }

    @Test
    public void formatFileSizeStepsBy1024WithStrictBoundaries() {
        // The unit steps up only when the value is strictly above 1024 of the current unit. For
        // example, 1024 stays "1024.00 Bytes", 1536 / 1024 gives "1.50 KB", and 1048576 stays
        // "1024.00 KB". 2L << 30 is 2·1024³, giving "2.00 GB", and 3L << 40 is 3·1024⁴, giving
        // "3.00 TB".
        assertEquals("0.00 Bytes", AllContentActivity.formatFileSize(0));
        assertEquals("1024.00 Bytes", AllContentActivity.formatFileSize(1024));
        assertEquals("1.50 KB", AllContentActivity.formatFileSize(1536));
        assertEquals("1024.00 KB", AllContentActivity.formatFileSize(1048576));
        assertEquals("1.50 MB", AllContentActivity.formatFileSize(1572864));
        assertEquals("2.00 GB", AllContentActivity.formatFileSize(2L << 30));
        assertEquals("3.00 TB", AllContentActivity.formatFileSize(3L << 40));
    }
}
