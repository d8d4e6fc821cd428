/*
 * Lists the image files in Setting.savePath as a grid grouped by day, with a full-width date title
 * row before each day's photos. On every resume, unless edit mode is set, a worker thread scans
 * and sorts the folder and builds the rows. The rows go through myHandler, which swaps them into
 * imageData and the PhotoAdapter. onSelectAll, onShare and onDelete act on the adapter's
 * selection. Deletion removes files directly on Android versions before 10. On Android 10 and
 * later it goes through MediaStore URIs, and on Android 11 and later it falls back to a system
 * delete request.
 */
package com.bravetra.fragment;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bravetra.R;
import com.bravetra.activity.ShowPhotoActivity;
import com.bravetra.adapter.PhotoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.utils.EditListenerUtils;
import com.bravetra.utils.ShareUtils;
import com.bravetra.view.EmptyRecyclerView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PhotoFragment extends BaseFragment {
    private List<AlbumBean> imageData = new ArrayList<>();
    private PhotoAdapter imageAdapter;
    private SimpleDateFormat sdf;
    public static final int REQUEST_CODE_DELETE_IMAGE = 1001;
    /**
     * Copied from Setting only once, when this class is initialized, so later Setting changes do
     * not reach these two constants.
     */
    public static final int SPAN_COUNT = Setting.spanCountPhoto;
    public static final int EMPTY_VIEW_RES_ID = Setting.emptyResidPhoto;
    private LinearLayout layoutProgress;
    private static final int LOAD_DATA_COMPLETE = 2017;
    private static final int DISMISS_DIALOG = 2020;

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates the fragment. The loader thread posts its result here so that the
     * adapter is updated on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_COMPLETE) {
                // imageData is replaced before the adapter receives the list, so the span lookup
                // and getFirstFilePath index the same rows that the adapter shows.
                imageData = (List<AlbumBean>) msg.obj;
                imageAdapter.setNewData(imageData);
                EditListenerUtils.onRefresh(0);
                // The progress view is hidden 200 ms after the new data is set.
                sendEmptyMessageDelayed(DISMISS_DIALOG, 200);
            } else if (msg.what == DISMISS_DIALOG) {
                if (layoutProgress != null) {
                    layoutProgress.setVisibility(View.GONE);
                }
            }
        }
    };
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        return view;
    }

    @Override
    protected void initView() {
        Resources resources;
        // Overrides the locale in this fragment's Resources configuration, so strings follow
        // Setting.locale instead of the device language.
        if (Setting.locale != null) {
            resources = this.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = Setting.locale;
            resources.updateConfiguration(config, dm);
        }

        EmptyRecyclerView imageRv = view.findViewById(R.id.content_rv);
        LinearLayout emptyLayout = view.findViewById(R.id.empty_view);
        ImageView iconEmpty = view.findViewById(R.id.iv_empty_view);
        layoutProgress = view.findViewById(R.id.layout_progress);
        iconEmpty.setImageResource(EMPTY_VIEW_RES_ID);
        imageRv.setEmptyView(emptyLayout);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        imageRv.setLayoutManager(layoutManager);
        imageAdapter = new PhotoAdapter(this);
        imageRv.setAdapter(imageAdapter);
        GridLayoutManager manager = (GridLayoutManager) imageRv.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take a whole row; with 7 columns, a date header spans all 7 and each
                // photo takes 1.
                return imageData.get(position).getViewType() == PhotoAdapter.VIEW_TYPE_TITLE ? SPAN_COUNT : 1;
            }
        });
        imageAdapter.setOnItemListener(new PhotoAdapter.OnItemListener() {
            @Override
            public void onItem(ArrayList<AlbumBean> data, AlbumBean nowData) {
                // Finds the tapped item by reference; if it is not in data, the viewer opens at
                // index 0.
                int nowIndex = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == nowData) {
                        nowIndex = i;
                        break;
                    }
                }
                Intent intent = new Intent(getContext(), ShowPhotoActivity.class);
                intent.putExtra("ALBUM_LIST", data);
                intent.putExtra("NOW_INDEX", nowIndex);
                startActivityForResult(intent, 101);
            }
        });
        // Created here, before onResume starts the first load, because the loader thread formats
        // each item's time with it.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

    }

    @Override
    public void onResume() {
        super.onResume();

        // No reload runs while EditListenerUtils.EDIT is set, because a reload would replace the
        // adapter's data during editing.
        if (!EditListenerUtils.EDIT)
            loadFileDialog();
    }

    private void loadFileDialog() {
        if (layoutProgress != null)
            layoutProgress.setVisibility(View.VISIBLE);
        loadFile();
    }

    private void loadFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<AlbumBean> data = new ArrayList<>();
                // If Setting.savePath is null, this constructor throws NullPointerException on the
                // worker thread.
                final File imgFile = new File(Setting.savePath);
                File[] files = imgFile.listFiles();
                if (!ObjectUtils.isEmpty(files)) {

                    // Sorts newest first. The comparator returns the sign of the difference
                    // instead of casting the long difference to int, which could overflow.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            long diff = o1.lastModified() - o2.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;// 按日期从大到小排序
                        }
                    });
                    // Because files are sorted newest first, a title row is added each time the
                    // formatted full date changes. For example, two files from one day and one
                    // from the day before give title, photo, photo, title, photo.
                    String lastCreateDate = "";
                    for (File f : files) {
                        if (!f.isDirectory()) {
                            String name = f.getName().trim().toLowerCase();
                            // The extension match ignores case and surrounding spaces; directories
                            // and other file types are skipped.
                            if (name.endsWith(".jpg") || name.endsWith(".png") || (name.endsWith(".bmp"))) {
                                if (f.length() > 0) {
                                    Date lastModified = new Date(f.lastModified());
                                    String createDate = DateFormat.getDateInstance(DateFormat.FULL, Setting.locale != null ? Setting.locale : Locale.getDefault()).format(lastModified);
                                    if (!lastCreateDate.equals(createDate)) {
                                        AlbumBean mediaBean = new AlbumBean();
                                        mediaBean.setViewType(PhotoAdapter.VIEW_TYPE_TITLE);
                                        mediaBean.setCreateData(createDate);
                                        data.add(mediaBean);
                                        lastCreateDate = createDate;
                                    }
                                    AlbumBean mediaBean = new AlbumBean(f);
                                    String createTime = sdf.format(new Date(f.lastModified()));
                                    mediaBean.setTitleTime(createTime);
                                    data.add(mediaBean);
                                } else {
                                    // Empty image files are deleted from disk instead of being
                                    // listed.
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                // Posted even when no files were found, so the adapter receives an empty list and
                // the progress view is still hidden.
                Message msg = new Message();
                msg.what = LOAD_DATA_COMPLETE;
                msg.obj = data;
                myHandler.sendMessage(msg);

            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EditListenerUtils.removeListener(imageAdapter);
    }

    public void onSelectAll(boolean selectedAll) {
        imageAdapter.setSelectAll(selectedAll);
    }

    public void onShare() {
        List<AlbumBean> selectData = imageAdapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            List<File> filz = new ArrayList<>();
            for (AlbumBean bean : selectData) {
                // Title rows in the selection are dropped, and only content rows are shared.
                if (bean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT)
                    filz.add(bean.getFile());
            }
            ShareUtils.shareMultipleImage(getContext(), filz);
        }
    }

    public void onDelete() {
        // Read once here; the branch for versions before Android 10 deletes exactly these items
        // after the user confirms.
        List<AlbumBean> selectData = imageAdapter.getSelectData();
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage(getString(R.string.albumlibrary_delete_all_alert));
            alertDialog.setNegativeButton(getString(R.string.albumlibrary_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setPositiveButton(getString(R.string.albumlibrary_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On Android 10 and later, files are deleted through MediaStore by content
                    // URI. Earlier versions delete each File directly and broadcast a scan of its
                    // URI so the media index drops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        deleteFileUri();
                    } else {
                        for (AlbumBean deleteBean : selectData) {
                            imageData.remove(deleteBean);
                            deleteBean.getFile().delete();
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(deleteBean.getFile())));
                            imageAdapter.notifyDataSetChanged();
                        }
                        imageAdapter.clearSelectData();
                    }
                    // Afterwards edit mode is cleared and the list is rebuilt from disk, so
                    // imageData matches what remains.
                    EditListenerUtils.setEdit(0, false);
                    loadFileDialog();
                }
            });
            alertDialog.show();
        }
    }


    public void deleteFileUri() {
        List<AlbumBean> datas = imageAdapter.getSelectData();
        List<Uri> baFuriList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Each selected file's path is matched against the _data column to find its MediaStore
            // id. Files with no index entry are left out of the URI list.
            String deletePath = datas.get(i).getFile().getPath();
            LogUtils.d(deletePath);
            Cursor cursor = MediaStore.Images.Media.query(Objects.requireNonNull(this.getActivity()).getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data=?", new String[]{deletePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri baseUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                baFuriList.add(baseUri);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        deleteImage(baFuriList);
    }


    public void deleteImage(List<Uri> imageList) {
        ContentResolver contentResolver = Objects.requireNonNull(this.getActivity()).getContentResolver();
        try {
            for (int i = 0; i < imageList.size(); i++) {
                // Each URI is deleted directly. A SecurityException, thrown when the app may not
                // modify an item, ends the loop.
                int count = contentResolver.delete(imageList.get(i), null, null);
                notifyDataSetChanged(count == 1);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // On Android 11 and later, the whole list is passed to a system confirmation through
            // createDeleteRequest, started with REQUEST_CODE_DELETE_IMAGE. On Android 10 the
            // exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, imageList);
                try {
                    Objects.requireNonNull(this.getActivity()).startIntentSenderForResult(pendingIntent.getIntentSender(),
                            REQUEST_CODE_DELETE_IMAGE, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void notifyDataSetChanged(boolean isWriteSuccess) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public File getFirstFilePath() {
        // Uses index 1 because a non-empty list starts with the first day's title row, so the
        // newest file is the first content row after it. Returns null when the list has no such
        // row.
        if (imageData != null && imageData.size() > 1) {
            return imageData.get(1).getFile();
        }
        return null;
    }
}
