/*
 * Full-screen pager viewer for the photo list held by RemotePhotoFragment, letting the user page
 * through it, download the shown photo, or delete it. The shared list is read through
 * RemotePhotoFragment.getAlbumBeans(); nowIndex is the shown position in it and nowAlbumBean the
 * element there, and onCreate, onPageSelected and deleteFile keep both, the "n/total" title and
 * the download icon in step. Each action picks a transport: while UsbTransportManager is started
 * it goes through UsbPhotoManager by list position, otherwise through PhotoFtpClient by the
 * photo's FTP name. A download click creates and shows a DownloadDialog before download() runs,
 * because the progress callbacks write to that dialog.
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
import com.bravetra.adapter.ShowPhotoAdapter;
import com.bravetra.dialog.DownloadDialog;
import com.bravetra.entity.AlbumBean;
import com.bravetra.fragment.RemotePhotoFragment;
import com.bravetra.ftp.BaseFtpClient;
import com.bravetra.ftp.PhotoFtpClient;
import com.bravetra.listener.OnUsbDownloadListener;
import com.bravetra.usb.UsbPhotoManager;
import com.bravetra.usb.UsbVideoManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;

public class RemoteShowPhotoActivity extends AppCompatActivity {

    private ViewPager contentVp;
    private TextView titleTv;
    private ImageButton backBtn;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private ImageButton downloadBtn;
    private ImageButton deleteBtn;

    /**
     * Static so other code can reach the pager's adapter through getAdapter(); it is set in
     * onCreate and cleared in onDestroy, so it reads null before a viewer is created and after one
     * is destroyed.
     */
    private static ShowPhotoAdapter adapter;

    /**
     * Position of the shown page in RemotePhotoFragment.getAlbumBeans(); the USB branches also
     * pass it to UsbPhotoManager as the photo to delete or download.
     */
    private int nowIndex;

    private AlbumBean nowAlbumBean;

    /**
     * Created fresh on each download click and set back to null when a download ends, whether it
     * succeeds or fails.
     */
    private DownloadDialog downloadDialog;

    /**
     * Starts the viewer at the given position; onCreate calls get(index) on the album list, so the
     * index must lie inside it.
     */
    public static void show(Context context, int index) {
        Intent intent = new Intent(context, RemoteShowPhotoActivity.class);
        intent.putExtra("NOW_INDEX", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while photos are viewed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_remote_show_photo);
        contentVp = findViewById(R.id.content_vp);
        titleTv = findViewById(R.id.title_tv);
        backBtn = findViewById(R.id.back_btn);
        topLayout = findViewById(R.id.top_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        downloadBtn = findViewById(R.id.download_btn);
        deleteBtn = findViewById(R.id.delete_btn);

        // Falls back to the first photo when the extra is missing.
        nowIndex = getIntent().getIntExtra("NOW_INDEX", 0);
        adapter = new ShowPhotoAdapter(RemotePhotoFragment.getAlbumBeans());
        contentVp.setAdapter(adapter);
        initListener();

        // The starting bean, title and icon are set directly below for the opening position, using
        // the same steps that onPageSelected uses.
        contentVp.setCurrentItem(nowIndex);
        nowAlbumBean = (AlbumBean) RemotePhotoFragment.getAlbumBeans().get(nowIndex);
        // The title counts from 1: index 2 in a list of 5 photos shows "3/5".
        titleTv.setText(String.format("%s/%s", nowIndex + 1, RemotePhotoFragment.getAlbumBeans().size()));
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
        // If either USB manager is still fetching a file, the transfer is interrupted so it does
        // not go on after the viewer is gone.
        if (UsbPhotoManager.getInstance().isDownloadFile() || UsbVideoManager.getInstance().isDownloadFile()) {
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
                // A photo already marked downloaded starts no new transfer; the user only sees the
                // success toast again.
                if (nowAlbumBean.isDownload()) {
                    showDownloadSuccessToast();
                } else {
                    // The dialog has to exist before download() starts, since onProgress calls
                    // downloadDialog.setProgress without a null check.
                    downloadDialog = new DownloadDialog(RemoteShowPhotoActivity.this);
                    downloadDialog.show();
                    download();
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                AlertDialog.Builder builder = new AlertDialog.Builder(RemoteShowPhotoActivity.this);
                builder.setTitle(R.string.albumlibrary_delete_dialog_title);
                builder.setMessage(R.string.albumlibrary_delete_dialog_message);
                // The file is only deleted on confirm; the cancel button has no listener and just
                // closes the dialog.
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
                // Swiping updates the index, current bean, title and icon together, so later
                // actions work on the visible photo.
                nowIndex = position;
                nowAlbumBean = (AlbumBean) RemotePhotoFragment.getAlbumBeans().get(position);
                titleTv.setText(String.format("%s/%s", position + 1, RemotePhotoFragment.getAlbumBeans().size()));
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
    }

    private void showDownloadSuccessToast() {
        // Uses a custom layout for the success message, shown centred on screen.
        Toast toast = new Toast(RemoteShowPhotoActivity.this);
        View toastView = LayoutInflater.from(RemoteShowPhotoActivity.this).inflate(R.layout.toast_download_success, null);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a short centred toast for a string resource, used for the failure messages.
     */
    private void showToast(int resId) {
        Toast toast = Toast.makeText(RemoteShowPhotoActivity.this, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Removes the current photo from the camera and locally, then moves the viewer to a photo that
     * remains, or closes it when none remain.
     */
    private void deleteFile() {
        if (UsbTransportManager.getInstance().isStart()) {
            // The USB branch deletes by list position and then clears up at once without waiting
            // for a reply; local file and thumbnail are removed only when they exist.
            UsbPhotoManager.getInstance().deletePhoto(nowIndex);
            if (nowAlbumBean.getFile() != null) {
                nowAlbumBean.getFile().delete();
            }
            if (nowAlbumBean.getThumbnail() != null) {
                nowAlbumBean.getThumbnail().delete();
            }
            RemotePhotoFragment.removeData(nowAlbumBean);
            // With no photos left there is nothing to page to, so the viewer closes.
            if (RemotePhotoFragment.getAlbumBeans().isEmpty()) {
                finish();
            } else {
                adapter.notifyDataSetChanged();
                // the last item was removed: step back to the new last one
                if (nowIndex >= RemotePhotoFragment.getAlbumBeans().size()) {
                    nowIndex = RemotePhotoFragment.getAlbumBeans().size() - 1;
                }
                // If the deleted photo was not last, nowIndex is kept and now names the one after
                // it: viewing index 1 of 4, after delete the size is 3 and index 1 shows "2/3".
                nowAlbumBean = (AlbumBean) RemotePhotoFragment.getAlbumBeans().get(nowIndex);
                titleTv.setText(String.format("%s/%s", nowIndex+1, RemotePhotoFragment.getAlbumBeans().size()));
                if (nowAlbumBean.isDownload()) {
                    downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                } else {
                    downloadBtn.setImageResource(R.drawable.ic_remote_download);
                }
            }
        } else {
            // The photo the user confirmed is the one removed, even if the pager moved on meanwhile.
            final AlbumBean bean = nowAlbumBean;
            // The FTP branch is asynchronous; the same clean-up runs only once the remote delete
            // reports success.
            PhotoFtpClient.deleteFile(bean.getFtpName(), new BaseFtpClient.OnDeleteListener() {
                @Override
                public void onSuccess() {
                    if (bean.getFile() != null) {
                        bean.getFile().delete();
                    }
                    if (bean.getThumbnail() != null) {
                        bean.getThumbnail().delete();
                    }
                    RemotePhotoFragment.removeData(bean);
                    if (RemotePhotoFragment.getAlbumBeans().isEmpty()) {
                        finish();
                    } else if (!isDestroyed()) { // a closed viewer has nothing to show, removeData updated the lists
                        adapter.notifyDataSetChanged();
                        // the last item was removed: step back to the new last one
                        if (nowIndex >= RemotePhotoFragment.getAlbumBeans().size()) {
                            // Example: 4 photos, viewing index 3; after delete the size is 3, so
                            // nowIndex becomes 2 and the title shows "3/3".
                            nowIndex = RemotePhotoFragment.getAlbumBeans().size() - 1;
                        }
                        nowAlbumBean = (AlbumBean) RemotePhotoFragment.getAlbumBeans().get(nowIndex);
                        titleTv.setText(String.format("%s/%s", nowIndex + 1, RemotePhotoFragment.getAlbumBeans().size()));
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

    private void download() {
        // Captured once so every callback below marks the photo that was shown when the download
        // was requested.
        final AlbumBean bean = nowAlbumBean;
        if (UsbTransportManager.getInstance().isStart()) {
            LogUtils.d("nowIndex", nowIndex);
            // The USB download is asked for by list position, not by FTP name.
            UsbPhotoManager.getInstance().downloadImage(nowIndex);
            // The listener is registered after downloadImage() has already been called; it stays
            // on the shared manager and still refers to the bean this download started on.
            UsbPhotoManager.getInstance().setOnUsbDownloadListener(new OnUsbDownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Progress values go straight to the dialog created in the download click
                    // handler.
                    downloadDialog.setProgress(progress);
                }

                @Override
                public void onSuccess(File file) {
                    LogUtils.i("DOWNLOAD_COMPLETE");
                    // The bean that was current when the download started is the one marked,
                    // so paging during a download does not change which photo gets the file.
                    bean.setFile(file);
                    bean.setDownload(true);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Cleared so the next download click creates its own dialog.
                    downloadDialog = null;
                    // The button follows the photo now shown, which may not be the one downloaded.
                    if (nowAlbumBean.isDownload()) {
                        downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                    } else {
                        downloadBtn.setImageResource(R.drawable.ic_remote_download);
                    }
                    showDownloadSuccessToast();
                    // RemotePhotoFragment is told the data changed, and the saved file's path is
                    // handed to FileUtils.refreshDatabase.
                    RemotePhotoFragment.notifyDataSetChanged();
                    FileUtils.refreshDatabase(bean.getFile().getPath());
                }

                @Override
                public void onFail() {
                    LogUtils.i("DOWNLOAD_FAIL");
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // On failure the bean stays unmarked, so the download icon and a later retry
                    // are unchanged.
                    downloadDialog = null;
                    showToast(R.string.albumlibrary_download_fail);
                }
            });
        } else {
            // The FTP download is asked for by the photo's FTP name and reports through the same
            // kind of progress, success and failure callbacks as the USB path.
            PhotoFtpClient.downloadSourceFile(bean.getFtpName(), new BaseFtpClient.OnDownloadListener() {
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
                    // As in the USB path, the icon follows the photo now shown, which may differ
                    // from the bean just marked.
                    if (nowAlbumBean.isDownload()) {
                        downloadBtn.setImageResource(R.drawable.ic_remote_downloaded);
                    } else {
                        downloadBtn.setImageResource(R.drawable.ic_remote_download);
                    }
                    showDownloadSuccessToast();
                    RemotePhotoFragment.notifyDataSetChanged();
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
     * Returns the adapter of the live viewer, or null when none has been created or it has been
     * destroyed.
     */
    public static ShowPhotoAdapter getAdapter() {
        return adapter;
    }
}
