/*
 * Lets a logged-in user view and change push-notification settings: a master receive switch, a
 * quiet-period switch, and begin and end times chosen with time-picker dialogs. On creation it
 * downloads the server's config on a worker thread. The Handler then applies that config on the
 * main thread to the switches, the time texts, the stored SettingInfo and two other screens. The
 * upload button sends the current switch and time state the same way. Switch listeners keep
 * value_alarmPush in step with the switches, and that value plus the two time strings are what get
 * persisted after a successful download or upload.
 */
package com.valbevan.vssmobile.push;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.JSONHelper;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

/**
 * Worker threads only make the network calls and post a message; every view, dialog and database
 * change happens in handler, on the main thread.
 */
public class PushSetupActivity extends BaseActivity {

    // 顶部栏
    private DeviceUINavigationBar navigation;
    // 是否绑定百度云推送
    private int ISBDPUSH;
    // 自定义对话框
    private Dialog dialogDown;
    /**
     * A new upload dialog is created on each upload click, while dialogDown is created once in
     * onCreate; each handler branch dismisses the dialog that matches its message.
     */
    private Dialog dialogUp;

    private boolean isPushopen;
    private boolean isTimeopen;

    private LinearLayout layout_begin;
    private LinearLayout layout_end;

    private ToggleButton pushSwitch;
    private ToggleButton timeSwitch;
    private TextView textBegin;
    private TextView textEnd;

    /**
     * Local time texts that get persisted to SettingInfo: set from the downloaded config, or after
     * a successful upload from the texts read when the upload began.
     */
    String value_alarmStartTime;
    String value_alarmEndTime;
    /**
     * Encodes the switch state: 0 means receiving is off, 10 means receiving is on with the quiet
     * period off, 11 means both are on.
     */
    int value_alarmPush;

    /**
     * Written by the download thread and read in the DOWNLOAD_SUCESS branch once the message
     * arrives; an empty string is treated as a failed download.
     */
    private String jsonString = "";
    private String pushtoken = "";

    private Profile profile;

    /**
     * Loaded in onCreate and changed and saved only by the handler's success branches.
     */
    SettingInfo m_setInfo = null;

    // 下载成功
    private static final int DOWNLOAD_SUCESS = 1;
    // 下载失败
    private static final int DOWNLOAD_FAILED = 0;
    // 上传成功
    private static final int UPLOAD_SUCESS = 2;
    // 上传失败
    private static final int UPLOAD_FAILED = 3;

    /**
     * Created on the main thread, so handleMessage runs there; messages are handled only after
     * onCreate returns, so both switch listeners are already registered when a download result is
     * applied.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCESS:
                    dialogDown.dismiss();
                    // A null parse result counts as a failed download: a toast is shown and no
                    // switch, text or stored setting changes.
                    PushConfig pushConfig = JSONHelper
                            .parseDownLoadConfig(jsonString);
                    if (pushConfig != null) {
                        Toast.makeText(PushSetupActivity.this,
                                getResources().getString(R.string.push_download_success),
                                Toast.LENGTH_SHORT).show();
                        // The times are shown exactly as received; this path does not convert
                        // them.
                        value_alarmStartTime = pushConfig.getBsleeptime();
                        value_alarmEndTime = pushConfig.getEsleeptime();
                        textBegin.setText(value_alarmStartTime);
                        textEnd.setText(value_alarmEndTime);

                        // 开关开启 or 禁用
                        if (!pushConfig.getPushenable()) {
                            pushSwitch.setChecked(false);
                            timeSwitch.setChecked(false);
                            // Disabling the time switch stops the quiet period from being turned
                            // on while receiving is off.
                            timeSwitch.setEnabled(false);
                            value_alarmPush = 0;
                        } else {
                            pushSwitch.setChecked(true);
                            timeSwitch.setEnabled(true);
                            if (!pushConfig.getSleepenable()) {
                                timeSwitch.setChecked(false);
                                value_alarmPush = 10;
                            } else {
                                timeSwitch.setChecked(true);
                                value_alarmPush = 11;
                            }
                        }
                        // The values are saved first, and then the main and settings screens held
                        // by Common are told to refresh.
                        m_setInfo.setAlarmPush(value_alarmPush);
                        m_setInfo.setAlarmStartTime(value_alarmStartTime);
                        m_setInfo.setAlarmEndTime(value_alarmEndTime);
                        SettingDBManager.updateItem(m_setInfo);
                        Common.getInstance().getMainActivity()
                                .upDataAlarmPushImage();
                        Common.getInstance().getSettingActivity().itemState();
                    } else {
                        Toast.makeText(PushSetupActivity.this,
                                getResources().getString(R.string.push_download_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DOWNLOAD_FAILED:
                    dialogDown.dismiss();
                    Toast.makeText(PushSetupActivity.this,
                            getResources().getString(R.string.push_download_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_SUCESS:
                    // Persists the current switch encoding together with the two times the upload
                    // thread stored before posting this message.
                    m_setInfo.setAlarmPush(value_alarmPush);
                    m_setInfo.setAlarmStartTime(value_alarmStartTime);
                    m_setInfo.setAlarmEndTime(value_alarmEndTime);
                    SettingDBManager.updateItem(m_setInfo);
                    Common.getInstance().getMainActivity()
                            .upDataAlarmPushImage();
                    Common.getInstance().getSettingActivity().itemState();
                    dialogUp.dismiss();
                    Toast.makeText(PushSetupActivity.this,
                            getResources().getString(R.string.push_upload_success),
                            Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_FAILED:
                    dialogUp.dismiss();
                    Toast.makeText(PushSetupActivity.this,
                            getResources().getString(R.string.push_upload_fail),
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    private View.OnClickListener nagivationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that is missing or cannot be converted becomes -1, which matches no case, so
            // such a click does nothing.
            int nTag = SystemUtils.ConvertObjectToInt(v.getTag(), -1);
            switch (nTag) {
                // 左侧按钮：返回
                case 1:
                    // Reuses the back-key handling; a null event is fine because onKeyDown only
                    // checks the key code for BACK.
                    onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    break;
                // 右侧按钮：上传配置
                case 2:

                    // An empty session token blocks the upload and only shows the login prompt.
                    if (DataCenter.token.equals("")) {
                        Toast.makeText(PushSetupActivity.this,
                                getResources().getString(R.string.sync_login_first),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog is shown before the empty-time check. When either
                        // time text is empty, nothing is sent and the dialog is dismissed at once.
                        dialogUp = createDialog(false);
                        dialogUp.show();
                        final String temp_bsleeptime = textBegin.getText()
                                .toString();
                        final String temp_esleeptime = textEnd.getText()
                                .toString();
                        if (temp_bsleeptime == null
                                || temp_bsleeptime.equals("")
                                || temp_esleeptime == null
                                || temp_esleeptime.equals("")) {
                            dialogUp.dismiss();
                        } else {
                            // Only the values sent to the server go through TimeUtil.transUTCHour;
                            // the unconverted temp_ texts are the ones stored locally on success.
                            final String bsleeptime = TimeUtil
                                    .transUTCHour(temp_bsleeptime);
                            final String esleeptime = TimeUtil
                                    .transUTCHour(temp_esleeptime);
                            final boolean pushenable = pushSwitch.isChecked();
                            final boolean sleepenable = timeSwitch.isChecked();

                            final PushConfig config = new PushConfig();
                            config.setBsleeptime(bsleeptime);
                            config.setEsleeptime(esleeptime);
                            config.setPushenable(pushenable);
                            config.setSleepenable(sleepenable);

                            // Token choice matches onCreate: ISBDPUSH 0 uses the registration id,
                            // any other value uses the Bd push token.
                            final String pushtoken;
                            // 根据标识选择token
                            if (ISBDPUSH == 0) {
                                pushtoken = profile.getRegistrationId();
                            } else {
                                pushtoken = profile.getBdPushToken();
                            }

                            // The blocking upload runs off the main thread, and its result reaches
                            // the UI only through handler.
                            new Thread() {
                                public void run() {
                                    int resultCode = HttpCenter.upLoadConfig(
                                            pushtoken, DataCenter.token, config);
                                    // Only a result code of 0 counts as success; every other code
                                    // is reported as an upload failure.
                                    if (resultCode == 0) {
                                        // Assigned on the worker thread before the message is
                                        // posted, so the handler reads these times when it
                                        // persists them.
                                        value_alarmStartTime = temp_bsleeptime;
                                        value_alarmEndTime = temp_esleeptime;
                                        // 上传成功
                                        SystemUtils.safeSendEmptyMessage(
                                                handler,
                                                PushSetupActivity.UPLOAD_SUCESS);
                                    } else {
                                        // 上传失败
                                        SystemUtils.safeSendEmptyMessage(
                                                handler,
                                                PushSetupActivity.UPLOAD_FAILED);
                                    }
                                }
                            }.start();
                        }
                    }
                    break;

            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.layout_begin_time:
                    String beginTime = textBegin.getText().toString();
                    // With no time in the text there is nothing to seed the picker with, so the
                    // click is ignored.
                    if (beginTime == null || beginTime.equals("")) {

                    } else {
                        // btime[0] seeds the hour and btime[1] the minute, and the final true
                        // makes the picker use a 24-hour view.
                        int[] btime = TimeUtil.parseFromText(beginTime);
                        TimePickerDialog time = new TimePickerDialog(
                                PushSetupActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                                          int hourOfDay, int minute) {
                                        // Hour and minute are zero-padded and seconds are always
                                        // 00; for example 7 and 5 give "07:05:00".
                                        String tempHour = "" + hourOfDay;
                                        if (hourOfDay < 10) {
                                            tempHour = "0" + tempHour;
                                        }
                                        String tempMinute = "" + minute;
                                        if (minute < 10) {
                                            tempMinute = "0" + tempMinute;
                                        }
                                        String begintime = tempHour + ":"
                                                + tempMinute + ":00";
                                        // The new begin time is checked against the end time
                                        // currently shown, not against any stored value.
                                        String endtime = textEnd.getText()
                                                .toString();
                                        // 判断时例如 0:0应该判断为 23:59
                                        if (endtime.equals("00:00:00")) {
                                            endtime = "23:59:59";
                                        }
                                        // The new begin time is accepted only when
                                        // compareTimeWithS returns true; otherwise a toast appears
                                        // and the text keeps its old value. Example: begin
                                        // 08:00:00 with a shown end of 00:00:00 is compared with
                                        // 23:59:59.
                                        boolean isOK = TimeUtil
                                                .compareTimeWithS(begintime,
                                                        endtime);
                                        if (isOK) {
                                            textBegin.setText(begintime);
                                        } else {
                                            Toast.makeText(
                                                    PushSetupActivity.this,
                                                    getResources().getString(R.string.start_before_end),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, btime[0], btime[1], true);
                        time.show();
                    }
                    break;
                case R.id.layout_end_time:
                    String endTime = textEnd.getText().toString();
                    if (endTime == null || endTime.equals("")) {

                    } else {
                        // The end picker is seeded the same way from the current end text.
                        int[] etime = TimeUtil.parseFromText(endTime);
                        TimePickerDialog time2 = new TimePickerDialog(
                                PushSetupActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view,
                                                          int hourOfDay, int minute) {
                                        String tempHour = "" + hourOfDay;
                                        if (hourOfDay < 10) {
                                            tempHour = "0" + tempHour;
                                        }
                                        String tempMinute = "" + minute;
                                        if (minute < 10) {
                                            tempMinute = "0" + tempMinute;
                                        }
                                        String endtime = tempHour + ":"
                                                + tempMinute + ":00";
                                        // As in the begin picker, an end of "00:00:00" is checked
                                        // as "23:59:59", while the text keeps "00:00:00".
                                        String compareEnd = endtime;
                                        if (endtime.equals("00:00:00")) {
                                            compareEnd = "23:59:59";
                                        }
                                        // Compares the begin time currently shown with the
                                        // candidate end; a rejected end leaves textEnd unchanged.
                                        boolean isOK = TimeUtil
                                                .compareTimeWithS(textBegin
                                                        .getText().toString(),
                                                        compareEnd);
                                        if (isOK) {
                                            textEnd.setText(endtime);
                                        } else {
                                            Toast.makeText(
                                                    PushSetupActivity.this,
                                                    getResources().getString(R.string.end_after_start),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, etime[0], etime[1], true);
                        time2.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pushsetup);

        navigation = (DeviceUINavigationBar) findViewById(R.id.navigation_activity_pushsetup);
        navigation.getBtn_left().setOnClickListener(nagivationClick);
        navigation.getBtn_right().setOnClickListener(nagivationClick);

        profile = Profile.getInstance(PushSetupActivity.this);

        // Loaded before any download can finish, because the handler writes into this object.
        m_setInfo = SettingDBManager.getItem();

        // Read here, before the token choice below depends on it.
        ISBDPUSH = profile.getIsBdPush();

        layout_begin = (LinearLayout) findViewById(R.id.layout_begin_time);
        layout_end = (LinearLayout) findViewById(R.id.layout_end_time);
        dialogDown = createDialog(true);
        pushSwitch = (ToggleButton) findViewById(R.id.switchbutton_open_activity_pushsetup);
        timeSwitch = (ToggleButton) findViewById(R.id.switchbutton_time_activity_pushsetup);
        textBegin = (TextView) findViewById(R.id.tvbegin_activity_pushsetup);
        textEnd = (TextView) findViewById(R.id.tvend_activity_pushsetup);
        layout_begin.setOnClickListener(onClick);
        layout_end.setOnClickListener(onClick);

        // The token is chosen once at creation and captured by the download thread.
        final String pushtoken;
        if (ISBDPUSH == 0) {
            pushtoken = profile.getRegistrationId();
        } else {
            pushtoken = profile.getBdPushToken();
        }
        // Without a session token no download starts, and the switches and texts keep their layout
        // defaults.
        if (!DataCenter.token.equals("")) {
            dialogDown.show();

            new Thread() {
                @Override
                public void run() {
                    // A blocking call made on the worker thread; its body is left in the
                    // jsonString field for the handler.
                    jsonString = HttpCenter.downLoadConfig(pushtoken,
                            DataCenter.token);
                    Log.e("jsonString", jsonString);
                    // An empty body means the download failed; any other body is passed to the
                    // handler for parsing.
                    if (jsonString.equals("")) {
                        // 下载失败
                        SystemUtils.safeSendEmptyMessage(handler,
                                PushSetupActivity.DOWNLOAD_FAILED);
                    } else {
                        // 下载成功
                        SystemUtils.safeSendEmptyMessage(handler,
                                PushSetupActivity.DOWNLOAD_SUCESS);
                    }
                }
            }.start();
        } else {
            Toast.makeText(PushSetupActivity.this, getResources().getString(R.string.sync_login_first), Toast.LENGTH_SHORT).show();
        }

        // 为开关按钮添加状态监听器
        pushSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // 开启接收开关
                            timeSwitch.setEnabled(true);
                            // Turning receiving on sets 10; the quiet period must be switched on
                            // separately, which moves the value to 11.
                            value_alarmPush = 10;
                        } else {
                            // 关闭接收开关
                            timeSwitch.setChecked(false);
                            timeSwitch.setEnabled(false);
                            // Assigned after timeSwitch.setChecked(false): if the time switch was
                            // checked, its listener has just set 10 and hidden the time rows, and
                            // this line overwrites the value with 0.
                            value_alarmPush = 0;
                        }
                    }
                });

        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The begin and end time rows are visible only while the quiet period is on.
                if (isChecked) {
                    value_alarmPush = 11;
                    layout_begin.setVisibility(View.VISIBLE);
                    layout_end.setVisibility(View.VISIBLE);
                } else {
                    value_alarmPush = 10;
                    layout_begin.setVisibility(View.GONE);
                    layout_end.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Builds a progress dialog whose text reads downloading when isDown is true and uploading
     * otherwise.
     */
    private Dialog createDialog(boolean isDown) {
        LayoutInflater inflater = LayoutInflater.from(PushSetupActivity.this);
        View v = inflater.inflate(R.layout.remind_dialog, null);
        TextView text = (TextView) v.findViewById(R.id.text_remind_dialog);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_layout);
        if (isDown) {
            text.setText(getResources().getString(R.string.config_downloading));
        } else {
            text.setText(getResources().getString(R.string.config_uploading));
        }
        Dialog dialog = new Dialog(PushSetupActivity.this,
                R.style.loading_dialog);
        // The dialog's content is the inner dialog_layout view from the inflated layout, sized to
        // match its parent in both directions.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 重写back键函数
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports the key as handled; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /* 触发finish(),销毁activity */
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
