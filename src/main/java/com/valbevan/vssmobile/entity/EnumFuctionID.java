package com.valbevan.vssmobile.entity;

/**
 * The order of constants decides ordinal() values, so inserting or reordering entries changes any
 * ordinal stored or compared elsewhere.
 */
public enum EnumFuctionID {
    //实况回放,停止播放
    REAL_STOPPLAY,
    //实况回放,切换分屏
    REAL_CHANGE_CHANNEL,
    //实况回放,语音
    REAL_VOICE,
    //实况回放,截屏
    REAL_SCREENSHOT,
    //实况回放,对讲
    REAL_TALK,
    //实况回放,云台
    REAL_PZT,
    //实况回放,录像
    REAL_RECORD,
    //实况回放,全屏
    REAL_TO_BIG,
    //实况回放,收藏
    REAL_FAVORITE,
    //回放,截图
    PLAYBACK_SCREENSHOT,
    //回放，录像
    PLAYBACK_RECORD,
    //回放,停止播放
    PLAYBACK_STOP_PLAY,
    //回放,开始播放
    PLAYBACK_START_PLAY,
    //回放，逐帧回放
    PLAYBACK_FRAME_PLAY,
    //回放，回放倍数
    PLAYBACK_SPEED,
    //回放,截取
    PLAYBACK_CUT,

    //设备,收藏设备夹
    DEVICE_FAV_DEV,
    //设备,收藏设备夹,点击设备夹进入通道列表点
    DEVICE_FAV_CHN,
    //设备,收藏设备夹,点击收藏设备夹的通道,进入实况
    DEVICE_FAV_FAV,
    //设备,退出修改设备
    DEVICE_MODIFICATION,
    //设备,设备,退出删除设备
    DEVICE_DEL,
    //设备,零售播放
    DEVICE_ZERO_PLAYER,
    //设备,遥控播放
    DEVICE_REMOTE_PLAYER,
    //设备,退出设置
    DEVICE_SETTING,
    //获取收藏设备下的收藏通道
    DEVICE_PUSH,
    //推送通道列表(插入收藏通道 操作)
    DEVICE_TO_FAV,

    //点击了报警事件列表
    EVENT_SELECT,

    //点击图片
    MEDIA_PIC,
    //点击视频
    MEDIA_VIDEO,
    //分享菜单
    MEDIA_SHARE,

    //音频设置
    PERSONAL_AUDIO,
    //遥控开关
    PERSONAL_REMOTE_SHAKE,
    //自动保存到相册
    PERSONAL_SAVE_ALBUM,
    //码流切换
    PERSONAL_VIEW,
    //次码流设置
    PERSONAL_SUB_STREAM,
    //帮助
    PERSONAL_HELP,
}
