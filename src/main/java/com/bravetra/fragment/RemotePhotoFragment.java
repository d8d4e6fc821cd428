/*
 * Shows a grid of thumbnails for pictures held on a remote device and loads them page by page
 * through one of three paths, chosen once when the listeners are set up: a USB path that streams
 * single items, a remote album path for device ids 71 and 72 that fetches names per page and then
 * caches each thumbnail, and an FTP path that downloads ready-made beans per page. Every path
 * feeds one static list, which other screens read through getAlbumBeans and removeData. The static
 * notifyDataSetChanged refreshes both this grid's adapter and the viewer activity's adapter. On
 * the two paged paths, a refresh first asks for the total count to fix the page total, then loads
 * page one, and load-more stops once the last page arrives.
 */
package com.bravetra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bravetra.R;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.adapter.RemotePhotoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.ftp.BaseFtpClient;
import com.bravetra.ftp.PhotoFtpClient;
import com.bravetra.listener.OnUsbRefreshListener;
import com.bravetra.usb.UsbPhotoManager;
import com.bravetra.view.EmptyRecyclerView;
import com.bravetra.view.GridSpacingItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.valdelix.baselibrary.connect.hisi.RemoteAlbumManager;
import com.valdelix.baselibrary.connect.hisi.RemoteThmManager;
import com.valdelix.baselibrary.connect.usb.UsbTransportManager;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.listeners.OnRemoteThmListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RemotePhotoFragment extends XsBaseFragment {
    /**
     * Recomputed from the count on each paged refresh and compared with pageIndex to stop
     * load-more; being static, it outlives the fragment instance.
     */
    private static int PAGE_SUM; //总页数
    private static final int PAGE_SIZE = 24; //每页加载数量
    /**
     * Static and shared with other screens, so it is cleared on view creation and on refresh
     * rather than rebuilt; getAlbumBeans hands out this same instance.
     */
    private static final ArrayList<AlbumBean> ALBUM_BEANS = new ArrayList<>();
    /**
     * Kept static so the static notify and remove methods can reach the grid; it is set in
     * initView and cleared in onDestroy, hence the null checks wherever it is used.
     */
    private static RemotePhotoAdapter imageAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number; both first-page loaders reset it to 1 before each refresh.
     */
    private int pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_photo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is static, so items from an earlier instance would otherwise still be shown in
        // the new grid.
        ALBUM_BEANS.clear();

        initView(view);

        initListener();

        // autoRefresh fires the refresh listener that initListener just installed, so initListener
        // must run before this line.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the view is gone, static notify calls skip this adapter instead of touching the
        // destroyed grid.
        imageAdapter = null;
        PhotoFtpClient.deleteTempPicture();
        UsbWriteCommands.interruptDownload();
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        EmptyRecyclerView recyclerView = view.findViewById(R.id.content_rv);
        // The same span count drives both the layout manager and the spacing decoration, so the
        // gaps line up with the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Setting.spanCountRemote));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(Setting.spanCountRemote, 20, false));
        // The adapter is stored in the static field in the same step as it is attached to the
        // grid.
        recyclerView.setAdapter(imageAdapter = new RemotePhotoAdapter(getContext()));
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more stays off until a refresh reports more than PAGE_SIZE items; the USB path
        // never turns it on.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        // USB takes priority over the device id check; this branch installs no load-more listener,
        // so paging is never used here.
        if (UsbTransportManager.getInstance().isStart()) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    LogUtils.i("下拉刷新");
                    // The list is emptied before readRemotePictures starts streaming items back
                    // through onLoad below.
                    ALBUM_BEANS.clear();
                    notifyDataSetChanged();
                    UsbPhotoManager.getInstance().readRemotePictures();
                }
            });

            UsbPhotoManager.getInstance().setOnUsbRefreshListener(new OnUsbRefreshListener() {
                @Override
                public void onLoad(AlbumBean albumBean) {
                    // Items arrive unclickable; onComplete later marks every item clickable in one
                    // pass through notifyClick.
                    albumBean.setClick(false);
                    addData(albumBean);
                }

                @Override
                public void onComplete() {
                    notifyClick();
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onThmNull() {
                    // Ends the current refresh and starts a new one at once, so onRefresh runs
                    // again and reissues readRemotePictures.
                    refreshLayout.finishRefresh();
                    refreshLayout.autoRefresh();

                }
            });
        } else if (PlayInfo.deviceId == 71 || PlayInfo.deviceId == 72) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    LogUtils.i("下拉刷新");
                    RemoteAlbumManager.getInstance().getPhotoNumber(new RemoteAlbumManager.OnQuantityListener() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSuccess(int count) {
                            // Rounds up to whole pages, e.g. a count of 50 gives ceil(50 / 24.0) =
                            // 3, a count of 24 gives 1 and a count of 0 gives 0.
                            RemotePhotoFragment.PAGE_SUM = (int) Math.ceil(((count) / (PAGE_SIZE * 1.0)));
                            LogUtils.i("总数量", count, PAGE_SUM);
                            loadFileHisi();
                            // With exactly 24 items the check is false, so a single full page
                            // leaves load-more disabled.
                            if (count > PAGE_SIZE)
                                refreshLayout.setEnableLoadMore(true);
                        }

                        @Override
                        public void onFail() {
                            LogUtils.i("获取数量失败");
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    loadMoreHisi();
                }
            });
        } else {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout layout) {
                    LogUtils.i("下拉刷新");
                    PhotoFtpClient.getAllQuantity(new BaseFtpClient.OnQuantityListener() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onSuccess(int count) {
                            LogUtils.i("总数量", count);
                            RemotePhotoFragment.PAGE_SUM = (int) Math.ceil(((count) / (PAGE_SIZE * 1.0)));
                            loadFile();
                            if (count > PAGE_SIZE)
                                refreshLayout.setEnableLoadMore(true);
                        }

                        @Override
                        public void onFail() {
                            LogUtils.i("获取数量失败");
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    loadMore();
                }
            });
        }
    }

    /**
     * Requests page one as a name list, clears the grid, then hands the names to cacheThm;
     * finishRefresh runs as soon as the names arrive, so thumbnails keep appearing after the
     * refresh indicator stops.
     */
    private void loadFileHisi() {
        pageIndex = 1;
        RemoteAlbumManager.getInstance().getPhotoFileList(pageIndex, PAGE_SIZE, new RemoteAlbumManager.OnFileNameListListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<String> names) {
                ALBUM_BEANS.clear();
                notifyDataSetChanged();
                cacheThm(names);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFail() {
                LogUtils.i("下载文件列表失败");
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 缓存缩略图
     *
     * @param names 文件名列表
     */
    private void cacheThm(List<String> names) {
        //缓存缩略图
        RemoteThmManager.getInstance().init(names);
        // Results come back through the listener registered next, one callback per name, which is
        // why each bean is posted to the main looper below before touching the list.
        RemoteThmManager.getInstance().start();
        //缓存所有缩略图的监听
        RemoteThmManager.getInstance().setOnRemotePicturesListener(new OnRemoteThmListener() {
            @Override
            public void onSuccess(String name, byte[] bytes) {
                // For "photos/P001.JPG", i is 6 and j is 11, giving the base "P001", the cache
                // name "P001.thm" and the name "P001.JPG"; a name with no dot makes j -1 and the
                // substring call throws.
                int i = name.lastIndexOf("/");
                int j = name.lastIndexOf(".");
                String thumb = name.substring(i + 1, j) + ".thm";
                String nameJPG = name.substring(i + 1, j) + ".JPG";

                AlbumBean albumBean = new AlbumBean();
                albumBean.setFtpName(nameJPG);
                File file = new File(PhotoFtpClient.getPictureDirectory(), thumb);

                // An existing cached thumbnail is reused and the newly received bytes are dropped.
                if (!file.exists()) {
                    try {
                        OutputStream outputStream = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                        bufferedOutputStream.write(bytes);
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        LogUtils.e("保存文件异常 = " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e("已经存在 跳过");
                }

                // The bean gets this path whether the write above succeeded, failed or was
                // skipped.
                albumBean.setThumbnail(file);

                // Download state is taken from whether the full picture already exists under
                // Setting.savePath with the name it is downloaded under.
                File file1 = new File(Setting.savePath, nameJPG);
                if (file1.exists()) {
                    albumBean.setDownload(true);
                    albumBean.setFile(file1);
                } else {
                    albumBean.setDownload(false);
                }

                // The list and the adapters are changed only from the main thread, since
                // RecyclerView notifications must run there.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addData(albumBean);
                    }
                });

                LogUtils.d("下载缩略图", bytes.length);
            }

            @Override
            public void onFail(String s) {
                LogUtils.e(s);
            }

            @Override
            public void onProgress(int offset) {

            }
        });
    }

    /**
     * 开始加载数据
     */
    private void loadFile() {
        // FTP counterpart of loadFileHisi: it resets to page one and receives finished beans, not
        // names.
        pageIndex = 1;
        PhotoFtpClient.downloadThmByPage(pageIndex, PAGE_SIZE, new BaseFtpClient.OnDownloadThmListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<AlbumBean> data) {
                LogUtils.i("下载成功", data.size());
                ALBUM_BEANS.clear();
                // Clearing and notifying come before the empty check, so old items disappear even
                // when the first page is empty.
                notifyDataSetChanged();
                if (!ObjectUtils.isEmpty(data))
                    addData(data);

                refreshLayout.finishRefresh();
            }

            @Override
            public void onFail() {
                LogUtils.i("下载失败");
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 继续加载
     */
    private void loadMoreHisi() {
        // The index is advanced before the request and is rolled back on failure.
        pageIndex++;
        RemoteAlbumManager.getInstance().getPhotoFileList(pageIndex, PAGE_SIZE, new RemoteAlbumManager.OnFileNameListListener() {
            @Override
            public void onSuccess(List<String> names) {
                LogUtils.d("文件列表数量", names.size(), pageIndex);
                for (int i = 0; i < names.size(); i++) {
                    LogUtils.d("文件名称", names.get(i));
                }

                // Only non-empty pages start thumbnail caching; finishLoadMore runs before those
                // thumbnails arrive.
                if (!ObjectUtils.isEmpty(names))
                    cacheThm(names);

                refreshLayout.finishLoadMore();
                // Uses equality with PAGE_SUM, e.g. with 3 pages load-more is switched off right
                // after page 3 succeeds.
                if (pageIndex == PAGE_SUM) {
                    LogUtils.i("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onFail() {
                LogUtils.e("下载文件列表失败");
                // Rolling back lets the next load-more ask for the same page again instead of
                // skipping it.
                pageIndex--;
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 继续加载
     */
    private void loadMore() {
        // Same advance-then-roll-back scheme as loadMoreHisi, with beans arriving ready-made from
        // the FTP client.
        pageIndex++;
        PhotoFtpClient.downloadThmByPage(pageIndex, PAGE_SIZE, new BaseFtpClient.OnDownloadThmListener() {
            @Override
            public void onSuccess(List<AlbumBean> data) {
                LogUtils.i("下载成功", data.size());
                if (!ObjectUtils.isEmpty(data))
                    addData(data);

                refreshLayout.finishLoadMore();
                // Same end-of-pages check as the remote album path, comparing the advanced index
                // with the page total.
                if (pageIndex == PAGE_SUM) {
                    LogUtils.i("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFail() {
                LogUtils.i("下载失败");
                pageIndex--;
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 添加数据
     */
    private void addData(List<AlbumBean> beans) {
        // Both overloads notify the whole data set, not just the inserted range.
        ALBUM_BEANS.addAll(beans);
        notifyDataSetChanged();
    }

    private void addData(AlbumBean bean) {
        ALBUM_BEANS.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Static so another screen can drop an item; removal goes by the bean's equals, and both
     * adapters are refreshed afterwards.
     */
    public static void removeData(AlbumBean bean) {
        ALBUM_BEANS.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Each item is marked clickable and its row is redrawn by position; the adapter check keeps
     * this working after onDestroy.
     */
    private void notifyClick() {
        for (int i = 0; i < ALBUM_BEANS.size(); i++) {
            ALBUM_BEANS.get(i).setClick(true);
            if (imageAdapter !=null)
                imageAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Refreshes whichever of the two adapters currently exists; every caller here runs on the main
     * thread, either from listener callbacks or from the posted Runnable.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void notifyDataSetChanged() {
        if (imageAdapter != null)
            imageAdapter.notifyDataSetChanged();
        if (RemoteShowPhotoActivity.getAdapter() != null)
            RemoteShowPhotoActivity.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so callers that change it must also call
     * notifyDataSetChanged.
     */
    public static ArrayList<AlbumBean> getAlbumBeans() {
        return ALBUM_BEANS;
    }

}
