/*
 * Lists files as rows with a name and a type icon and handles taps on them. getCount and getItem
 * read al_pdf, which filter() rebuilds from searchList by case-insensitive name match before
 * refreshing the list. A tapped row opens a PDF in PDFActivity or any other file through an
 * ACTION_VIEW intent. The row's options button shows a popup whose Rename, Delete and Info items
 * call static methods of AllContentActivity, while Share calls shareFile.
 */
package com.garrilio.Documentmanager.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.activity.AllContentActivity;
import com.garrilio.Documentmanager.activity.PDFActivity;
import com.garrilio.Documentmanager.classes.Apphelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDFAdapter extends ArrayAdapter<File> {
    Context mContext;
    /**
     * Static, so one holder slot is shared by all instances of this adapter; getView reassigns it
     * for each row it binds, and the click listeners capture position and al_pdf instead of
     * reading it.
     */
    static ViewHolder viewHolder;
    /**
     * Same list object that the caller passed and the superclass received, not a copy, so filter()
     * clearing and refilling it changes the caller's list as well.
     */
    ArrayList<File> al_pdf;
    private List<File> searchList;

    public PDFAdapter(Context context, ArrayList<File> objects) {
        super(context, R.layout.adapter_pdf, objects);
        mContext = context;
        al_pdf = objects;

        // keep an unfiltered copy, since al_pdf is changed by filter()
        searchList = new ArrayList<File>();
        searchList.addAll(al_pdf);
    }

    @Override
    public int getCount() {
        // Counts al_pdf, so after filter() and notifyDataSetChanged only the matching rows are
        // shown.
        return al_pdf.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so the same file gets a different id once filtering moves it.
        return position;
    }

    @Override
    public File getItem(int position) {
        return al_pdf.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Each row gets its own view type, since getItemViewType returns the position, so a
        // recycled convertView only comes back to the position that built it; the floor of 1 keeps
        // an empty list valid because ListView rejects a type count below 1.
        if (al_pdf.size() > 0) {
            return al_pdf.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pdf, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_filename = convertView.findViewById(R.id.tv_name);
            viewHolder.adpterlistrelative = convertView.findViewById(R.id.adpterlistrelative);
            viewHolder.moreoption = convertView.findViewById(R.id.moreoption);
            viewHolder.pdf = convertView.findViewById(R.id.iv_image);
            // Default icon by exact match on Apphelper.Activityname, applied only when the row is
            // first inflated; Activityname must be non-null or equals throws, and a value matching
            // none of these strings leaves the layout's own image.
            if (Apphelper.Activityname.equals("PDF Files")) {
                viewHolder.pdf.setImageResource(R.drawable.psd_file);
            } else if (Apphelper.Activityname.equals("Word Files")) {
                viewHolder.pdf.setImageResource(R.drawable.word_files);
            } else if (Apphelper.Activityname.equals("TXT Files")) {
                viewHolder.pdf.setImageResource(R.drawable.txt_docoment);
            } else if (Apphelper.Activityname.equals("Excel Files")) {
                viewHolder.pdf.setImageResource(R.drawable.excel_files);
            } else if (Apphelper.Activityname.equals("Power Point Files")) {
                viewHolder.pdf.setImageResource(R.drawable.powerpoint_file);
            } else if (Apphelper.Activityname.equals("ALL Files")) {
                viewHolder.pdf.setImageResource(R.drawable.powerpoint_file);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Extension checks are case-sensitive and run as separate ifs on every bind; e.g.
        // "report.pdf" gets psd_file, while "REPORT.PDF" or "a.zip" keeps the icon chosen at
        // inflate time.
        viewHolder.tv_filename.setText(al_pdf.get(position).getName());
        if (al_pdf.get(position).getName().endsWith(".pdf")) {
            viewHolder.pdf.setImageResource(R.drawable.psd_file);
        }
        if (al_pdf.get(position).getName().endsWith(".docx") || al_pdf.get(position).getName().endsWith(".doc")) {
            viewHolder.pdf.setImageResource(R.drawable.word_files);
        }
        if (al_pdf.get(position).getName().endsWith(".txt")) {
            viewHolder.pdf.setImageResource(R.drawable.txt_docoment);
        }
        if (al_pdf.get(position).getName().endsWith(".pptx") || al_pdf.get(position).getName().endsWith(".ppt")) {
            viewHolder.pdf.setImageResource(R.drawable.powerpoint_file);
        }
        if (al_pdf.get(position).getName().endsWith(".xlsx") || al_pdf.get(position).getName().endsWith(".xls")) {
            viewHolder.pdf.setImageResource(R.drawable.excel_files);
        }
        viewHolder.moreoption.setTag(position);
        viewHolder.adpterlistrelative.setTag(position);
        viewHolder.adpterlistrelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (al_pdf.get(position).getName().endsWith(".pdf")) {
                    // PDFs open in PDFActivity, and the extra is the row's index in al_pdf as
                    // currently filtered; FLAG_ACTIVITY_NEW_TASK is set because mContext need not
                    // be an Activity.
                    Intent pdf = new Intent(mContext, PDFActivity.class);
                    pdf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pdf.putExtra("position", position);
                    mContext.startActivity(pdf);
                    Log.e("Position", "" + position);
                } else {
                    // Non-PDF files are looked up in AllContentActivity.fileList at this row's
                    // index, not in al_pdf, and are opened with a wildcard application type.
                    Uri path = Uri.fromFile(AllContentActivity.fileList.get(position));
                    Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pdfOpenIntent.setDataAndType(path, "application/*");
                    // When no app handles the intent, a toast says so.
                    try {
                        mContext.startActivity(pdfOpenIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "No App Available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        viewHolder.moreoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(mContext, view);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Actions are chosen by the item's displayed title, so the titles in the
                        // menu resource must match these strings exactly; any other title matches
                        // no branch but is still reported as handled.
                        String title = item.getTitle().toString();
                        if (title.equals("Rename")) {
                            AllContentActivity.rename(al_pdf.get(position), position);
                        } else if (title.equals("Delete")) {

                            AllContentActivity.delete(al_pdf.get(position), position);
                        } else if (title.equals("Share")) {
                            // Share, like the non-PDF open, takes its file from
                            // AllContentActivity.fileList, while Rename, Delete and Info take it
                            // from al_pdf.
                            shareFile(AllContentActivity.fileList.get(position));
                        } else if (title.equals("Info")) {
                            AllContentActivity.info(al_pdf.get(position));
                        }
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

        return convertView;
    }

    private void shareFile(File file) {
        Uri uri = Uri.fromFile(file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // mContext may be the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            mContext.startActivity(Intent.createChooser(shareIntent, "Share Screenshot").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(mContext, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void filter(String charText) {
        // Lowercases with the default locale, as each name is lowercased below, so matching
        // ignores case; a null argument throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        // al_pdf is rebuilt from the full searchList each time rather than narrowed from the
        // previous result; e.g. "rep" matches "Report.pdf" and "my_rep.docx", and an empty query
        // restores every file.
        al_pdf.clear();
        if (charText.length() == 0) {
            al_pdf.addAll(searchList);
        } else {
            for (File file : searchList) {
                if (file.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    al_pdf.add(file);
                }
            }
        }
        notifyDataSetChanged();
    }


    public class ViewHolder {
        TextView tv_filename;
        ImageView pdf;
        Button moreoption;
        RelativeLayout adpterlistrelative;
    }

}
