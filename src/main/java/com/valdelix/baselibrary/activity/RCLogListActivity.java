/*
 * Lists the files from RCLogUtils.getFiles, each row with a share action, and builds the whole
 * screen only after a 1.5-second delay. onCreate posts an empty message to myHandler. Its
 * handleMessage inflates activity_log_list, loads the file array, attaches MyAdapter and wires the
 * back and delete buttons. Deleting removes each file in the array captured at that moment and
 * then finishes. Rows show the file name with RCLogUtils.SUFFIX removed and share the file through
 * ACTION_SEND, using FileProvider from API 23 up.
 */
package com.valdelix.baselibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.log.RCLogUtils;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;

import java.io.File;

public class RCLogListActivity extends BaseActivity {

    private RecyclerView contentPv;
    private Button deleteBtn;
    /**
     * Filled inside handleMessage; until the delayed message arrives, this field and the view
     * fields are null.
     */
    private File[] logFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        // Delays all layout and list setup by 1500 ms, so no content view is set before then.
        myHandler.sendEmptyMessageDelayed(0, 1500);
    }

    private String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so the
     * view work below runs there. Any message, whatever its what value, rebuilds the screen.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setContentView(R.layout.activity_log_list);
            deleteBtn = findViewById(R.id.delete_btn);
            findViewById(R.id.btn_back).setOnClickListener(v -> finish());
            contentPv = findViewById(R.id.content_pv);
            contentPv.setLayoutManager(new LinearLayoutManager(getContext()));
            logFiles = RCLogUtils.getFiles();
            contentPv.setAdapter(new MyAdapter(logFiles));
            if (!ConfigureInfo.LOG_SHOW_DELETE_ALL) {
                deleteBtn.setVisibility(View.GONE);
            }
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.log_activity_delete_hint)
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Works directly on the array loaded in handleMessage rather
                                    // than through a manager. The result of each delete is not
                                    // checked, so a file that cannot be removed will still be
                                    // listed on the next visit.
                                    for (File logFile : logFiles) {
                                        logFile.delete();
                                    }
                                    finish();
                                }
                            }).show();
                }
            });
        }
    };


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private File[] files;

        public MyAdapter(File[] files) {
            this.files = files;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_record_log, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            File file = files[position];
            // String.replace removes every occurrence of the suffix, not just a trailing one. For
            // a suffix S, a name of the form aSbS shows as ab.
            String fileName = file.getName().replace(RCLogUtils.SUFFIX, "");
            holder.nameTv.setText(fileName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setType("application/zip");
                    // Same URI choice as the other log list: a FileProvider content URI from API
                    // 23 up, otherwise a plain file URI. The read flag lets the target open it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Uri uri = FileProvider.getUriForFile(RCLogListActivity.this,
                                AppUtils.getApplicationId() + ".fileProvider", file);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    startActivity(Intent.createChooser(share, "share"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        /**
         * Caches the name view; itemView repeats the view passed to the base ViewHolder.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;
            View itemView;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
                this.itemView = itemView;
            }
        }

    }

}
