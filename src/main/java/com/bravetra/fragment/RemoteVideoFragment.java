/*
 * Shows the videos on a remote device as a grid and fills it through one of three transports,
 * chosen once in initListener: the running USB transport, a paged name list from
 * RemoteAlbumManager when PlayInfo.deviceId is 71 or 72, or paged thumbnail downloads through
 * VideoFtpClient otherwise. Each path writes into the static ALBUM_BEANS list, which is shared
 * through getAlbumBeans and removeData. Each change is followed by notifyDataSetChanged, which
 * redraws this fragment's adapter and RemoteShowVideoActivity's adapter when they exist. On the
 * two paged paths, a refresh first asks for the total count and derives PAGE_SUM. It then loads
 * page 1 and enables load-more only if more pages exist.
 */
package com.bravetra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bravetra.R;
import com.bravetra.activity.RemoteShowVideoActivity;
import com.bravetra.adapter.RemoteVideoAdapter;
import com.bravetra.entity.AlbumBean;
import com.bravetra.entity.Setting;
import com.bravetra.ftp.BaseFtpClient;
import com.bravetra.ftp.VideoFtpClient;
import com.bravetra.listener.OnUsbRefreshListener;
import com.bravetra.usb.UsbVideoManager;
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
import java.util.ArrayList;
import java.util.List;

/**
 * des  远程视频Fragment
 */
public class RemoteVideoFragment extends XsBaseFragment {

    /**
     * One-based page last requested. Both load methods reset it to 1 on refresh, and each
     * load-more advances it.
     */
    private int pageIndex=1;
    /**
     * Items per page. A total of 50 gives PAGE_SUM = ceil(50 / 24.0) = 3.
     */
    private static final int PAGE_SIZE=24;
    /**
     * Page count from the last successful count request. It is static, so it is shared by every
     * instance of the fragment.
     */
    private static int PAGE_SUM;
    /**
     * Static so the static notifyDataSetChanged and removeData can reach it. It is set in initView
     * and cleared in onDestroy, so every use checks for null.
     */
    private static RemoteVideoAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Items shown in the grid. The list is static and outlives any one fragment, so it is cleared
     * when a view is created and on every refresh.
     */
    private static final ArrayList<AlbumBean> ALBUM_BEANS = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drops items left by an earlier instance, because the list is static.
        ALBUM_BEANS.clear();
        initView(view);
        initListener();
        // Fires the refresh listener registered just above, so initListener must run before this
        // call or the first load never starts.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid in case ALBUM_BEANS changed while the fragment was not resumed.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, static notifications skip this adapter.
        adapter = null;
        VideoFtpClient.deleteVideoTempPicture();
        UsbWriteCommands.interruptDownload();
    }

    private void initView(View view) {
        EmptyRecyclerView rvContent = view.findViewById(R.id.content_rv);
        // The same column count feeds the spacing decoration below, so the two stay in step.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), Setting.spanCountRemote));
        rvContent.addItemDecoration(new GridSpacingItemDecoration(Setting.spanCountRemote, 20,false));
        rvContent.setAdapter(adapter = new RemoteVideoAdapter(getContext()));
        rvContent.setEmptyView(view.findViewById(R.id.empty_view));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Kept off until a refresh finds more than one page.
        refreshLayout.setEnableLoadMore(false);

    }

    private void initListener() {
        // The transport is chosen once, when the view is created. A later change in USB state does
        // not re-register the listeners.
        if(UsbTransportManager.getInstance().isStart()){
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    ALBUM_BEANS.clear();
                    notifyDataSetChanged();
                    // On the USB path there is no paging. Items arrive one at a time through
                    // onLoad until onComplete.
                    UsbVideoManager.getInstance().readRemoteVideos();
                }
            });
            UsbVideoManager.getInstance().setOnUsbRefreshListener(new OnUsbRefreshListener() {
                @Override
                public void onLoad(AlbumBean albumBean) {
                    // Items stay unclickable while the read runs. notifyClick enables them all
                    // once onComplete arrives.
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
                    refreshLayout.finishRefresh();
                    // Ends the current refresh and starts a new one, which runs onRefresh again
                    // and repeats readRemoteVideos.
                    refreshLayout.autoRefresh();
                }
            });
        }else {
            if(PlayInfo.deviceId==71||PlayInfo.deviceId==72){
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {

                        LogUtils.i("下拉刷新");
                        RemoteAlbumManager.getInstance().getVideoNumber(new RemoteAlbumManager.OnQuantityListener() {
                            @Override
                            public void onSuccess(int total) {
                                // Multiplying by 1.0 forces floating-point division. For a total
                                // of 50, integer division would give 2 pages, while ceil(2.083)
                                // gives 3.
                                PAGE_SUM = (int) Math.ceil(total / (PAGE_SIZE*1.0));
                                LogUtils.i("总数量",total,PAGE_SUM);
                                RemoteVideoFragment.this.loadFileHisi();
                                // Only a second page enables load-more. A total of 24 gives
                                // PAGE_SUM 1 and no load-more.
                                if(total>PAGE_SIZE)
                                    RemoteVideoFragment.this.refreshLayout.setEnableLoadMore(true);
                            }
                            @Override
                            public void onFail() {
                                LogUtils.i("获取数量失败");
                                // On failure the current list is left as it was.
                                RemoteVideoFragment.this.refreshLayout.finishRefresh();
                            }
                        });
                    }
                });

                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        RemoteVideoFragment.this.loadMoreHisi();
                    }
                });

            }else {
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        VideoFtpClient.getAllQuantity(new BaseFtpClient.OnQuantityListener() {
                            @Override
                            public void onSuccess(int total) {
                                LogUtils.i("总数量",total);
                                // Same page arithmetic as the other paged path, using the FTP
                                // count.
                                PAGE_SUM = (int) Math.ceil(total / (PAGE_SIZE*1.0));
                                RemoteVideoFragment.this.loadFile();
                                if(total>PAGE_SIZE)
                                    RemoteVideoFragment.this.refreshLayout.setEnableLoadMore(true);
                            }
                            @Override
                            public void onFail() {
                                LogUtils.i("获取数量失败");
                                RemoteVideoFragment.this.refreshLayout.finishRefresh();
                            }
                        });
                    }
                });

                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        RemoteVideoFragment.this.loadMore();
                    }
                });
            }
        }
    }

    private void loadFileHisi() {
        // Every refresh starts again from the first page.
        pageIndex=1;
        RemoteAlbumManager.getInstance().getVideoFileList(pageIndex, PAGE_SIZE, new RemoteAlbumManager.OnFileNameListListener() {
            @Override
            public void onSuccess(List<String> nameList) {
                //成功后订阅进行缩略图获取
                ALBUM_BEANS.clear();
                // The list is cleared only once the new page has arrived, so a failed refresh
                // keeps the old items.
                notifyDataSetChanged();
                cacheThm(nameList);
                // The refresh ends as soon as the names arrive, while thumbnails keep arriving one
                // by one through cacheThm.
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
     * Hands the names to RemoteThmManager. Each thumbnail it delivers becomes one AlbumBean, with
     * its image cached on disk and its downloaded state taken from the local save folder.
     */
    private void cacheThm(List<String> nameList) {
        RemoteThmManager.getInstance().init(nameList);
        RemoteThmManager.getInstance().start();
        RemoteThmManager.getInstance().setOnRemotePicturesListener(new OnRemoteThmListener() {
            @Override
            public void onSuccess(String name, byte[] bytes) {
                // For "/DCIM/VID_0001.MP4" this gives "VID_0001.thm" here and "VID_0001.MP4"
                // below. A name with no dot after its last slash makes substring throw.
                String thmName = name.substring(name.lastIndexOf("/")+ 1, name.lastIndexOf(".")) + ".thm";
                // The remote name always ends in ".MP4", whatever extension the delivered name
                // had.
                String remoteName = name.substring(name.lastIndexOf("/")+ 1, name.lastIndexOf(".")) + ".MP4";
                final AlbumBean albumBean=new AlbumBean();
                albumBean.setFtpName(remoteName);
                //缓存到本地
                File thumbnail = new File(VideoFtpClient.getVideoThumDirectory(),thmName);
                // A thumbnail already on disk is reused, and the new bytes are discarded.
                if(!thumbnail.exists()){
                    try {
                        FileOutputStream fos = new FileOutputStream(thumbnail);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        bos.write(bytes);
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        // A failed write is only logged. The bean is still added and points to the
                        // thumbnail path.
                        LogUtils.e("保存文件异常 = " + e.getMessage());
                        e.printStackTrace();
                    }
                }else {
                    LogUtils.e("已经存在 跳过");
                }
                albumBean.setThumbnail(thumbnail);
                //这里判断一下是否已经下载过
                File videoFile=new File(Setting.savePath,remoteName);
                if (videoFile.exists()){
                    albumBean.setDownload(true);
                    albumBean.setFile(videoFile);
                }else {
                    albumBean.setDownload(false);
                }
                // Adds the bean on the main looper, so ALBUM_BEANS and the adapters change on the
                // UI thread whatever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addData(albumBean);
                    }
                });
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onFail(String error) {
                LogUtils.e(error);
            }

        });
    }

    private void loadFile(){
        pageIndex=1;
        // FTP path: fetches page 1 and returns ready-made AlbumBeans with their thumbnails.
        VideoFtpClient.downloadThmByPage(pageIndex, PAGE_SIZE, new BaseFtpClient.OnDownloadThmListener() {
            @Override
            public void onSuccess(List<AlbumBean> albumBeans) {
                LogUtils.i("下载成功",albumBeans.size());
                ALBUM_BEANS.clear();
                notifyDataSetChanged();
                // An empty or null page leaves the cleared list empty, so the grid shows the empty
                // view.
                if(!ObjectUtils.isEmpty(albumBeans))
                    addData(albumBeans);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFail() {
                LogUtils.i("下载失败");
                refreshLayout.finishRefresh();
            }

        });
    }

    private void loadMoreHisi(){
        // pageIndex is increased before the request and decreased again on failure, so a failed
        // page is requested again on the next load-more.
        pageIndex++;
        RemoteAlbumManager.getInstance().getVideoFileList(pageIndex, PAGE_SIZE, new RemoteAlbumManager.OnFileNameListListener() {
            @Override
            public void onSuccess(List<String> nameList) {
                if(!ObjectUtils.isEmpty(nameList))
                    cacheThm(nameList);
                refreshLayout.finishLoadMore();
                // Load-more is disabled only when the index lands exactly on PAGE_SUM. A failed
                // page is retried, so the index does not skip past it.
                if(pageIndex==PAGE_SUM){
                    LogUtils.i("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFail() {
                LogUtils.e("下载文件列表失败");
                pageIndex--;
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void loadMore() {
        //注意  分页查询  第一个参数是第几页
        VideoFtpClient.downloadThmByPage(++pageIndex, PAGE_SIZE, new BaseFtpClient.OnDownloadThmListener() {
            @Override
            public void onSuccess(List<AlbumBean> albumBeans) {
                LogUtils.i("下载成功",albumBeans.size());
                if(!ObjectUtils.isEmpty(albumBeans))
                    addData(albumBeans);
                refreshLayout.finishLoadMore();
                // With PAGE_SUM 3, pages 2 and 3 load, and load-more turns off once page 3 has
                // succeeded.
                if(pageIndex==PAGE_SUM){
                    LogUtils.i("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFail() {
                LogUtils.i("下载失败");
                // The index is rolled back so the next attempt asks for the same page again.
                pageIndex--;
                refreshLayout.finishLoadMore();
            }

        });
    }

    private  void addData(List<AlbumBean> albumBeans) {
        // Appends a whole page at once and redraws once.
        ALBUM_BEANS.addAll(albumBeans);
        notifyDataSetChanged();
    }

    private  void addData(AlbumBean albumBean){
        // Appends a single item. Used by the USB path and by the thumbnail callbacks.
        ALBUM_BEANS.add(albumBean);
        notifyDataSetChanged();

    }

    /**
     * Static so it can be called without an instance. List.remove(Object) removes the first
     * element that equals the given bean.
     */
    public  static void removeData(AlbumBean albumBean){
        ALBUM_BEANS.remove(albumBean);
        notifyDataSetChanged();
    }

    /**
     * Marks every item clickable and notifies each position one by one, so only those rows are
     * rebound.
     */
    private  void notifyClick()  {
        for (int i = 0; i < ALBUM_BEANS.size(); i++) {
            ALBUM_BEANS.get(i).setClick(true);
            if(adapter != null)
                adapter.notifyItemChanged(i);
        }
    }

    /**
     * Redraws both grids. Either adapter may be null, and that grid is then skipped.
     */
    public  static void notifyDataSetChanged(){
        if(adapter != null)
            adapter.notifyDataSetChanged();
        if(RemoteShowVideoActivity.getAdapter() != null)
            RemoteShowVideoActivity.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live static list, not a copy. Changes made through it are seen here but trigger
     * no redraw.
     */
    public static ArrayList<AlbumBean> getAlbumBeans() {
        return ALBUM_BEANS;
    }


}
