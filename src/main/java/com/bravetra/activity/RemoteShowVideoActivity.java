/*
 * Full-screen pager that shows the remote video list held statically by RemoteVideoFragment, one
 * video per page, with download and delete for the current page. The activity reads that shared
 * list and shrinks it directly. Both download and delete pick a transport: when the USB transport
 * is started they go through UsbVideoManager by list position, otherwise through VideoFtpClient by
 * the entry's FTP name. Results come back on listener callbacks, which update the entry, the
 * progress dialog, the download-button icon and the "n/total" title. The adapter sits in a static
 * field so other code can reach it through getAdapter while a viewer is open.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravetra.R;
import com.bravetra.adapter.ShowVideoAdapter;
import com.bravetra.adapter.VideoAdapter;
import com.bravetra.dialog.DownloadDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.fragment.RemoteVideoFragment;
import com.bravetra.ftp.BaseFtpClient;
import com.bravetra.ftp.VideoFtpClient;
import com.bravetra.listener.OnUsbDownloadListener;
import com.bravetra.usb.UsbPhotoManager;
import com.bravetra.usb.UsbVideoManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;

/**
 * nowIndex and nowAlbumBean must always point at the same entry of the shared list, so every path
 * that changes one also resets the other.
 */
public class RemoteShowVideoActivity extends AppCompatActivity {

    private ViewPager contentVp;
    private TextView titleTv;
    private ImageButton backBtn;

    /**
     * Set in onCreate and cleared in onDestroy, so getAdapter returns null when no viewer is open.
     */
    private static ShowVideoAdapter adapter;
    private ImageButton downloadBtn;
    private ImageButton deleteBtn;

    private AlbumBean nowAlbumBean;
    /**
     * Position in RemoteVideoFragment's list, and also the index passed to UsbVideoManager for USB
     * download and delete.
     */
    private int nowIndex;
    /**
     * A new dialog is created each time a download starts, and the field is set to null again on
     * success or failure.
     */
    private DownloadDialog downloadDialog;

    /**
     * The "NOW_INDEX" key must match the one read in onCreate, and the index is not range-checked;
     * for example, index 2 opens the third video, titled "3/N".
     */
    public static void show(Context context, int nowIndex) {
        Intent intent = new Intent(context, RemoteShowVideoActivity.class);
        intent.putExtra("NOW_INDEX", nowIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen on while videos are browsed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_show_video);
        contentVp = findViewById(R.id.content_vp);
        titleTv = findViewById(R.id.title_tv);
        backBtn = findViewById(R.id.back_btn);
        RelativeLayout topLayout = findViewById(R.id.top_layout);
        RelativeLayout bottomLayout = findViewById(R.id.bottom_layout);
        downloadBtn = findViewById(R.id.download_btn);
        deleteBtn = findViewById(R.id.delete_btn);

        // Defaults to the first video when the extra is missing.
        nowIndex = getIntent().getIntExtra("NOW_INDEX", 0);
        // The adapter gets the shared list itself, so removals made through
        // RemoteVideoFragment.removeData show up after notifyDataSetChanged.
        adapter = new ShowVideoAdapter(RemoteVideoFragment.getAlbumBeans());
        contentVp.setAdapter(adapter);
        initListener();
        contentVp.setCurrentItem(nowIndex);
        // State is set directly here rather than left to onPageSelected, because no page change
        // happens when the start index is already current, such as index 0.
        nowAlbumBean = RemoteVideoFragment.getAlbumBeans().get(nowIndex);
        // Shows a 1-based position, e.g. nowIndex 2 in a list of 5 gives "3/5".
        titleTv.setText(String.format("%s/%s", nowIndex + 1, RemoteVideoFragment.getAlbumBeans().size()));
        if (nowAlbumBean.isDownload()) {
            downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
        } else {
            downloadBtn.setImageResource(R.drawable.ic_remote_download);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
        // Either manager still transferring, photo or video, has its USB download interrupted when
        // the viewer closes.
        if(UsbPhotoManager.getInstance().isDownloadFile() || UsbVideoManager.getInstance().isDownloadFile()){
            UsbWriteCommands.interruptDownload();
        }
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry already downloaded only gets the success toast; otherwise the dialog is
                // shown before download starts so progress callbacks have a dialog to update.
                if (nowAlbumBean.isDownload()) {
                    showDownloadSuccessToast();
                } else {
                    downloadDialog = new DownloadDialog(RemoteShowVideoActivity.this);
                    downloadDialog.show();
                    download(nowAlbumBean);
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RemoteShowVideoActivity.this);
                builder.setTitle(R.string.albumlibrary_delete_dialog_title);
                builder.setMessage(R.string.albumlibrary_delete_dialog_message);
                // Deletion runs only after the user confirms; cancel just closes the dialog.
                builder.setPositiveButton(R.string.albumlibrary_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile();
                    }
                });
                builder.setNegativeButton(R.string.albumlibrary_cancel, null);
                builder.show();
            }
        });

        contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index, entry, title and icon in step with the page the user swiped to.
                nowIndex = position;
                nowAlbumBean = RemoteVideoFragment.getAlbumBeans().get(position);
                titleTv.setText(String.format("%s/%s", position + 1, RemoteVideoFragment.getAlbumBeans().size()));
                if (nowAlbumBean.isDownload()) {
                    downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                } else {
                    downloadBtn.setImageResource(R.drawable.ic_remote_download);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Item clicks do nothing; only the play action is handled.
        adapter.setOnItemClickListener(new ShowVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onPlay(View view, File file) {
                // Downloaded state is read from the current page's entry, not from the file
                // argument; a video not yet downloaded first asks whether to download it.
                if (nowAlbumBean.isDownload()) {
                    VideoAdapter.openVideoFile(RemoteShowVideoActivity.this, file);
                } else {
                    new AlertDialog.Builder(RemoteShowVideoActivity.this)
                            .setTitle(R.string.albumlibrary_download_dialog_title)
                            .setMessage(R.string.albumlibrary_download_dialog_message)
                            .setPositiveButton(R.string.albumlibrary_download_dialog_primary, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    downloadDialog = new DownloadDialog(RemoteShowVideoActivity.this);
                                    downloadDialog.show();
                                    download(nowAlbumBean);
                                }
                            }).show();
                }
            }
        });

    }

    /**
     * Uses a custom layout instead of text, centred on screen.
     */
    private void showDownloadSuccessToast() {
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_download_success, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Plain text toast from a string resource, centred like the success toast.
     */
    private void showToast(int textId) {
        Toast toast = Toast.makeText(this, textId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Over USB the delete runs at once and the screen refreshes in the same call; over FTP nothing
     * changes until the server reports success.
     */
    private void deleteFile() {
        if (UsbTransportManager.getInstance().isStart()) {
            // Device-side delete goes by list position, before the entry is removed from the list.
            UsbVideoManager.getInstance().deleteVideo(nowIndex);

            // Local copies of the video and its thumbnail are deleted when present; entries never
            // downloaded have no file.
            if (nowAlbumBean.getFile() != null) {
                nowAlbumBean.getFile().delete();
            }
            if (nowAlbumBean.getThumbnail() != null) {
                nowAlbumBean.getThumbnail().delete();
            }
            // Removes the entry from the shared list the adapter wraps.
            RemoteVideoFragment.removeData(nowAlbumBean);
            // With nothing left to show the viewer closes.
            if (RemoteVideoFragment.getAlbumBeans().isEmpty()) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                // the deleted item may have been the last one
                if (nowIndex >= RemoteVideoFragment.getAlbumBeans().size()) {
                    // Example: with 3 videos, deleting the one at index 2 leaves size 2, so
                    // nowIndex drops to 1 and the title reads "2/2".
                    nowIndex = RemoteVideoFragment.getAlbumBeans().size() - 1;
                }
                nowAlbumBean = RemoteVideoFragment.getAlbumBeans().get(nowIndex);
                titleTv.setText(String.format("%s/%s", nowIndex + 1, RemoteVideoFragment.getAlbumBeans().size()));
                if (nowAlbumBean.isDownload()) {
                    downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                } else {
                    downloadBtn.setImageResource(R.drawable.ic_remote_download);
                }
            }
        } else {
            // The video the user confirmed is the one removed, even if the pager moved on meanwhile.
            final AlbumBean bean = nowAlbumBean;
            // Removal is keyed by the entry's FTP name rather than position, and the list stays
            // untouched until onSuccess.
            VideoFtpClient.deleteFile(bean.getFtpName(), new BaseFtpClient.OnDeleteListener() {
                @Override
                public void onSuccess() {
                    if (bean.getFile() != null) {
                        bean.getFile().delete();
                    }
                    if (bean.getThumbnail() != null) {
                        bean.getThumbnail().delete();
                    }
                    RemoteVideoFragment.removeData(bean);
                    if (RemoteVideoFragment.getAlbumBeans().isEmpty()) {
                        finish();
                    } else if (!isDestroyed()) { // a closed viewer has nothing to show, removeData updated the lists
                        adapter.notifyDataSetChanged();
                        // the deleted item may have been the last one
                        if (nowIndex >= RemoteVideoFragment.getAlbumBeans().size()) {
                            nowIndex = RemoteVideoFragment.getAlbumBeans().size() - 1;
                        }
                        nowAlbumBean = RemoteVideoFragment.getAlbumBeans().get(nowIndex);
                        titleTv.setText(String.format("%s/%s", nowIndex + 1, RemoteVideoFragment.getAlbumBeans().size()));
                        if (nowAlbumBean.isDownload()) {
                            downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                        } else {
                            downloadBtn.setImageResource(R.drawable.ic_remote_download);
                        }
                    }
                }

                @Override
                public void onFail() {
                    showToast(R.string.albumlibrary_delete_fail);
                }
            });
        }
    }

    /**
     * Progress and result for both transports arrive on listeners, and the download is keyed the
     * same way as delete: position over USB, FTP name otherwise.
     */
    private void download(AlbumBean bean) {
        if (UsbTransportManager.getInstance().isStart()) {
            UsbVideoManager.getInstance().downloadVideo(nowIndex);
            // The listener is set on the shared UsbVideoManager instance just after the download
            // request.
            UsbVideoManager.getInstance().setOnUsbDownloadListener(new OnUsbDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Reports progress to the dialog opened by the click that started this
                    // download.
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onSuccess(File file) {
                    LogUtils.i("DOWNLOAD_COMPLETE");
                    // Recording the file and the downloaded flag on the entry lets play open it
                    // and the download button show the toast instead of downloading again.
                    bean.setFile(file);
                    bean.setDownload(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    // The icon follows the entry on screen now, which can differ from the
                    // downloaded one if the user paged away during the transfer.
                    if (nowAlbumBean.isDownload()) {
                        downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                    } else {
                        downloadBtn.setImageResource(R.drawable.ic_remote_download);
                    }
                    showDownloadSuccessToast();
                    // Lets the list in RemoteVideoFragment show the new downloaded state.
                    RemoteVideoFragment.notifyDataSetChanged();

                    // Passes the saved file's path to FileUtils.refreshDatabase.
                    FileUtils.refreshDatabase(bean.getFile().getPath());
                }

                @Override
                public void onFail() {
                    // A failed download leaves the entry unchanged, so it can be tried again.
                    LogUtils.i("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    showToast(R.string.albumlibrary_download_fail);
                }
            });
        } else {
            // FTP download handles progress, success and failure the same way as the USB branch.
            VideoFtpClient.downloadSourceFile(bean.getFtpName(), new BaseFtpClient.OnDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onSuccess(File file) {
                    LogUtils.i("DOWNLOAD_COMPLETE");
                    bean.setFile(file);
                    bean.setDownload(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    if (nowAlbumBean.isDownload()) {
                        downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                    } else {
                        downloadBtn.setImageResource(R.drawable.ic_remote_download);
                    }
                    showDownloadSuccessToast();
                    RemoteVideoFragment.notifyDataSetChanged();

                    FileUtils.refreshDatabase(bean.getFile().getPath());
                }

                @Override
                public void onFail() {
                    LogUtils.i("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    downloadDialog = null;
                    showToast(R.string.albumlibrary_download_fail);
                }
            });
        }
    }

    /**
     * Returns the adapter of the open viewer, or null after onDestroy.
     */
    public static ShowVideoAdapter getAdapter() {
        return adapter;
    }
}
