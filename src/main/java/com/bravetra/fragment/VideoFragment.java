/*
 * Lists the videos found directly in Setting.savePath as a date-grouped grid and lets the user
 * open, share or delete them. Each onResume outside edit mode shows the progress layout and starts
 * a worker thread. That thread scans the folder, reads video metadata and builds title and content
 * rows. The list goes through myHandler back to the creating thread, which swaps it into the
 * adapter and hides the progress after a short delay. Deleting goes straight to the file system
 * before API 29 and through MediaStore content URIs from API 29 on, and each confirmed deletion
 * triggers a reload.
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
import android.media.MediaMetadataRetriever;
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
import com.bravetra.activity.ShowVideoActivity;
import com.bravetra.adapter.PhotoAdapter;
import com.bravetra.adapter.VideoGridAdapter;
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

public class VideoFragment extends BaseFragment {

    /**
     * Request code used when the system dialog asks the user to confirm MediaStore deletions that
     * the app may not perform directly.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1001;

    private static final int LOAD_DATA_COMPLETE = 2017;               // 加载数据完成
    private static final int DISMISS_DIALOG = 2020;
    /**
     * Number of grid columns; title rows span all of them so each date header fills a whole row.
     */
    public static final int SPAN_COUNT = Setting.spanCountVideo;
    public static final int EMPTY_VIEW_RES_ID = Setting.emptyResidVideo;
    private LinearLayout layoutProgress;

    /**
     * Rows currently shown: date title rows interleaved with video rows, replaced wholesale on
     * each load. The span lookup and getFirstFilePath read it by index, so it must match what the
     * adapter holds.
     */
    private List<AlbumBean> imageData = new ArrayList<>();      // Image data
    private VideoGridAdapter videoAdapter;
    /**
     * Bound to the thread that created the fragment, so the list built by loadFile's worker is
     * applied to the adapter here rather than from the worker thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_COMPLETE) {
                imageData = (List) msg.obj;
                videoAdapter.setNewData(imageData);
                EditListenerUtils.onRefresh(1);
                // The progress layout stays visible for 200 ms after the data arrives, then
                // DISMISS_DIALOG hides it.
                sendEmptyMessageDelayed(DISMISS_DIALOG, 200);
            } else if (msg.what == DISMISS_DIALOG) {
                // Null until initView has found the view.
                if (layoutProgress != null)
                    layoutProgress.setVisibility(View.GONE);
            }
        }
    };
    private SimpleDateFormat sdf;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The photo layout is reused; initView later looks up its views through this field.
        view = inflater.inflate(R.layout.fragment_photo, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        // Overrides the resources' locale before the views are set up, so strings follow
        // Setting.locale when one is chosen.
        if (Setting.locale != null) {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = Setting.locale;
            resources.updateConfiguration(config, dm);
        }
        EmptyRecyclerView videoRv = view.findViewById(R.id.content_rv);
        LinearLayout emptyView = view.findViewById(R.id.empty_view);
        ImageView emptyIv = view.findViewById(R.id.iv_empty_view);
        layoutProgress = view.findViewById(R.id.layout_progress);
        emptyIv.setImageResource(EMPTY_VIEW_RES_ID);
        videoRv.setEmptyView(emptyView);
        videoRv.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        videoAdapter = new VideoGridAdapter(getContext());
        videoRv.setAdapter(videoAdapter);
        ((GridLayoutManager)videoRv.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Header rows take the full width (SPAN_COUNT cells); video rows take one cell.
                return imageData.get(i).getViewType() == PhotoAdapter.VIEW_TYPE_TITLE ? SPAN_COUNT : 1;
            }
        });
        videoAdapter.setOnItemListener(new VideoGridAdapter.OnItemListener() {
            @Override
            public void onItem(ArrayList<AlbumBean> imageData, AlbumBean bean) {
                // Finds the tapped bean by identity in the list the adapter passed; if it is not
                // found the viewer opens at index 0.
                int index = 0;
                for (int i = 0; i < imageData.size(); i++)
                    if (imageData.get(i) == bean) {
                        index = i;
                        break;
                    }
                Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
                intent.putExtra("ALBUM_LIST", imageData);
                intent.putExtra("NOW_INDEX", index);
                startActivityForResult(intent, 101);
            }
        });
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    @Override protected void onFirstVisible() {
        super.onFirstVisible();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloading while edit mode is on, so the list and its selection are not replaced
        // under the user.
        if (!EditListenerUtils.EDIT) {
            loadFileDialog();
        }
    }

    private void loadFileDialog() {
        if (layoutProgress != null)
            layoutProgress.setVisibility(View.VISIBLE);
        loadFile();
    }

    private void notifyDataSetChanged(boolean success){

    }

    private void loadFile() {
        // Scans on a plain worker thread so file listing and metadata reads stay off the main
        // thread.
        new Thread() {

            @Override
            public void run() {
                super.run();
                List<AlbumBean> listData = new ArrayList<>();
                // Date text of the last header added; a title row is inserted whenever a file's
                // day differs, which after the newest-first sort gives one header per run of
                // same-day videos.
                String dateString = "";
                File[] files = new File(Setting.savePath).listFiles();
                if (!ObjectUtils.isEmpty(files)) {
                    // Sort by time
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Newest first: when o1 is newer the difference is positive and -1 is
                            // returned. The long difference is compared by sign rather than
                            // returned as an int.
                            long diff = o1.lastModified() - o2.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });
                    for (File file : files) {
                        if (file.isDirectory())
                            continue;
                        String fileName = file.getName().trim().toLowerCase(); // 转小写
                        // Matching is by extension only and ignores case because the name was
                        // lowercased; subfolders were skipped above.
                        if (fileName.endsWith(".mp4") || fileName.endsWith(".avi")
                                || fileName.endsWith(".h264") || fileName.endsWith(".mov")) {
                            if (file.length() > 0) {
                                // Fallback of 1 ms, shown as 00:00, used when the metadata read
                                // fails or yields no duration.
                                String duration = "1";
                                String height = null;
                                try {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    mmr.setDataSource(file.getAbsolutePath());
                                    duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                } catch (Exception e) {
                                }

                                // A file whose video height cannot be read, including one whose
                                // retriever threw, is left out of the list but not deleted.
                                if (!ObjectUtils.isEmpty(height)) {
                                    Date date = new Date(file.lastModified());
                                    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL,
                                            Setting.locale != null ? Setting.locale : Locale.getDefault());
                                    String mDate = dateFormat.format(date);
                                    // Full format date
                                    if (!dateString.equals(mDate)) {
                                        dateString = mDate;
                                        AlbumBean title = new AlbumBean();
                                        title.setViewType(PhotoAdapter.VIEW_TYPE_TITLE);
                                        title.setCreateData(dateString);
                                        listData.add(title);
                                    }
                                    if (ObjectUtils.isEmpty(duration)) {
                                        duration = "1";
                                    }
                                    AlbumBean albumBean = new AlbumBean(file);
                                    albumBean.setViewType(VideoGridAdapter.VIEW_TYPE_CONTENT);
                                    // Duration metadata is in milliseconds and is converted to
                                    // mm:ss by toTime.
                                    albumBean.setVideoDuration(toTime(Long.valueOf(duration)));
                                    albumBean.setTitleTime(sdf.format(new Date(file.lastModified())));
                                    listData.add(albumBean);
                                }
                            } else {
                                // Zero-length video files are deleted from disk during the scan
                                // instead of being listed.
                                file.delete();
                            }
                        }
                    }
                }
                // Posted even when no file qualifies, so the adapter still gets a list (possibly
                // empty) and the progress is hidden.
                Message message = new Message();
                message.what = LOAD_DATA_COMPLETE;
                message.obj = listData;
                myHandler.sendMessage(message);
            }
        }.start();
    }

    //把毫秒数转换成 mm:ss 格式
    public String toTime(long sss){
        // Minutes are not wrapped at 60: 125000 ms gives 125000 / 60000 = 2 and 125 % 60 = 5, so
        // "02:05", while 3725000 ms gives "62:05".
        return String.format(Locale.ENGLISH, "%02d:%02d", sss / 60000, (sss / 1000) % 60);
    }

    /**
     * Select all files
     */
    public void onSelectAll(boolean isSelectAll) {
        LogUtils.i("--onSelectAll--");
        // Selection state lives in the adapter; onShare and onDelete read it back from there.
        videoAdapter.setSelectAll(isSelectAll);
    }

    /**
     * share file
     */
    public void onShare() {
        List<AlbumBean> selectData = videoAdapter.getSelectData();
        LogUtils.i(selectData.size());
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
            return;
        }
        List<File> files = new ArrayList<>();
        for (AlbumBean albumBean : selectData) {
            // Only content rows carry a file, so any title rows in the selection are dropped.
            if (albumBean.getViewType() == PhotoAdapter.VIEW_TYPE_CONTENT) {
                files.add(albumBean.getFile());
            }
        }
        ShareUtils.shareMultipleVideo(getContext(), files);
        return;
    }

    /**
     * delete file
     */
    public void onDelete() {
        List<AlbumBean> selectData = videoAdapter.getSelectData();
        if (selectData.isEmpty()) {
            showToast(getText(R.string.albumlibrary_please_select_the_file));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.albumlibrary_delete_all_alert));
        builder.setNegativeButton(getString(R.string.albumlibrary_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.albumlibrary_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // From API 29 each file is removed through its MediaStore entry. Below that it is
                // deleted directly, and a media scan broadcast tells the media store it is gone.
                if (Build.VERSION.SDK_INT >= 29) {//大于10版本的删除 uri
                    deleteFileUri();
                } else {
                    for (AlbumBean bean : selectData) {
                        imageData.remove(bean);
                        File file = bean.getFile();
                        file.delete();// 删除文件
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(bean.getFile())));
                        videoAdapter.notifyDataSetChanged();
                    }
                    videoAdapter.clearSelectData();
                }
                // Leaves edit mode before reloading; loadFileDialog rebuilds the list from disk in
                // both branches.
                EditListenerUtils.setEdit(1, false);
                loadFileDialog();
            }
        });
        builder.show();
    }

    public void deleteFileUri() {
        //获取被选择的图片集合
        List<AlbumBean> selectData = videoAdapter.getSelectData();
        // Collects one content URI per selected file found in the video table; files with no
        // MediaStore row get no URI and are not deleted here.
        List<Uri> deleteIdList = new ArrayList<>();
        for (int i = 0; i < selectData.size(); i++) {
            String deletePath = selectData.get(i).getFile().getPath();
            LogUtils.d(deletePath);
            //查询所要删除文件对应在多媒体数据库中的_id
            Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + "=? ",
                    new String[]{deletePath}, null);
            // Only the first matching row is used.
            if (null != cursor && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                deleteIdList.add(deleteUri);
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        deleteImage(deleteIdList);
    }

    public void deleteImage(List<Uri> deleteIdList) {
        ContentResolver resolver = Objects.requireNonNull(getActivity()).getContentResolver();

        try {
            for (int i = 0; i < deleteIdList.size(); i++) {
                int result = resolver.delete(deleteIdList.get(i), null, null);
                //通知媒体库更新文件删除
                notifyDataSetChanged(result == 1);
            }
        } catch (SecurityException securityException) {
            // From API 30 a SecurityException, such as for files the app does not own, is answered
            // with a system request that asks the user to confirm deleting all collected URIs.
            // Below API 30 nothing more happens. URIs deleted before the exception are already
            // gone.
            securityException.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, deleteIdList);
                try {
                    // Started on the hosting activity, so the confirmation result goes to that
                    // activity's onActivityResult with REQUEST_CODE_DELETE_IMAGE.
                    Objects.requireNonNull(getActivity()).startIntentSenderForResult(pendingIntent.getIntentSender(),
                            REQUEST_CODE_DELETE_IMAGE,
                            null,
                            0,
                            0,
                            0);
                } catch (IntentSender.SendIntentException sendIntentException) {
                    sendIntentException.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the adapter from EditListenerUtils so the shared listener set no longer
        // refers to the destroyed view's adapter.
        EditListenerUtils.removeListener(videoAdapter);
    }

    /**
     * get the first file on the list
     */
    public File getFirstFilePath() {
        // Index 0 is a date title whenever the list is non-empty, so index 1 is the newest video;
        // fewer than two rows yields null.
        if (imageData != null && imageData.size() > 1)
            return imageData.get(1).getFile();
        return null;
    }

}
