/*
 * Holds the state of a folder chooser rooted at external storage: the root, the folder now shown,
 * the list of its subfolder names, and the view and adapter that display them. refresh rebuilds
 * that list for currentPath and updates the views; listeners change currentPath and then call it.
 */
package app.ui;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.host.ChartSelectionListener;

public final class FolderBrowser {


    public final Context context;
    /**
     * currentPath starts empty; it must be set, along with entries, pathView and adapter, before
     * refresh is called.
     */
    public String rootPath = "", startPath = "", currentPath = "";
    public boolean navigationEnabled = true;
    public ArrayList entries = null;
    public TextView pathView;
    public ChartSelectionListener callback = null;
    public FolderListAdapter adapter = null;
    public FolderBrowser(Context context, String startPath, ChartSelectionListener callback) {
        this.context = context;
        this.startPath = startPath;

        this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        this.callback = callback;

        try {
            File file = new File(rootPath);
            // The canonical form lets BackKeyListener's string comparison match; if this fails,
            // the absolute path is kept.
            rootPath = file.getCanonicalPath();
        } catch (IOException ignored) {
        }
    }

    public static void refresh(FolderBrowser browser) {
        browser.entries.clear();
        browser.entries.addAll(listSubfolders(browser.currentPath));
        browser.pathView.setText(browser.currentPath);
        browser.adapter.notifyDataSetChanged();
    }

    public static ArrayList listSubfolders(String parentPath) {
        ArrayList al = new ArrayList();
        try {
            final File parentFolder = new File(parentPath);
            if ((!parentFolder.exists()) || (!parentFolder.isDirectory()))
                return al;

            File[] fList = parentFolder.listFiles();
            // listFiles returns null for an unreadable folder; the loop then throws and the catch
            // leaves an empty list.
            for (File f : fList)
                if (f.isDirectory()) {
                    al.add(f.getName());
                }
        } catch (Exception ignored) {}

        // Sorts case-insensitively, so b, A, c becomes A, b, c.
        Collections.sort(al, String.CASE_INSENSITIVE_ORDER);
        return al;
    }
}
