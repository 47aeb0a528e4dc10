/*
 * Checks what tapping a row does. A PDF opens PDFActivity with one view per page, and any other
 * kind is sent to other apps as a VIEW intent for its file. A file that only has a .pdf name ends
 * in a toast and a closed viewer.
 */
package com.garrilio.Documentmanager;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.PDFActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenFileTest extends AppTestCase {

    @Test
    public void pdfRowOpensThePdfWithItsPages() throws Exception {
        File pdf = document("Documents/two.pdf");
        // PDFBox writes a real two-page PDF over the text file that document made, so the viewer
        // has pages to render.
        PDDocument made = new PDDocument();
        made.addPage(new PDPage());
        made.addPage(new PDPage());
        made.save(pdf);
        made.close();
        document("Documents/letter.docx");

        // Clicks the row's inner layout view; listItemClickOpensTheSecondFileToo covers the
        // ListView's own item click.
        row(allFiles(), "two.pdf").findViewById(R.id.adpterlistrelative).performClick();
        PDFActivity viewer = next(PDFActivity.class);

        assertEquals("two.pdf", viewer.getTitle().toString());
        assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.pdf_pages)).getChildCount());
    }

    @Test
    public void otherRowSendsViewForTheFile() throws Exception {
        File letter = document("Documents/letter.docx");

        row(allFiles(), "letter.docx").findViewById(R.id.adpterlistrelative).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(letter), view.getData());
    }

    @Test
    public void listItemClickOpensTheSecondFileToo() throws Exception {
        document("first.txt");
        document("second.txt");
        AllContentActivity list = allFiles();
        ListView listView = list.findViewById(R.id.lv_pdf);
        // The second row's name is read back because the scan order of first.txt and second.txt is
        // not fixed.
        String second = rows(list).get(1);

        listView.performItemClick(listView.getChildAt(1), 1, 1);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(second, view.getData().getLastPathSegment());
    }

    @Test
    public void unreadablePdfShowsToastAndCloses() throws Exception {
        // document writes plain text, so PDFBox fails to parse this file.
        document("broken.pdf");

        row(allFiles(), "broken.pdf").findViewById(R.id.adpterlistrelative).performClick();
        PDFActivity viewer = next(PDFActivity.class);

        assertEquals("This file can't be opened as a PDF", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
