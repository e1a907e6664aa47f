/*
 * Edits one C8051 project held in data: it lists the project's devices and lets the user add,
 * modify and delete them, assign pins, save, and export code. Sub-activities get the project as a
 * Parcelable. Settings and device edits hand back a replacement project, which overwrites data in
 * onActivityResult. After each change refreshView re-sorts the device list, rebuilds derived state
 * and re-points the adapter, so list positions follow data.devices in label order. Leaving by the
 * back key goes through a save, save-as or discard prompt.
 */
package com.norritec.new_project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.C8051_studio.R;
import com.norritec.db.C8051Repository;
import com.norritec.db.C8051_Data;
import com.norritec.db.DeviceData;
import com.norritec.db.ReturnData;
import com.norritec.function.Activity_function;
import com.norritec.misc.ConfirmDialog;
import com.norritec.misc.DialogUtil;
import com.norritec.modify.Activity_device_modify;
import com.norritec.prj_setting.Activity_project_setting;
import com.norritec.source.viewer.Activity_source;
import app.codegen.ProjectExporter;

import java.util.Collections;

public class Activity_NewProject extends AppCompatActivity {
    Context context = this;
    ListView listView;
    TextView configView, pinCountView;
    /**
     * Starts as an empty project. It is replaced whole when a project arrives in the launch intent
     * or comes back from a sub-activity.
     */
    C8051_Data data = new C8051_Data();
    /**
     * Bound to data.devices; refreshView re-points it because data itself can be replaced.
     */
    DeviceAdapter adapter;

    /**
     * Opens the function picker under request code 1000; the chosen device type comes back in
     * onActivityResult.
     */
    public void openFunctions() {
        Intent intent = new Intent(context, Activity_function.class);
        startActivityForResult(intent, 1000);
    }

    /* ask for confirmation to delete 1 device
     *  @param index index of device in data.devices */
    public void confirmDelete(int index) {
        // The index is a list position, which equals a position in data.devices because the
        // adapter shows that same sorted list, hidden UART rows included. The device is read here
        // only for its label in the message.
        final DeviceData device = data.devices.get(index);

        String msg = String.format("Are you sure to delete \"%s\" ?\r\n", device.label);
        new AlertDialog.Builder(context)
                .setTitle("Delete item")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(msg)
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        deleteDevice(index);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Finishes the activity without saving once the user confirms; the callback's title and which
     * are not read.
     */
    public void confirmDiscard() {
        ConfirmDialog dlg = new ConfirmDialog(context, this,
                "Warning", "Do you want to discard the project ?");
        dlg.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which) {
                finish();
            }
        });
    }

    /**
     * exitAfter is carried into saveAs, so a save-as started from the exit prompt closes the
     * activity after saving.
     */
    public void showSaveAsDialog(boolean exitAfter) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        View dialogView = View.inflate(this, R.layout.dialog_saveas, null);

        final EditText nameEdit = dialogView.findViewById(R.id.editText1);

        alertDialogBuilder.setTitle("Save as").setIcon(R.drawable.ic_launcher)
                .setView(dialogView)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name is trimmed and passed on as is, even when it is empty.
                        saveAs(nameEdit.getText().toString().trim(), exitAfter);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Keeps the keyboard up so the name can be typed straight away.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Save keeps the caller's exitAfter, while Save as always opens the name dialog with exitAfter
     * false, so the activity stays open.
     */
    public void showSaveDialog(boolean exitAfter) {
        new AlertDialog.Builder(context)
                .setTitle("Save")
                .setIcon(R.drawable.ic_launcher)
                .setMessage("Do you want to save the project ?")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        saveProject(exitAfter);
                    }
                })
                .setNeutralButton("Save as", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showSaveAsDialog(false);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /*-------------------------------------------------
        confirm save the file before exit
     --------------------------------------------------*/
    public void showExitSaveDialog(boolean exitAfter) {
        // Offers the same three-way choice as showSaveDialog, but Save as closes the activity
        // after saving. The negative button becomes Discard, which asks again before finishing
        // without saving.
        new AlertDialog.Builder(context)
                .setTitle("Save")
                .setIcon(R.drawable.ic_launcher)
                .setMessage("Do you want to save the project ?")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        saveProject(exitAfter);
                    }
                })
                .setNeutralButton("Save as", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showSaveAsDialog(true);
                    }
                })
                .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        confirmDiscard();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * The ReturnData from autoAssignAll is not read here; OnBtnAssign_Click is the path that shows
     * the outcome.
     */
    public void autoAssignPins() {

        data.autoAssignAll();
        refreshView();
    }

    // generate code and show source viewer
    public void generateCode() {
        // An empty project stops here with a toast, and nothing is exported.
        if (data.isEmpty()) {
            Toast.makeText(context, "No data !", Toast.LENGTH_SHORT).show();
            return;
        }

        ProjectExporter exporter = new ProjectExporter(context, data);
        // Export runs first because exporter.fileList is read right after it.
        String zipfile = exporter.exportZip();
        Bundle bundle = new Bundle();
        // The viewer gets the generated file list, the project name and the zip path returned by
        // exportZip.
        bundle.putStringArrayList("filelist", exporter.fileList);
        bundle.putString("projectName", data.projectName);
        bundle.putString("zipfile", zipfile);
        Intent intent = new Intent(context, Activity_source.class).putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Removes by position, then refreshes, which re-sorts the remaining devices.
     */
    public void deleteDevice(int index) {
        data.removeDevice(index);
        refreshView();
    }


    public void bindViews() {
        listView = findViewById(R.id.lv);
        pinCountView = findViewById(R.id.tv_remain_pin);
        configView = findViewById(R.id.tv_prj_setting);
    }

    /**
     * Sends the whole project plus the tapped position under request code 1002; the edited project
     * comes back whole in onActivityResult.
     */
    public void openDeviceModify(int index) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("C8051", data);
        bundle.putInt("DeviceIndex", index);
        Intent intent = new Intent(context, Activity_device_modify.class).putExtras(bundle);
        startActivityForResult(intent, 1002);
    }

    /**
     * exitAfter is handled here after the refresh, so the inner saveProject is told not to exit.
     */
    public void saveAs(String projectName, boolean exitAfter) {
        // Resets summaryId to -1 and takes a fresh timestamp before saving under the new name.
        data.summaryId = -1;
        data.timestamp = System.currentTimeMillis();
        data.projectName = projectName;
        saveProject(false);
        refreshView();

        if (exitAfter) {
            finish();
        }
    }

    public void saveProject(boolean exitAfter) {
        // The toast is shown without checking the save result. The returned id makes later saves
        // update this record.
        data.summaryId = C8051Repository.saveData(context, data);
        Toast.makeText(context, "Project is saved !", Toast.LENGTH_LONG).show();
        if (exitAfter) {
            finish();
        }
    }

    /**
     * Must run after bindViews and after the adapter exists, since it writes to both views and to
     * the adapter. Sorting comes before the adapter update, so list positions, and the indexes
     * handed to openDeviceModify and confirmDelete, follow label order.
     */
    public void refreshView() {
        configView.setText(data.describeConfig());
        pinCountView.setText(String.format("Available pin count : %d", data.countFreePins()));
        Collections.sort(data.devices, new DeviceData.LabelComparator());
        data.rebuildOwnerMap();
        adapter.setDevices(data.devices);
        adapter.notifyDataSetChanged();

        // log
        Log.v("c51", "Activity_NewProject.ShowData_toControl( )");
        data.logDevices();
        data.logPinMap();
        data.logShareCount();
    }


    /******************************************************************************************
     *          OnClick # Region
     ******************************************************************************************/
    /* click on "auto assign pin" */
    public void OnBtnAssign_Click(View v) {
        // Runs the same assignment as autoAssignPins, but only after confirmation, and it reports
        // the ReturnData: its message on error, a success note otherwise. The view is refreshed
        // before the message in both cases.
        ConfirmDialog dlg = new ConfirmDialog(context, this,
                "Message", "Do you want to auto-assign pins ?");
        dlg.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which) {
                ReturnData result = data.autoAssignAll();
                refreshView();
                if (result.isError()) {
                    DialogUtil.showMessage(context, "Error", result.getMessage());
                } else {
                    DialogUtil.showMessage(context, "Message", "Pins are assigned successfully");
                }
            }
        });
    }

    /* click on "generate code" button */
    public void OnBtnGenCode_Click(View view) {

        // With unassigned pins, the user picks Assign (auto-assign, then export), Ignore (export
        // as is) or Cancel. The dialog cannot be dismissed any other way.
        if (data.hasUnassignedPins()) {
            new AlertDialog.Builder(context)
                    .setTitle("Warning")
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage("Unassigned pin has been found !")
                    .setPositiveButton("Assign", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            autoAssignPins();
                            // Runs even if the auto-assign in autoAssignPins failed.
                            generateCode();
                        }
                    })
                    .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setNeutralButton("Ignore", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            generateCode();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            generateCode();
        }
    }

    /* click on "project setting" */
    public void OnBtnPrjSetting_Click(View v) {
        // Request code 1001; the settings screen hands back a replacement project.
        Bundle bundle = new Bundle();
        bundle.putParcelable("C8051", data);
        Intent intent = new Intent(context, Activity_project_setting.class).putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /* click on "save" button */
    public void OnBtnSave_Click(View v) {
        showSaveDialog(false);
    }

    /* click on "summary" button */
    public void OnBtnSummary_Click(View view) {
        // The summary only displays the project, so it is started without a result and gets the
        // project under "mcu" rather than "C8051".
        Bundle bundle = new Bundle();
        bundle.putParcelable("mcu", data);
        Intent intent = new Intent(context, Activity_summary.class).putExtras(bundle);
        startActivity(intent);
    }

    /* click on "unassign pins" button */
    public void OnBtnUnassign_Click(View view) {
        ConfirmDialog dlg = new ConfirmDialog(context, this,
                "Message", "Do you want to unassign all pins ?");
        dlg.show(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String title, int which) {
                // Clears every pin assignment after confirmation, then redraws.
                data.clearAllPins();
                refreshView();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed here. It opens the exit prompt with exitAfter
        // true, so a plain Save also closes the activity. Other keys and events get the default
        // handling.
        int keycode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keycode == KeyEvent.KEYCODE_BACK) {
                showExitSaveDialog(true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /* result code from sub activities */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // return from Activity_function
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                // getInt gives 0 when the key is missing, so a result without DeviceType adds a
                // device of type 0.
                int type = extras.getInt("DeviceType");
                data.addDevice(type);
                refreshView();
            }
        }
        // Settings and device edits both hand back a full project under "C8051". It replaces data,
        // and refreshView points the adapter at the new device list.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                data = extras.getParcelable("C8051");
                refreshView();
            }
        }
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                data = extras.getParcelable("C8051");
                refreshView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();

        // The adapter is bound to the default project's list here. If the intent carries a
        // project, data is swapped below, and the refresh in onResume rebinds the adapter to the
        // new list.
        adapter = new DeviceAdapter(context, data.devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openDeviceModify(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                confirmDelete(position);
                // Returning true consumes the long press, so no tap is delivered along with it.
                return true;
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only a project passed in the intent sets the title to "Project".
            data = extras.getParcelable("C8051");
            this.setTitle("Project");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_newprj, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_addfunction:
                openFunctions();
                return true;
            // Done saves straight away and closes without asking.
            case R.id.menu_done:
                saveProject(true);
                return true;
            case R.id.menu_save:
                // Goes through the same Save dialog as the button; the handler never reads the
                // null view.
                OnBtnSave_Click(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and after each return from a sub-activity, so the screen redraws
        // even when no result changed data.
        refreshView();
    }
}
