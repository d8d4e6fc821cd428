/*
 * Guides the user through level and gravity calibration before flight and then hands off to a
 * flight screen. onCreate registers the activity as the application's analysis listener and starts
 * a background sender thread. Button taps step the hint panel between the level page and the
 * gravity page, set isCali and arm a one-second handler message that clears it again. Sender
 * threads read isCali and the level button's label to pick which command to write over UDP. Status
 * packets arriving in data decide which calibration dialogs are open, and their completion paths
 * open the flight screen and finish this one.
 */
package com.valdelix.gpspro.activity.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.HyDroneType;
import com.valdelix.gpspro.logs.LoggingData;
import com.valdelix.gpspro.model.ProtocolEnum;
import com.valdelix.gpspro.view.dialog.CalibrationCompleteDialog;
import com.valdelix.gpspro.view.dialog.CalibrationDialog;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implementing AnalysisListener is what lets MyApplication deliver the 3000 and 4012 status
 * packets to data once onCreate has registered this instance.
 */
public class HintInfoActivity extends BaseActivity implements AnalysisListener {


    /**
     * Its background drawable is swapped between the level hint image and the gravity hint image
     * as the user pages.
     */
    @BindView(R.id.img_hint)
    RelativeLayout hintImg;
    @BindView(R.id.gif_img)
    GifImageView gifImageView;

    /**
     * Besides starting calibration, its label records which page is shown, and the sender threads
     * compare that label to text_level_cali to choose between the level and the gravity command.
     */
    @BindView(R.id.level_cali)
    Button levelCaliBtn;

    /**
     * Its label decides what the next tap does: text_next advances to the gravity page, and any
     * other label leaves for the flight screen.
     */
    @BindView(R.id.next_text)
    Button nextText;

    @BindView(R.id.skip)
    Button skipBtn;

    @BindView(R.id.last_slap)
    TextView lastSlap;

    /**
     * Heading dialog (type 1), driven by MagXYCalib; null means no heading dialog is open.
     */
    private CalibrationDialog mCalibrationDialog;
    /**
     * Vertical dialog (type 2), driven by MagZCalib.
     */
    private CalibrationDialog mCalibrationDialog1;
    /**
     * Level dialog (type 3), driven by InsCalib.
     */
    private CalibrationDialog mCalibrationDialog2;
    /**
     * Success dialog shown when a calibration stage ends; the handler dismisses it after a delay
     * and onDestroy dismisses it if it is still open.
     */
    private CalibrationCompleteDialog mCompleteDialog;
    //标定线程
    private SendControlThread mSendControlThread;
    /**
     * Started in onCreate for non-fx drones and again on each level_cali press.
     */
    private SendLgControlThread mSendLgControlThread;
    /**
     * Runs for as long as the screen is visible on fx drones, and is cancelled in onStop.
     */
    private SendHyControlThread mSendHyControlThread;


    /**
     * Shared between the UI thread and the sender threads; it is true from a level_cali press
     * until handler message 460 arrives one second later.
     */
    private boolean isCali = false;
    /**
     * Stage flag for the 4012 path only: it becomes 1 when the heading dialog closes, which allows
     * the vertical stage to begin, and it returns to 0 when the vertical dialog closes.
     */
    private int isMagXYCalib = 0;

    /**
     * Handler code that dismisses mCompleteDialog; it is posted with a 3000 or 4000 ms delay.
     */
    private final int NOTIFY_GUIDE_CALIBRATION_COMPLETE = 3504;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        // The layout has to be set before ButterKnife.bind, because binding looks the views up in
        // it and throws if a required view is missing.
        setContentView(R.layout.activity_hint_info_layout);
        ButterKnife.bind(this);

        // Registered before any sender starts, so that replies to the first commands reach this
        // activity.
        MyApplication.instance.setAnalysisListener(HintInfoActivity.this);

        // The fx sender loops until it is cancelled; the LanGuang sender stops after 20 rounds.
        if (HyDroneType.isFx()) {
            mSendHyControlThread = new SendHyControlThread();
            mSendHyControlThread.start();
        }else {
            mSendLgControlThread = new SendLgControlThread();
            mSendLgControlThread.start();
        }
    }

    @OnClick({R.id.skip, R.id.last_slap, R.id.next_text, R.id.level_cali})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip:
                // Both exits choose the same target: VisonActivity for the VISON protocol,
                // otherwise the fx or plain LanGuang screen, and each logs the matching drone type
                // before finishing.
                if (MyApplication.protocol == ProtocolEnum.VISON) {
                    startActivity(VisonActivity.class);
                    LoggingData.writeVSPlaneCode(MyApplication.vsDroneType);
                    // finish removes this screen from the back stack, so pressing back from the
                    // flight screen does not return to the hints.
                    finish();
                } else {
                    startActivity(HyDroneType.isFx() ? LanGuangHyActivity.class : LanGuangActivity.class);
                    LoggingData.writeLGPlaneCode(MyApplication.lgDroneType);
                    finish();
                }
                break;
            case R.id.last_slap:
                // Going back restores the level image and the text_level_cali label, so the sender
                // threads switch back to the level command and next_text again sees the level
                // page.
                hintImg.setBackgroundResource(R.drawable.img_cali_level);
                gifImageView.setVisibility(View.GONE);
                levelCaliBtn.setVisibility(View.VISIBLE);
                skipBtn.setVisibility(View.VISIBLE);
                lastSlap.setVisibility(View.GONE);
                levelCaliBtn.setText(getResources().getString(R.string.text_level_cali));
                nextText.setText(getResources().getString(R.string.text_next));
                break;
            case R.id.next_text:
                // A hidden level button puts the screen in a state where next only reveals the
                // level page and restyles itself, with black text on a transparent background,
                // instead of advancing.
                if (levelCaliBtn.getVisibility() == View.GONE) {
                    hintImg.setBackgroundResource(R.drawable.img_cali_level);
                    gifImageView.setVisibility(View.GONE);
                    levelCaliBtn.setVisibility(View.VISIBLE);
                    skipBtn.setVisibility(View.VISIBLE);
                    nextText.setText(getResources().getString(R.string.text_next));
                    nextText.setTextColor(Color.BLACK);
                    nextText.setBackgroundResource(R.color.transparent);
                } else {
                    // Example: on the level page the label is text_next, so the tap moves to the
                    // gravity page and relabels next as text_start_fly; a second tap then takes
                    // the else branch and leaves.
                    if (nextText.getText().toString().equals(getResources().getString(R.string.text_next))) {
                        lastSlap.setVisibility(View.VISIBLE);
                        skipBtn.setVisibility(View.GONE);
                        hintImg.setBackgroundResource(R.drawable.img_gravity_info);
                        // Relabelling this button also changes what the senders write during
                        // rounds 7 to 14, and on every fx round, from the level command to the
                        // gravity command.
                        levelCaliBtn.setText(getResources().getString(R.string.text_gravity_cali));
                        nextText.setText(getResources().getString(R.string.text_start_fly));
                    } else {
                        if (MyApplication.protocol == ProtocolEnum.VISON) {
                            startActivity(VisonActivity.class);
                            LoggingData.writeVSPlaneCode(MyApplication.vsDroneType);
                            finish();
                        } else {
                            startActivity(HyDroneType.isFx() ? LanGuangHyActivity.class : LanGuangActivity.class);
                            LoggingData.writeLGPlaneCode(MyApplication.lgDroneType);
                            finish();
                        }
                    }
                }
                break;
            case R.id.level_cali:

                // Every press posts another 460 message without removing earlier ones, so the
                // first pending message to come due clears isCali.
                if (MyApplication.protocol == ProtocolEnum.VISON) {
                    // A new VISON sender is started on every press; onStop cancels only the most
                    // recent one held in this field.
                    mSendControlThread = new SendControlThread();
                    mSendControlThread.start();
                    isCali = true;
                    //开启超时判断
                    myHandler.sendEmptyMessageDelayed(460, 1000);
                } else {
                    isCali = true;
                    // The LanGuang sender stops after its 20 rounds, so each press starts a new one.
                    if (!HyDroneType.isFx()) {
                        mSendLgControlThread = new SendLgControlThread();
                        mSendLgControlThread.start();
                    }
                    //开启超时判断
                    myHandler.sendEmptyMessageDelayed(460, 1000);
                }
                break;
        }
    }

    //根据回传的标定状态显示或关闭标定对话框
    @Override
    public void data(int cmd, byte[] buffer) {

        // Command 3000 carries plane info decoded by LGDataUtils, while 4012 carries raw flag
        // bytes that are unpacked below.
        switch (cmd) {

            case 3000:
                if (HyDroneType.isFx()) {
                    // On fx drones InsCalib, MagXYCalib and MagZCalib come from the Hy bean.
                    LGPlaneHyBean info = LGDataUtils.convertGetPlaneHyInfo(buffer);

                    // 未设置机型时 InsCalib 的判断取反
                    if (MyApplication.lgDroneType.equals("") || MyApplication.lgDroneType.equals("")) {
                        if (info.InsCalib == 1) {
                            // The dialog is created once and reused, and show is called again on
                            // every packet for as long as the flag holds.
                            if (mCalibrationDialog2 == null) {
                                mCalibrationDialog2 = new CalibrationDialog(HintInfoActivity.this, 3);
                            }
                            mCalibrationDialog2.show();
                        } else {
                            // The completion dialog appears only when a level dialog was actually
                            // open, so it fires once when the flag changes and not on every status
                            // packet.
                            if (mCalibrationDialog2 != null) {
                                mCalibrationDialog2.dismiss();
                                mCalibrationDialog2 = null;
                                mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 1);
                                mCompleteDialog.show();
                                myHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                            }
                        }
                    } else {
                        if (info.InsCalib == 0) {
                            if (mCalibrationDialog2 == null) {
                                mCalibrationDialog2 = new CalibrationDialog(HintInfoActivity.this, 3);
                            }
                            mCalibrationDialog2.show();
                        } else {
                            if (mCalibrationDialog2 != null) {
                                mCalibrationDialog2.dismiss();
                                mCalibrationDialog2 = null;
                                mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 1);
                                mCompleteDialog.show();
                                myHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                            }
                        }
                    }
                    // Every fx status packet is logged, whether or not any dialog changed.
                    LoggingData.writeCalibrationInfo(info.InsCalib, info.MagXYCalib, info.MagZCalib);
                    //更新磁航向标定状态
                    if (info.MagXYCalib == 0) {
                        // While MagXYCalib is 0 the heading dialog stays up, and it is cleared as
                        // soon as the flag becomes 1.
                        if (mCalibrationDialog == null) {
                            mCalibrationDialog = new CalibrationDialog(HintInfoActivity.this, 1);
                        }
                        mCalibrationDialog.show();
                    } else {
                        if (mCalibrationDialog != null) {
                            mCalibrationDialog.dismiss();
                            mCalibrationDialog = null;
                        }
                    }
                    //更新垂直标定信息
                    if (info.MagZCalib == 0) {
                        if (mCalibrationDialog1 == null) {
                            mCalibrationDialog1 = new CalibrationDialog(HintInfoActivity.this, 2);
                        }
                        mCalibrationDialog1.show();
                    } else {
                        // The vertical dialog closing marks the end of magnetic calibration: a
                        // type-0 success dialog is shown, a 4 s dismissal is scheduled, and the
                        // activity leaves for the flight screen. onDestroy dismisses that dialog
                        // if it is still open.
                        if (mCalibrationDialog1 != null) {
                            mCalibrationDialog1.dismiss();
                            mCalibrationDialog1 = null;
                            mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 0);
                            mCompleteDialog.show();
                            myHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 4000);
                            if (HyDroneType.isFx()) {
                                startActivity(LanGuangHyActivity.class);
                            } else {
                                startActivity(LanGuangActivity.class);
                            }
                            LoggingData.writeLGPlaneCode(MyApplication.lgDroneType);
                            finish();
                        }
                    }
                } else {
                    // In the non-fx path each dialog is shown only when it is not already showing,
                    // so repeated packets do not call show again.
                    LGPlaneBean info = LGDataUtils.convertGetPlaneInfo(buffer);
                    //更新校准信息
                    if (info.InsCalib == 0) {
                        if (mCalibrationDialog2 == null) {
                            mCalibrationDialog2 = new CalibrationDialog(HintInfoActivity.this, 3);
                            mCalibrationDialog2.show();
                        } else {
                            if (!mCalibrationDialog2.isShowing()) {
                                mCalibrationDialog2.show();
                            }
                        }
                    } else {
                        if (mCalibrationDialog2 != null) {
                            mCalibrationDialog2.dismiss();
                            mCalibrationDialog2 = null;
                            // An existing success dialog is reused rather than replaced, because
                            // the handler dismisses it but never sets the field to null.
                            if (mCompleteDialog == null) {
                                mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 1);
                                mCompleteDialog.show();
                            } else {
                                if (!mCompleteDialog.isShowing()) {
                                    mCompleteDialog.show();
                                }
                            }
                            myHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                        }
                    }
                    //更新磁航向标定状态
                    if (info.MagXYCalib == 0) {
                        if (mCalibrationDialog == null) {
                            mCalibrationDialog = new CalibrationDialog(HintInfoActivity.this, 1);
                            mCalibrationDialog.show();
                        } else {
                            if (!mCalibrationDialog.isShowing()) {
                                mCalibrationDialog.show();
                            }
                        }
                    } else {
                        if (mCalibrationDialog != null) {
                            mCalibrationDialog.dismiss();
                            mCalibrationDialog = null;
                        }
                    }
                    //更新垂直标定信息
                    if (info.MagZCalib == 0 && info.MagXYCalib == 1) {
                        // The vertical stage is considered only once the heading flag is 1. The
                        // else branch runs whenever MagZCalib is 1 or MagXYCalib is 0, and it acts
                        // only if a vertical dialog exists.
                        if (mCalibrationDialog1 == null) {
                            // A dialog created here is first shown by the next packet that reaches
                            // this branch, through the isShowing check.
                            mCalibrationDialog1 = new CalibrationDialog(HintInfoActivity.this, 2);
                        } else {
                            if (!mCalibrationDialog1.isShowing()) {
                                mCalibrationDialog1.show();
                            }
                        }
                    } else {
                        if (mCalibrationDialog1 != null) {
                            mCalibrationDialog1.dismiss();
                            mCalibrationDialog1 = null;
                            if (mCompleteDialog == null) {
                                mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 0);
                                mCompleteDialog.show();
                            } else {
                                if (!mCompleteDialog.isShowing()) {
                                    mCompleteDialog.show();
                                }
                            }
                            if (HyDroneType.isFx()) {
                                startActivity(LanGuangHyActivity.class);
                            } else {
                                startActivity(LanGuangActivity.class);
                            }
                            LoggingData.writeLGPlaneCode(MyApplication.lgDroneType);
                            finish();
                        }
                    }
                }

                break;
            case 4012:
                // Only buffer[1] is decoded: bit 0 is InsCalib, bit 1 is MagXYCalib and bit 2 is
                // MagZCalib. For example, 0x06 gives InsCalib 0, MagXYCalib 1 and MagZCalib 1.
                byte PlaneInfoFlag0 = buffer[1];
                byte PlaneInfoFlag1 = buffer[3];
                byte InsCalib = PlaneInfoFlag0;
                InsCalib &= 0x01;
                byte MagXYCalib = PlaneInfoFlag0;
                // The compound shift widens the byte to int and narrows it back, which
                // sign-extends negative bytes. Masking with 0x01 afterwards still yields the
                // intended bit; for example, 0x86 gives MagZCalib 1.
                MagXYCalib >>= 1;
                MagXYCalib &= 0x01;
                byte MagZCalib = PlaneInfoFlag0;
                MagZCalib >>= 2;
                MagZCalib &= 0x01;
                // Here a set bit keeps the dialog open and a cleared bit ends the stage, which is
                // the opposite of the non-fx 3000 path.
                if (InsCalib == 1) {
                    if (mCalibrationDialog2 == null) {
                        mCalibrationDialog2 = new CalibrationDialog(HintInfoActivity.this, 3);
                    }
                    mCalibrationDialog2.show();
                } else {
                    if (mCalibrationDialog2 != null) {
                        mCalibrationDialog2.dismiss();
                        mCalibrationDialog2 = null;
                        mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 1);
                        mCompleteDialog.show();
                        myHandler.sendEmptyMessageDelayed(NOTIFY_GUIDE_CALIBRATION_COMPLETE, 3000);
                    }
                }
                // After the heading dialog has closed once, isMagXYCalib is 1, so this dialog
                // cannot reopen until the vertical stage finishes.
                if (MagXYCalib == 1 && isMagXYCalib == 0) {
                    if (mCalibrationDialog == null) {
                        mCalibrationDialog = new CalibrationDialog(HintInfoActivity.this, 1);
                    }
                    mCalibrationDialog.show();
                } else {
                    if (mCalibrationDialog != null) {
                        mCalibrationDialog.dismiss();
                        mCalibrationDialog = null;
                        isMagXYCalib = 1;
                    }
                }
                // The vertical dialog opens only after the heading stage has finished, as shown by
                // isMagXYCalib being 1.
                if (MagZCalib == 1 && isMagXYCalib == 1) {
                    if (mCalibrationDialog1 == null) {
                        mCalibrationDialog1 = new CalibrationDialog(HintInfoActivity.this, 2);
                    }
                    mCalibrationDialog1.show();
                } else {
                    // Closing the vertical dialog resets the stage flag and shows the type-0
                    // success dialog without a timed dismissal. The activity then leaves for
                    // VisonActivity, and onDestroy dismisses the dialog.
                    if (mCalibrationDialog1 != null) {
                        mCalibrationDialog1.dismiss();
                        mCalibrationDialog1 = null;
                        isMagXYCalib = 0;
                        mCompleteDialog = new CalibrationCompleteDialog(HintInfoActivity.this, 0);
                        mCompleteDialog.show();

                        startActivity(VisonActivity.class);
                        LoggingData.writeLGPlaneCode(MyApplication.lgDroneType);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish can run right after the success dialog is shown, and a dialog still attached to a
        // destroyed activity's window leaks that window.
        if (mCompleteDialog != null) {
            mCompleteDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled the fx sender, the one that runs for the whole screen.
        if (HyDroneType.isFx()) {
            mSendHyControlThread = new SendHyControlThread();
            mSendHyControlThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each sender is cancelled and its field set to null, because a Java Thread cannot be
        // started twice, so later code creates a fresh one.
        if (mSendControlThread != null) {
            mSendControlThread.cancel();
            mSendControlThread = null;
        }
        if (mSendLgControlThread != null) {
            mSendLgControlThread.cancel();
            mSendLgControlThread = null;
        }
        if (mSendHyControlThread != null) {
            mSendHyControlThread.cancel();
            mSendHyControlThread = null;
        }
    }


    //vison控制命令发送线程
    private class SendControlThread extends Thread {
        private boolean isRun = true;

        public SendControlThread() {
        }

        @Override
        public void run() {
            // Rounds are numbered 1 to 20 after the increment. Rounds 1 to 6 send the first
            // command, rounds 7 to 14 send the level or gravity command according to the button
            // label, and rounds 15 to 20 send the last command. Each sending round sleeps 20 ms,
            // so a full burst takes about 400 ms.
            int i = 0;
            while (i++ < 20) {
                // A round in which isCali is false neither sends nor sleeps, but it still uses up
                // one of the 20 rounds.
                if (isCali) {
                    if (i < 7) {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    } else if (i >= 7 && i <= 14) {
                        if (levelCaliBtn.getText().toString().equals(getResources().getString(R.string.text_level_cali))) {
                            MyApplication.getInstance().writeUDPCmd(new byte[]{});
                        } else {
                            MyApplication.getInstance().writeUDPCmd(new byte[]{});
                        }
                    } else {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    }
                    try {
                        sleep(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void cancel() {
            isRun = false;
            // interrupt wakes the thread if it is in its 20 ms sleep.
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    //兰光控制命令发送线程
    private class SendLgControlThread extends Thread {
        private boolean isRun = true;

        public SendLgControlThread() {
        }

        @Override
        public void run() {
            // Follows the same 20-round schedule as the VISON sender. The copy started in onCreate
            // runs while isCali is still false, so its rounds pass without sending, which is why
            // level_cali starts a fresh one.
            int i = 0;
            while (i++ < 20) {
                if (isCali) {
                    if (i < 7) {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    } else if (i >= 7 && i <= 14) {
                        if (levelCaliBtn.getText().toString().equals(getResources().getString(R.string.text_level_cali))) {
                            MyApplication.getInstance().writeUDPCmd(new byte[]{});
                        } else {
                            MyApplication.getInstance().writeUDPCmd(new byte[]{});
                        }
                    } else {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    }
                    try {
                        sleep(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public void cancel() {
            isRun = false;
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    //fx控制命令发送线程
    private class SendHyControlThread extends Thread {
        private boolean isRun = true;

        public SendHyControlThread() {
        }

        @Override
        public void run() {
            // isRun is the only exit condition, so this loop runs until cancel. Each 20 ms tick
            // sends the level or gravity command during the isCali window, and a third command at
            // all other times.
            while (isRun) {
                if (isCali) {

                    if (levelCaliBtn.getText().toString().equals(getResources().getString(R.string.text_level_cali))) {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    } else {
                        MyApplication.getInstance().writeUDPCmd(new byte[]{});
                    }
                } else {
                    MyApplication.getInstance().writeUDPCmd(new byte[]{});
                }
                try {
                    // When cancel interrupts this sleep, the exception is printed and the loop
                    // then ends because isRun is already false.
                    sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public void cancel() {
            isRun = false;
            // Clearing isRun alone would only stop the loop at its next check; interrupt also ends
            // a sleep that is already under way.
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so these cases run on the UI thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //标定超时
                case 460:
                    // Ends the calibrating window. The VISON and LanGuang senders then skip their
                    // remaining rounds, and the fx sender falls back to its default command.
                    isCali = false;
                    break;
                case NOTIFY_GUIDE_CALIBRATION_COMPLETE: {
                    // The dialog is dismissed but the field keeps it, so the non-fx path can show
                    // the same instance again later.
                    if (mCompleteDialog != null) {
                        mCompleteDialog.dismiss();
                    }
                }
                break;
            }
        }
    };
}
