/*
 * A title-less dialog that a touch outside does not cancel, showing a progress bar and a percent
 * text that setProgress keeps in step. It starts at 0.
 */
package com.bravetra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetra.R;

/**
 * Progress of one remote download, 0 to 100 percent.
 */
public class DownloadDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressTv;

    public DownloadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.progress_bar);
        progressTv = findViewById(R.id.progress_tv);
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The value is used as given: 42 shows as "42%".
        progressTv.setText(progress + "%");
    }
}
