/*
 * Lists the log files returned by LogManager and lets the user share or open each one. onCreate
 * fetches the file array once and hands it to MyAdapter. A tap on a row builds an ACTION_SEND
 * chooser with the file as a stream. A long press opens LookTextActivity with the file path, gated
 * by a PasswordDialog when ConfigureInfo.LOG_SHOW_PASSWORD is set. The delete button, hidden
 * unless ConfigureInfo.LOG_SHOW_DELETE_ALL is set, asks for confirmation, clears the logs through
 * LogManager and closes the screen.
 */
package com.valdelix.baselibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogListActivity extends BaseActivity {

    private RecyclerView contentPv;
    private ImageView btnBack;
    private Button deleteBtn;
    /**
     * Taken once in onCreate, so the list does not change while the screen stays open, even if
     * files are added or removed.
     */
    private File[] logFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list);
        deleteBtn = findViewById(R.id.delete_btn);
        contentPv = findViewById(R.id.content_pv);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());

        contentPv.setLayoutManager(new LinearLayoutManager(getContext()));
        logFiles = LogManager.getInstance().getFiles();
        contentPv.setAdapter(new MyAdapter(logFiles));
        // Hiding only removes the button from view and layout; its click listener is still
        // attached below.
        if (!ConfigureInfo.LOG_SHOW_DELETE_ALL) {
            deleteBtn.setVisibility(View.GONE);
        }
        deleteBtn.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.log_activity_delete_hint)
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                        // Finishing right after the delete means the adapter, which still holds
                        // the old array, never shows rows for removed files.
                        LogManager.getInstance().deleteAll();
                        finish();
                    })
                    .show();
        });
    }

    private String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Binds each File to an item_record_log row, with rows in the same order as the given array.
     */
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
            holder.nameTv.setText(file.getName());
            holder.itemView.setOnClickListener(v -> {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI that FileProvider
                // produces.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("application/zip");
                // From API 23 (M) up the file is exposed through FileProvider, whose authority is
                // the application id plus ".fileProvider" and must match a provider declared with
                // that authority. Older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri uri = FileProvider.getUriForFile(LogListActivity.this,
                            AppUtils.getApplicationId() + ".fileProvider", file);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                startActivity(Intent.createChooser(share, "share"));
            });
            holder.itemView.setOnLongClickListener(v -> {
                // With the flag on, the viewer opens only when the typed text equals today's month
                // and day formatted as MMdd in the English locale. Any other input is dropped
                // without feedback.
                if (ConfigureInfo.LOG_SHOW_PASSWORD) {
                    PasswordDialog passwordDialog = new PasswordDialog(getContext());
                    passwordDialog.setOnInputListener(content -> {
                        SimpleDateFormat sdf = new SimpleDateFormat("MMdd", Locale.ENGLISH);
                        String st = sdf.format(new Date());
                        if (st.equals(content)) {
                            startActivity(LookTextActivity.intent(getContext(), file.getPath()));
                        }
                    });
                    passwordDialog.show();
                } else {
                    startActivity(LookTextActivity.intent(getContext(), file.getPath()));
                }
                // Returning true consumes the long press, so the click listener's share action
                // does not also fire.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return files.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;
            /**
             * Holds the same view that the base ViewHolder receives in its constructor.
             */
            View itemView;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
                this.itemView = itemView;
            }
        }

    }

}
