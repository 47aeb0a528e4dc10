/*
 * Opens the list through the start screen's documents button and then a kind button on
 * HomeActivity. It checks that only that kind's files show and that the toolbar and the empty text
 * take the kind's colour.
 */
package com.garrilio.Documentmanager;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.HomeActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesTest extends AppTestCase {

    private AllContentActivity choose(int kind) {
        // Two hops: doc_files opens HomeActivity, and the kind button there opens the list; next
        // takes each of them from the started-activity queue.
        launch().findViewById(R.id.doc_files).performClick();
        next(HomeActivity.class).findViewById(kind).performClick();
        return next(AllContentActivity.class);
    }

    @Test
    public void wordListsOnlyWordFilesInTheWordColour() throws Exception {
        document("a/letter.doc");
        document("b/essay.docx");
        // A PDF and a TXT file sit beside the Word files and must be left out.
        document("b/report.pdf");
        document("notes.txt");

        AllContentActivity list = choose(R.id.word);

        assertEquals("Word Files", list.getTitle().toString());
        List<String> names = rows(list);
        Collections.sort(names);
        assertEquals(Arrays.asList("essay.docx", "letter.doc"), names);
        int word = app.getResources().getColor(R.color.doc);
        assertEquals(word, ((ColorDrawable) list.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void excelWithNoSpreadsheetShowsTheEmptyTextInTheExcelColourAndSearchesNothing() throws Exception {
        document("letter.doc");

        AllContentActivity list = choose(R.id.excel);

        TextView empty = list.findViewById(R.id.textview_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getResources().getColor(R.color.excel), empty.getCurrentTextColor());

        search(list, "letter");
        search(list, "");
        // Searching an empty list and then clearing the query must leave fileList empty, not
        // refilled.
        assertTrue(AllContentActivity.fileList.isEmpty());
    }
}
