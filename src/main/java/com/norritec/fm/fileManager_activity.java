package com.norritec.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.fm_saf.FileEntry;
import com.norritec.fm_saf.FileListAdapter;
import com.norritec.misc.CommonUtil;
import com.norritec.misc.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the folder DEF_FILE_OR_PATH, folders first. A folder tap enters it; a ".." row goes back
 * up, but not above DEF_FILE_OR_PATH unless show_hidden_up_folder is set.
 * TYPE 0 browses, and a file tap shares the file. TYPE 1 asks for a name and returns "FILENAME" =
 * folder + "/" + the name as typed. TYPE 2 returns "FILENAME" = the absolute path of the tapped
 * file. Back returns RESULT_CANCELED with an empty Intent, since callers read the extra before
 * they check the result.
 */
public class fileManager_activity extends AppCompatActivity {
    Context context = this;
    int type;
    String rootFolder;
    String currentFolder;
    boolean showHiddenUpFolder;

    ArrayList<FileEntry> files = new ArrayList<>();
    FileListAdapter adapter;
    ListView listView;
    EditText nameEdit;

    public void bindViews() {
        listView = findViewById(R.id.lv);
        nameEdit = findViewById(R.id.et_filename);
        LinearLayout nameLayout = findViewById(R.id.ll_filename);
        if (type != 1) {
            nameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the one list the adapter holds, so only one ImageLoader is ever made.
     */
    public void loadFolder(String folder) {
        currentFolder = folder;
        files.clear();
        File dir = new File(folder);
        if (showHiddenUpFolder || !dir.equals(new File(rootFolder))) {
            File parent = dir.getParentFile();
            if (parent != null) {
                FileEntry up = new FileEntry(parent);
                up.name = "..";
                files.add(up);
            }
        }
        ArrayList<FileEntry> children = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                children.add(new FileEntry(f));
            }
        }
        Collections.sort(children, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry a, FileEntry b) {
                if (a.isDirectory != b.isDirectory) {
                    return a.isDirectory ? -1 : 1;
                }
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        files.addAll(children);
        adapter.notifyDataSetChanged();
    }

    public void onFileClick(int position) {
        FileEntry entry = files.get(position);
        String path = new File(entry.uri.getPath()).getAbsolutePath();
        if (entry.isDirectory) {
            loadFolder(path);
        } else if (type == 0) {
            CommonUtil.shareFile(context, path);
        } else if (type == 2) {
            returnFilename(path);
        }
    }

    public void returnFilename(String filename) {
        setResult(RESULT_OK, new Intent().putExtra("FILENAME", filename));
        finish();
    }

    /**
     * TYPE 1: the typed name, without adding an extension; an empty name does nothing.
     */
    public void OnBtnOk_Click(View view) {
        String name = nameEdit.getText().toString();
        if (name.length() != 0) {
            returnFilename(currentFolder + "/" + name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filemanager);
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("TYPE", 0);
        rootFolder = extras.getString("DEF_FILE_OR_PATH");
        showHiddenUpFolder = extras.getBoolean("show_hidden_up_folder", false);
        setTitle(extras.getString("TITLE"));
        // Back, the Up button or any other way out leaves this result.
        setResult(RESULT_CANCELED, new Intent());

        bindViews();
        FileUtils.createFolder(rootFolder);
        adapter = new FileListAdapter(context, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(position);
            }
        });
        loadFolder(rootFolder);
    }
}
