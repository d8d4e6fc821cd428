/*
 * Firmware page that compares the current version with the target V2.9.2 and, once the user
 * confirms, uploads the firmware archive over FTP. Clicking upgrade opens a confirm dialog.
 * startUpload then posts UPLOAD_FIRMWARE_CLOSE, closes the settings popup, shows a progress
 * dialog, and runs the upload through RxThread. The subscribe observer turns the boolean result
 * into either a UDP command or UPLOAD_FIRMWARE_RESTART, and closes the dialog when the upload
 * completes. mDisposable ties the running upload to onDestroy, which disposes it.
 */
package com.valdelix.gpspro.setting.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.constant.Config;
import com.valdelix.gpspro.ftp.FtpUtils;
import com.valdelix.gpspro.rx.RxBus;
import com.valdelix.gpspro.rx.RxThread;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.utils.FirmwareUtils;
import com.valdelix.gpspro.utils.ToastUtils;
import com.valdelix.gpspro.view.dialog.ProgressDialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class FirmwareLayout extends BaseLayout {
    /**
     * RxBus codes: CLOSE is posted before an upload starts, and RESTART after a failed one.
     */
    public static final int UPLOAD_FIRMWARE_CLOSE = 2001;
    public static final int UPLOAD_FIRMWARE_RESTART = 2002;

    @BindView(R.id.firmware_current_version)
    TextView firmwareCurrentVersion;

    @BindView(R.id.firmware_new_version)
    TextView firmwareNewVersion;

    @BindView(R.id.btn_firmware_upgrade)
    TextView btnFirmwareUpgrade;

    /**
     * Created in initData; startUpload uses it, so initData must run before any upload.
     */
    private FtpUtils mFtpUtils;
    /**
     * Set by startUpload and read by the observer, which checks it for null.
     */
    private ProgressDialog mProgressDialog;

    public interface UpgradeListener {
        void onNoFirmware();

        void onBegin();

        void onFinished();
    }

    /**
     * The running upload's subscription, stored in onSubscribe so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    public FirmwareLayout(Context context, CenterPopupView view) {
        super(context, view);
    }

    @Override
    public void initData() {
        super.initData();
        mFtpUtils = new FtpUtils();
        firmwareCurrentVersion.setText(String.format(getString(R.string.firmware_current_version), Config.FIRMWARE_CURRENT_VERSION_NAME));
        // The target version appears as a literal here, in onClick, in the archive name and in the
        // UDP command; all of them must change together.
        firmwareNewVersion.setText(String.format(getString(R.string.firmware_new_version), "V2.9.2"));
        // When the device already reports V2.9.2, the button only reads as up to date; onClick
        // repeats the check.
        if("V2.9.2".equals(Config.FIRMWARE_CURRENT_VERSION_NAME)){
            btnFirmwareUpgrade.setText(R.string.latest_version);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxThread.getInstance().dispose(mDisposable);
    }

    @OnClick({R.id.btn_firmware_upgrade})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_firmware_upgrade:
                // Already at the target version: the user gets a toast and no upload runs.
                if ("V2.9.2".equals(Config.FIRMWARE_CURRENT_VERSION_NAME)) {
                    ToastUtils.showShortSafe(R.string.latest_version);
                    return;
                }
                XPopup.Builder mBuilder = new XPopup.Builder(getContext());
                // The upload starts only from the confirm callback; the cancel callback does
                // nothing.
                mBuilder.asConfirm(getString(R.string.prompt), getString(R.string.prompt_message), getString(R.string.cancel), getString(R.string.confirm), () -> {
                    startUpload();
                }, () -> {
                }, false).show();
                break;
        }
    }

    private void startUpload() {
        // Listeners learn that an upload is starting before the settings popup closes, leaving
        // only the progress dialog on screen.
        RxBus.getInstance().post(UPLOAD_FIRMWARE_CLOSE);
        mPView.dismiss();
        // No shadow, and touches outside are ignored, so the user cannot close the dialog
        // mid-upload. It closes in onComplete.
        mProgressDialog = (ProgressDialog) new XPopup.Builder(getContext()).hasShadowBg(false).dismissOnTouchOutside(false).asCustom(new ProgressDialog(getContext()));
        mProgressDialog.setMessage(getString(R.string.uploading_firmware));
        mProgressDialog.show();
        RxThread.getInstance().createObservable(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String filepath = FirmwareUtils.PATH + "/2.9.2.zip";
                LogUtils.d("路径", filepath);
                // Each path emits one boolean and then completes, and a failed connect counts as a
                // failure. An exception thrown here reaches onError instead.
                if (mFtpUtils.connect()) {
                    if (!TextUtils.isEmpty(filepath)) {
                        // Uploads the local archive; the boolean result decides which branch
                        // onNext takes.
                        emitter.onNext(mFtpUtils.upload(new File(filepath), ""));
                    } else {
                        emitter.onNext(false);
                    }
                    emitter.onComplete();
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        }).subscribe(subscribe);
    }

    /**
     * One observer is shared by every upload started from this layout.
     */
    private Observer<Boolean> subscribe = new Observer<Boolean>() {

        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;
        }

        @Override
        public void onNext(Boolean value) {
            if (value) {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage(getString(R.string.upload_firmware_succeeded));
                }
                // The command is the letter U followed by the version, here the bytes of "U2.9.2".
                byte[] cmd = ("U" + "2.9.2").getBytes();
                LogUtils.d("固件升级", new String(cmd));
                // Only a successful upload sends this UDP command; success posts nothing on RxBus.
                MyApplication.getInstance().writeUDPCmd(cmd);

            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage(getString(R.string.upload_firmware_fail));
                }
                // The failure path, including errors sent on through onError, posts
                // UPLOAD_FIRMWARE_RESTART.
                RxBus.getInstance().post(UPLOAD_FIRMWARE_RESTART);
            }
        }

        @Override
        public void onError(Throwable e) {
            // onComplete does not run after onError, so an error is handled as a failed upload
            // and the progress dialog is closed here.
            e.getMessage();
            onNext(false);
            onComplete();
        }

        @Override
        public void onComplete() {
            // The dialog closes after success and failure alike, and also on the error path, which
            // calls this method directly.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    };

    @Override
    public int getResId() {
        return R.layout.setting_firmware_layout;
    }
}
