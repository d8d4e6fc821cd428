/*
 * Shows the text of one file and offers to share it; intent() puts the file path in the FILE_PATH
 * extra. onCreate checks the size reported by FileUtils and either shows a toast or calls
 * loadingContent. loadingContent opens the file on the calling thread and reads it line by line on
 * a background executor. The finished text returns as a what == 1 message to mHandler, which fills
 * contentTv and closes the loading dialog that loadingContent opened. The isReader flag is shared
 * by the reader thread and onDestroy, which clears it to end the read early.
 */
package com.valdelix.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Executors;

public class LookTextActivity extends BaseActivity {

    private TextView contentTv;
    private ImageView btnBack;
    private CustomButton shareBtn;

    private FileInputStream inputStream = null;
    /**
     * Set to true when a read starts and false in onDestroy; the read loop checks it before
     * appending each line.
     */
    private boolean isReader = false;

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
     * and may update views.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String data = (String) msg.obj;
                contentTv.setText(data);
                dismissCheckDialog();
            }
            return false;
        }
    });

    /**
     * The path must not be null, because onCreate builds a File from it directly.
     */
    public static Intent intent(Context context, String path) {
        Intent intent = new Intent(context, LookTextActivity.class);
        intent.putExtra("FILE_PATH", path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_look_text);
        String path = getIntent().getStringExtra("FILE_PATH");
        File file = new File(path);
        contentTv = findViewById(R.id.content_tv);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        shareBtn = findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("application/zip");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Uri uri = FileProvider.getUriForFile(this,
                        AppUtils.getApplicationId() + ".fileProvider", file);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            startActivity(Intent.createChooser(share, "share"));
        });
        // Only values above 100 skip loading. In that case a toast shows the value through the
        // exceeding_log format, and contentTv stays empty.
        double sizeM = FileUtils.getFileOrFilesSize(path, 3);
        if (sizeM > 100) {
            Toast.makeText(this, String.format(Locale.ENGLISH, getString(R.string.exceeding_log), sizeM), Toast.LENGTH_SHORT).show();
        } else {
            loadingContent(file);
        }
    }

    public void loadingContent(File file) {
        isReader = true;
        showCheckDialog(true, "loading...");
        try {
            // A missing file is rethrown unchecked, so the exception leaves onCreate after the
            // loading dialog is already shown.
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        // Each call creates its own single-thread executor to run the read.
        Executors.newSingleThreadExecutor().submit(() -> {
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine runs before the flag check, so after onDestroy one more line may be
                // read but not appended. The text gathered so far is still posted. Each kept line
                // gets a trailing newline.
                while ((line = reader.readLine()) != null && isReader) {
                    sb.append(line);
                    sb.append("\n");
                    LogUtils.d(line);
                }
                reader.close();
                inputStreamReader.close();
                inputStream.close();
                Message message = new Message();
                message.obj = sb.toString();
                message.what = 1;
                mHandler.sendMessage(message);
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes the background loop stop at its next line, and the partial text
        // is still sent to the handler.
        isReader = false;
    }
}
