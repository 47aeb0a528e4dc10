/*
 * Lets the person pick one document kind and then opens the shared list for it. onCreate wires
 * five buttons through Category. Each click writes the title, the two file suffixes and the red,
 * green and blue parts of a colour resource into Apphelper's static fields, then starts
 * AllContentActivity. The list depends on those fields, so they must be set before that start.
 */
package com.garrilio.Documentmanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garrilio.Documentmanager.GarriLioHelper;
import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.classes.Apphelper;

/**
 * The document kinds. A choice sets the title, the two suffixes and the colour that
 * AllContentActivity and PDFAdapter read, then opens the list.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // PDF and TXT pass the same suffix twice because each has one extension, while Word, Excel
        // and Power Point pass the older and the newer one, such as doc and docx.
        Category(R.id.pdf, "PDF Files", "pdf", "pdf", R.color.pdf);
        Category(R.id.word, "Word Files", "doc", "docx", R.color.doc);
        Category(R.id.txt, "TXT Files", "txt", "txt", R.color.txt);
        Category(R.id.excel, "Excel Files", "xls", "xlsx", R.color.excel);
        Category(R.id.ppt, "Power Point Files", "ppt", "pptx", R.color.ppt);
    }

    private void Category(int button_id, final String title, final String file_type,
                          final String file_send_type, final int color_id) {
        findViewById(button_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = getResources().getColor(color_id);
                Apphelper.Activityname = title;
                Apphelper.filetype = file_type;
                Apphelper.filesendtype = file_send_type;
                // The colour is split into its channels; for example 0xFF2196F3 gives r 33, g 150
                // and b 243.
                Apphelper.r = Color.red(color);
                Apphelper.g = Color.green(color);
                Apphelper.b = Color.blue(color);
                // The list came from here, so leaving it shows no interstitial.
                GarriLioHelper.FromStart = false;
                startActivity(new Intent(HomeActivity.this, AllContentActivity.class));
            }
        });
    }
}
