/*
 * Renders the chosen PDF page by page into images stacked in a vertical container, and titles the
 * screen with the file name. The file comes from the static list AllContentActivity.fileList at
 * the index in the intent, so that list must still hold the file when this screen starts. A
 * failure to read the file shows a toast and closes the screen.
 */
package com.garrilio.Documentmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrilio.Documentmanager.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows every page of the PDF at the "position" extra of AllContentActivity.fileList, one under
 * the other.
 */
public class PDFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // A missing extra reads as index 0, the first file of the list.
        File file = AllContentActivity.fileList.get(getIntent().getIntExtra("position", 0));
        setTitle(file.getName());
        LinearLayout pages = findViewById(R.id.pdf_pages);
        // PDFBox's Android port needs its resources loaded before it parses a document.
        PDFBoxResourceLoader.init(getApplicationContext());
        try {
            PDDocument document = PDDocument.load(file);
            try {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    ImageView page = new ImageView(this);
                    page.setAdjustViewBounds(true);
                    page.setImageBitmap(renderer.renderImage(i));
                    pages.addView(page);
                }
            } finally {
                // The pages are already bitmaps by now, so the document is closed here even when
                // rendering throws.
                document.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "This file can't be opened as a PDF", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
