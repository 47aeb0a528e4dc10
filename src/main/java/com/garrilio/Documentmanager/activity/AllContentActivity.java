/*
 * Lists the documents of one category found under external storage and lets the user open, rename,
 * delete, inspect and search them, with ads shown around the list. onCreate colours the window and
 * toolbar from Apphelper's current category. init then starts AsyncTaskRunner, whose background
 * step walks the storage tree with getfile into the static fileList and whose main-thread step
 * hands that list to a PDFAdapter on the ListView. The static rename, delete and info dialogs work
 * on the same fileList, lv_pdf and context, so an instance must have been created before they are
 * called. Each onResume runs the consent and ad chain, and a back press may pass through an
 * interstitial before BackScreen finishes the screen.
 */
package com.garrilio.Documentmanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.Documentmanager.GarriLioHelper;
import com.garrilio.Documentmanager.R;
import com.garrilio.Documentmanager.adapter.PDFAdapter;
import com.garrilio.Documentmanager.classes.Apphelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.victor.loading.rotate.RotateLoading;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The views, the list and the context are static and shared with the static dialog helpers; each
 * new instance overwrites them in onCreate and init.
 */
public class AllContentActivity extends AppCompatActivity {
    public static ListView lv_pdf;
    public static TextView textView_no_files;
    public static PDFAdapter obj_adapter;
    public static int REQUEST_PERMISSIONS = 1;
    public static Activity activity = null;
    /**
     * Shared result list: cleared in onCreate, filled by getfile on a worker thread, then read and
     * changed on the main thread by the adapter setup, rename and delete.
     */
    public static ArrayList<File> fileList = new ArrayList<>();
    ArrayList<String> search_result_arraylist;
    ArrayList<Long> search_result_arraylistdate;
    ArrayList<String> search_result_arraylistparent;
    ArrayAdapter<String> search_result_adapter;
    SearchView searchView;
    RotateLoading rotateLoading;
    static Context context;
    static Activity act;
    static Drawable background;
    static String oldName, newName;
    static File newFile;
    private String keyword;
    /**
     * Set by onBackPressed and cleared by a tap on row 1; BackScreen finishes the activity when it
     * is true and otherwise opens PDFActivity.
     */
    boolean IsBack = false;
    boolean boolean_permission;
    File dir;
    /**
     * Read only by the log line in PDFScreen.
     */
    Boolean position=true;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    RelativeLayout rel_fb_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_all_content);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The category title drives every colour choice here and which extensions getfile accepts,
        // so it must be set before this screen starts.
        setTitle(Apphelper.Activityname);
        context = this;
        act=this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar takes its colour from Apphelper.r, g and b rather than from the category
        // colour resources used for the window.
        toolbar.setBackgroundColor(Color.rgb(Apphelper.r, Apphelper.g, Apphelper.b));
        // fileList is static, so entries from a previous visit, possibly for another category, are
        // dropped before the new scan.
        fileList.clear();
        textView_no_files=findViewById(R.id.textview_empty);
        rotateLoading = findViewById(R.id.rotateloading);
        init();
    }
    /**
     * Below Lollipop nothing changes. The window background is picked by an exact match on the
     * category title; background is static, so a title that matches none keeps the drawable from
     * the last match, or null if there was never one.
     */
    public void setStatusBarGradiant(Activity activity) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if(Apphelper.Activityname.equals("PDF Files")) {
                background = activity.getResources().getDrawable(R.color.pdf);
            }
            else if(Apphelper.Activityname.equals("Word Files")) {
                background = activity.getResources().getDrawable(R.color.doc);
            }
            else if(Apphelper.Activityname.equals("TXT Files")) {
                background = activity.getResources().getDrawable(R.color.txt);
            }
            else if(Apphelper.Activityname.equals("Excel Files")) {
                background = activity.getResources().getDrawable(R.color.excel);
            }
            else if(Apphelper.Activityname.equals("Power Point Files")) {
                background = activity.getResources().getDrawable(R.color.ppt);
            }
            else if(Apphelper.Activityname.equals("ALL Files")) {
                background = activity.getResources().getDrawable(R.color.All);
            }
            // The system-bar flag lets the window draw the status bar area itself, and the
            // transparent status colour lets the category background show through it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(background);}   }
    /**
     * Creates the search lists, starts the scan from the external storage root, and wires row taps
     * to open the file in another app.
     */
    private void init(){
        lv_pdf=findViewById(R.id.lv_pdf);
        search_result_arraylist = new ArrayList<>();
        search_result_arraylistdate = new ArrayList<>();
        // The scan root is the whole primary external storage, so scan time grows with everything
        // stored there.
        dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        new AsyncTaskRunner().execute();
        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Only a tap on the second row (index 1) clears IsBack.
                if(i==1)
                {
                    IsBack = false;
                }
                // The row index goes straight into fileList, so this relies on row i of the list
                // view showing fileList entry i.
                Uri fileUri = Uri.fromFile(fileList.get(i));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(fileUri, "application/*");
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException ex){
                    Toast.makeText(AllContentActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
                }
            }});
    }
    // Recursively collects files of the current type, skipping paths already in the list
    public static ArrayList<File> getfile(File dir) {
        // listFiles returns null for folders that cannot be read, so they are skipped silently.
        // Deduplication compares paths, so a rescan adds no file twice while two files called
        // report.pdf in different folders both get an entry. Each check walks the whole list, so
        // cost grows with the square of the number of matches.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                // Directories are tested first, so the walk descends into every readable folder,
                // hidden ones included, whatever the category; a title matching none of the six
                // branches still walks everything but adds nothing.
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                }
                else if(Apphelper.Activityname.equals("PDF Files"))
                {
                    // The five single-category branches are identical and accept a name ending in
                    // a dot plus Apphelper.filetype or Apphelper.filesendtype; endsWith is case
                    // sensitive, so the extension must match in case as well.
                    if(listFile[i].getName().endsWith("."+Apphelper.filetype)||listFile[i].getName().endsWith("."+Apphelper.filesendtype)){
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);
                        }
                    }
                }
                else if(Apphelper.Activityname.equals("Word Files"))
                {
                    if( listFile[i].getName().endsWith("."+Apphelper.filetype)||listFile[i].getName().endsWith("."+Apphelper.filesendtype)){
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);
                        }
                    }
                }
                else if(Apphelper.Activityname.equals("TXT Files"))
                {
                    if(listFile[i].getName().endsWith("."+Apphelper.filetype)||listFile[i].getName().endsWith("."+Apphelper.filesendtype)){
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);
                        }
                    }
                }
                else if(Apphelper.Activityname.equals("Excel Files"))
                {
                    if(listFile[i].getName().endsWith("."+Apphelper.filetype)||listFile[i].getName().endsWith("."+Apphelper.filesendtype)){
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);
                        }
                    }
                }
                else if(Apphelper.Activityname.equals("Power Point Files"))
                {
                    if(listFile[i].getName().endsWith("."+Apphelper.filetype)||listFile[i].getName().endsWith("."+Apphelper.filesendtype)){
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                            fileList.add(listFile[i]);
                        }
                    }
                }
                else if(Apphelper.Activityname.equals("ALL Files"))
                {
                    // The all-files branch uses a fixed list of eight extensions instead of
                    // Apphelper's: notes.txt is kept but notes.TXT is not, and report.docx is
                    // matched by .docx because it does not end in .doc.
                    if( listFile[i].getName().endsWith(".pdf")||  listFile[i].getName().endsWith(".docx")|| listFile[i].getName().endsWith(".doc")||
                            listFile[i].getName().endsWith(".pptx")||  listFile[i].getName().endsWith(".ppt")|| listFile[i].getName().endsWith(".xlsx")||  listFile[i].getName().endsWith(".xls")||  listFile[i].getName().endsWith(".txt")) {
                        boolean booleanpdf = false;
                        for (int j = 0; j < fileList.size(); j++) {
                            if (fileList.get(j).equals(listFile[i])) {
                                booleanpdf = true;
                            }
                        }
                        if (!booleanpdf) {
                                fileList.add(listFile[i]);
                        }
                    }
                }
            }
        }
        // The same static list the callers already share is returned; doInBackground ignores it.
        return fileList;
    }
    /**
     * Runs one scan in three steps: a spinner coloured by category on the main thread, getfile on
     * a worker thread, then the list and empty state on the main thread. AsyncTask runs
     * onPostExecute only after doInBackground returns, so the list is complete when it is read.
     */
    private class AsyncTaskRunner extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            rotateLoading.setVisibility(View.VISIBLE);
            if(Apphelper.Activityname.equals("PDF Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.pdf));
            }
            else if(Apphelper.Activityname.equals("Word Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.doc));
            }
            else if(Apphelper.Activityname.equals("TXT Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.txt));
            }
            else if(Apphelper.Activityname.equals("Excel Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.excel));
            }
            else if(Apphelper.Activityname.equals("Power Point Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.ppt));
            }
            else if(Apphelper.Activityname.equals("ALL Files"))
            {
                rotateLoading.setLoadingColor(getResources().getColor(R.color.All));
            }
            rotateLoading.start();
        }
        @Override
        protected Void doInBackground(Void... params) {
                // Only getfile runs off the main thread; it touches no views, and its result
                // reaches the UI through the static fileList.
                getfile(dir);
                return null;
            }
        @Override
        protected void onPostExecute(Void result) {
            // The adapter is rebuilt rather than notified, here and after rename and delete. Zero
            // matches get one too, so that searching has one to filter.
            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
            lv_pdf.setAdapter(obj_adapter);
            // Zero matches shows the empty-state text in the category colour.
            if(fileList.size()==0)
            {
                textView_no_files.setVisibility(View.VISIBLE);
                if(Apphelper.Activityname.equals("PDF Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.pdf));
                }
                else if(Apphelper.Activityname.equals("Word Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.doc));
                }
                else if(Apphelper.Activityname.equals("TXT Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.txt));
                }
                else if(Apphelper.Activityname.equals("Excel Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.excel));
                }
                else if(Apphelper.Activityname.equals("Power Point Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.ppt));
                }
                else if(Apphelper.Activityname.equals("ALL Files"))
                {
                    textView_no_files.setTextColor(getResources().getColor(R.color.All));
                }
            }
            else if(fileList.size()>0)
            {
                textView_no_files.setVisibility(View.GONE);
                // Text filtering on the list view is switched on only when files were found.
                lv_pdf.setTextFilterEnabled(true);
                search_result_adapter = new ArrayAdapter<String>(AllContentActivity.this, android.R.layout.simple_list_item_1, search_result_arraylist);
            }
            // The spinner is stopped and hidden in both branches.
            rotateLoading.stop();
            rotateLoading.setVisibility(View.GONE);
        }
    }
    /**
     * Shows an edit dialog prefilled with the current name, and the rename happens in the OK
     * handler after this method has returned. Because show does not wait, the returned newName is
     * whatever the static field held when the dialog opened, not the name typed now.
     */
    public static String rename(final File filename, final int position)
    {
            final AlertDialog.Builder dialog_builder= new AlertDialog.Builder(context);
            dialog_builder.setTitle("Rename File");
            final EditText input = new EditText(context);
            oldName = filename.getName();
            input.setText(filename.getName());
            dialog_builder.setView(input);
            dialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed text is taken as it is, with no trimming, and a dropped extension
                    // is not added back, so a renamed file may no longer match its category on the
                    // next scan.
                    newName = input.getEditableText().toString();
                    File dir = filename.getParentFile();
                    if (dir.exists()) {
                        File from = new File(dir, oldName);
                        File to = new File(dir, newName);
                        // An existing file of the new name is never overwritten; only a change
                        // of case may name the same file. A failed rename keeps the old entry.
                        if (from.exists() && (!to.exists() || newName.equalsIgnoreCase(oldName)) && from.renameTo(to))
                            newFile = to;
                        else
                            newFile = filename;
                    }
                    // The entry at position is replaced and the list view gets a new adapter so
                    // the name on disk is shown.
                    fileList.set(position, newFile);
                    obj_adapter = new PDFAdapter(context, fileList);
                    lv_pdf.setAdapter(obj_adapter);
                }
            });
            // Cancel leaves the file and the list unchanged.
            dialog_builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = dialog_builder.create();
            alert.show();
        return newName;
    }
    /**
     * Asks for confirmation with a title and no message. position must be the file's index in
     * fileList, because that index is removed after a successful delete.
     */
    public static void delete(final File filename,final int position)
    {
            AlertDialog.Builder dialog_builder= new AlertDialog.Builder(context);
            dialog_builder.setTitle("Delete File");
            dialog_builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The row goes only when the file is gone from disk.
                    if (filename.delete())
                        fileList.remove(position);
                    // The empty text follows the list size whether or not the delete succeeded.
                    if(fileList.size()==0){
                        textView_no_files.setVisibility(View.VISIBLE);
                    }else if(fileList.size()>0){
                        textView_no_files.setVisibility(View.GONE);
                    }
                    // The adapter is rebuilt even when nothing is left, so a later search starts
                    // from what is left.
                    obj_adapter = new PDFAdapter(context, fileList);
                    lv_pdf.setAdapter(obj_adapter);
                }
            });
            dialog_builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = dialog_builder.create();
            alert.show();
    }
    /**
     * Fills the widthseekbar layout with the file's name, parent folder, modification time and
     * size. A file that no longer exists reports a modification time of 0, which Date shows as the
     * epoch, and a length of 0, shown as 0.00 Bytes.
     */
    public static void info(File filename)
    {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.widthseekbar);
            dialog.setTitle("Title...");
            TextView textView=dialog.findViewById(R.id.text);
            textView.setText(filename.getName());
            TextView Filename=dialog.findViewById(R.id.Filename);
            Filename.setText("File name");
            TextView flname=dialog.findViewById(R.id.flname);
            flname.setText(filename.getName());
            TextView path=dialog.findViewById(R.id.path);
            path.setText("Path");
            TextView flpath=dialog.findViewById(R.id.flpath);
            flpath.setText(filename.getParent());
            TextView lastdate=dialog.findViewById(R.id.lastdate);
            lastdate.setText("Last Modification Date");
            TextView fllastdate=dialog.findViewById(R.id.fllastdate);
            // Date.toString uses the device's time zone and a fixed English pattern, not the
            // user's date format.
            fllastdate.setText(new Date(filename.lastModified()).toString());
            TextView filesize=dialog.findViewById(R.id.filesize);
            filesize.setText("Size:");
            TextView sizeoffile=dialog.findViewById(R.id.size);
            sizeoffile.setText(formatFileSize(filename.length()));
            dialog.show();
    }
    /**
     * Divides by 1024 at each step and picks the largest unit whose value is strictly above 1,
     * with two decimals in the default locale. For 1536 bytes kb is 1.5, giving 1.50 KB. Exactly
     * 1024 bytes gives kb 1.0, which fails kb > 1, so the result is 1024.00 Bytes, and 1048576
     * bytes likewise gives 1024.00 KB.
     */
    public static String formatFileSize(long byte_size){
        double szIEC = 0;
        DecimalFormat df = new DecimalFormat("0.00");
        szIEC =  byte_size;
        double kb = (szIEC/1024);
        double mb = (kb/1024);
        double gb = (mb/1024);
        double tb = (gb/1024);
        if (tb > 1){
            return df.format(tb).concat(" TB");
        } else if (gb >1){
            return df.format(gb).concat(" GB");
        } else if (mb > 1){
            return  df.format(mb).concat(" MB");
        } else if (kb > 1){
            return df.format(kb).concat(" KB");
        }else{
            return df.format(byte_size).concat(" Bytes");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQUEST_PERMISSIONS must match the code passed when the storage permission is requested.
        // The rescan below runs on the main thread and appends to fileList, and the path check
        // keeps files already listed from being added twice.
        if (requestCode == REQUEST_PERMISSIONS) {
                // An empty grantResults, as after a cancelled request, falls into the toast
                // branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean_permission = true;
                    getfile(dir);
                    obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
                    lv_pdf.setAdapter(obj_adapter);
                    lv_pdf.setTextFilterEnabled(true);
                } else {
                    Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
                }
        }}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem item=menu.findItem(R.id.action_search);
        SearchView searchView=(SearchView)item.getActionView();
        // Every change in the box is passed to the adapter's filter. An empty box resets it with
        // an empty query and clears any list view text filter. Submitting returns false, so the
        // SearchView keeps its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newTextOfTheSearchBox) {
                if (TextUtils.isEmpty(newTextOfTheSearchBox)) {
                    obj_adapter.filter("");
                    lv_pdf.clearTextFilter();}
                else {
                        obj_adapter.filter(newTextOfTheSearchBox);}
                return true;}
        });
        return true;}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not used; every item goes to the default handling.
        item.getItemId();
        return super.onOptionsItemSelected(item);}
    /**
     * Opens PDFActivity with the extra position set to 1 and logs the position field. BackScreen
     * calls it when IsBack is false.
     */
    private void PDFScreen(){
        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("position",1);
        startActivity(intent);
        Log.e("Position",""+position);
    }
    @Override
    public void onResume(){
        // activity is set before AdMobConsent because the consent process and the native banner
        // inflation both use it. Any exception here, including one from super.onResume, is
        // swallowed, so the screen still resumes.
        try {
            super.onResume();
            activity=AllContentActivity.this;
            AdMobConsent();
        }
        catch (Exception e){
            e.toString();
        }}
    /**
     * Ads are hidden when REMOVE_ADS is set or the device is offline. A user flagged by EEA_USER
     * with no stored consent goes through eu_consent_Class.DoConsentProcess instead of loading
     * ads, and everyone else goes straight to AdsProcess.
     */
    private  void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (eu_consent_Class.isOnline(this)) {
                if( FastSave.getInstance().getBoolean("EEA_USER",false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    }else {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                }
                else {
                    AdsProcess();
                }
            }
            else {
                HideViews();
            }
        }   else {
            HideViews();}}
    private void AdsProcess(){
        // Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true; while it is unset, its default
        // of false hides them.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
            LoadFBNativeBannerAd();
            LoadAd();
        }else {
            HideViews();
        }}
    /**
     * Hides ad_layout; LoadFBNativeBannerAd makes it visible again.
     */
    private void HideViews(){
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.GONE);
    }
    /**
     * A new NativeBannerAd is made on each call, that is, on each resume that reaches AdsProcess.
     * The identity check in onAdLoaded lets only the current ad be inflated, and after onDestroy
     * sets the field to null a late callback is ignored. Load errors are ignored, so the container
     * stays visible but empty.
     */
    private void LoadFBNativeBannerAd() {
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.VISIBLE);
        nativeBannerAd = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                NativeBannerInflateAd(nativeBannerAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any earlier views before it is registered again at the end of this
        // method.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit, nativeAdLayout, false);
        // Clearing first makes each resume's banner replace the previous one.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdOptionsView goes at index 0 of the ad-choices container after that container is
        // cleared.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the call-to-action button is registered as clickable; the icon view is passed
        // separately as the ad icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }
    @Override
    public void onDestroy() {
        // Unregistering the ad and clearing the field before super.onDestroy makes any later
        // onAdLoaded for it return early.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd = null;
        }
        super.onDestroy();
    }
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            // The npa extras go only into the non-personalised request; the default request
            // carries none.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
                interstitial_adRequest=
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();}
            else
            {interstitial_adRequest=
                    new AdRequest.Builder()
                            .build();
            }
            // A new interstitial is built on each resume. Closing a shown ad calls BackScreen, so
            // the back press it interrupted still completes. Exceptions are printed and swallowed.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int i) {
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // IsBack is set first, so every path that reaches BackScreen from here, including
        // onAdClosed after the ad, finishes the activity instead of opening PDFActivity.
        IsBack = true;
        // The interstitial is tried only when GarriLioHelper.FromStart is set and ads are not
        // removed. An ad that is missing or not yet loaded never delays leaving.
        if(GarriLioHelper.FromStart) {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                ShowInterstitialAd();
            }   else {
                BackScreen();}
        }   else {
            BackScreen();}}
    /**
     * Shows the interstitial only if one has loaded, and BackScreen then runs from onAdClosed;
     * with no ad, or one still loading, BackScreen runs at once.
     */
    private void ShowInterstitialAd(){
        if(admob_interstitial!=null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else {
                BackScreen();
            }
        }
        else {
            BackScreen();
        }}
    /**
     * With IsBack true the activity finishes with no exit animation; otherwise it opens
     * PDFActivity and stays underneath it.
     */
    private void BackScreen(){
        if(IsBack) {
            finish();
            overridePendingTransition(0, 0);
        }  else {
                PDFScreen();
        }}
}
