/*
 * Collects game usage and play events on Android as a lazily created singleton. init reads the
 * channel and game ids from config and clears the stored pause time. onResume and onPause keep a
 * stored pause time to split play into sessions. onLoginStart and onEixtGame work with a stored
 * start time to measure play time. Each measured duration is written through EventDao, and
 * Reporter.reportTime runs once a game user id is stored; if none is stored, onLoginStart and
 * onEixtGame first register the user when a network is available. The gameplay event methods log
 * through checkParameteIs and then pass their arguments, with the context and ids, to
 * SingleReported.
 */
package com.android.xlw.singledata.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.xlw.singledata.sdk.db.EventDao;
import com.android.xlw.singledata.sdk.interf.RegistCallback;
import com.android.xlw.singledata.sdk.net.NetworkStatusHandler;
import com.android.xlw.singledata.sdk.operation.Reporter;
import com.android.xlw.singledata.sdk.operation.SingleReported;
import com.android.xlw.singledata.sdk.util.ConfigReader;
import com.android.xlw.singledata.sdk.util.LogUtils;
import com.android.xlw.singledata.sdk.util.PackageInfoGetter;
import com.android.xlw.singledata.sdk.util.SPUtils;
import com.android.xlw.singledata.sdk.util.TimeFormatter;
import com.android.xlw.singledata.sdk.util.TimerHandler;

/**
 * 监听用户行为事件触发，并将采集的数据保存到数据库中,或者进行上报
 */
public class SingleDataApi {

    /**
     * Application context set by init; until a successful init, login and exit return early.
     */
    private Context mContext;
    private String mChannelId = "";
    /**
     * Wall-clock time of the last successful init; onLoginStart stores it as the session start.
     */
    private long gameStartTime;
    private String gameId;

    private SingleDataApi() {

    }

    private static SingleDataApi singleDataApi;

    /**
     * Creates the single instance on first call, with the class lock and a second null check so
     * two threads racing past the first check still build only one instance.
     */
    public static SingleDataApi getInstance() {
        if (singleDataApi == null) {
            synchronized (SingleDataApi.class) {
                if (singleDataApi == null) {
                    singleDataApi = new SingleDataApi();
                }
            }
        }
        return singleDataApi;
    }

    /**
     * 初始化前可调此方法配置
     * 开关log
     * 打印log会打印参数等信息,不要单独使用log信息来判断sdk是否正常工作
     *
     * @param enable false 关闭log true 开启log
     */
    public boolean isDebug(boolean enable) {
        // Sets a static flag, so it affects logging for the whole SDK and can be called before
        // init.
        LogUtils.isLogEnabled = enable;
        return LogUtils.isLogEnabled;
    }

    /**
     * 初始化sdk
     * 游戏数据采集服务初始化时机为启动游戏启动并且进入游戏时机，至于获取gameUserId,稍后再获取
     *
     * @param context
     */
    public void init(Context context) {
        LogUtils.i("SingleDataApi", "init");
        if (context == null) {
            LogUtils.i("SingleDataApi", "init failed, context is null");
            return;
        }
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by this long-lived singleton.
        mContext = context.getApplicationContext();
        mChannelId = ConfigReader.getString(mContext, "CHANNEL_ID");
        if (TextUtils.isEmpty(mChannelId)) {
            LogUtils.i("SingleDataApi", "init failed, channelId is null");
            return;
        }
        gameId=ConfigReader.getString(mContext,"GAME_ID");
        if (TextUtils.isEmpty(gameId)){
            LogUtils.i("SingleDataApi","init failed, gameId is null");
            return;
        }
        // Clears any pause time left from an earlier run, so the first onResume after init is
        // treated as the same session.
        SPUtils.clearGameOnPauseTime(mContext);
        gameStartTime = System.currentTimeMillis();
        LogUtils.i("SingleDataApi", "init success");
    }

    /**
     * 当activity生命周期中onResume触发的时候调用,推荐将sdk初始化和这个接口的调用放在Application中实现
     * 请确保在onResume中调用此方法
     */
    public void onResume(@NonNull Context context) {
        LogUtils.i("SingleDataApi", "onResume事件触发");
        //先按照session间歇来上报
        long currentTime = System.currentTimeMillis();
        // A stored value of -1 means no onPause has been recorded since the last clear.
        long pauseTime = SPUtils.getGameOnPauseTime(context);
        // Only a pause followed by more than 10 s in the background starts a new session; for
        // example, a pause at 100000 ms with a resume at 115000 ms gives a 15000 ms gap.
        if (pauseTime != -1 && currentTime - pauseTime > 10 * 1000) {
            // 上次onPause的时间不为-1,则表示不是第一次调用,此时计算session的时间
            // 大于10秒如果应用处于后台,新开一次session,重置记录时间
            LogUtils.d("SingleDataApi", "onResume 新的会话");
            // The session being closed runs from the stored start time to the pause time, not to
            // now, so the time spent in the background is not counted.
            long startTime = SPUtils.getGameStartTime(context);
            //根据上次的开始时间和onPause时间计算session时长
            long totalTime = (pauseTime - startTime) / 1000;
            // The duration is whole seconds from integer division: a start of 40000 and a pause of
            // 100000 give 60, while a gap of 999 ms gives 0 and is not recorded.
            if (startTime == -1 | pauseTime <= startTime | totalTime <= 0) {
                //没有开始时间、暂停时间异常，都不进行上报
                LogUtils.i("SingleDataApi", "时间数据异常，不进行上报");
            } else {
                LogUtils.d("SingleDataApi", "起始时间：" + TimeFormatter.formatLocale(startTime) + ",结束时间：" + TimeFormatter.formatLocale(pauseTime));
                //如果计算出的session时长为正数,则进行上报
                EventDao.getInstance(context).insertSessionTime(String.valueOf(totalTime), String.valueOf(pauseTime), PackageInfoGetter.getAppVersionName(context),TimeFormatter.formatDateTime(pauseTime));
                // The row stays in the database even without a user id; only the upload waits.
                if (TextUtils.isEmpty(SPUtils.getGameUserId(context))) {
                    LogUtils.d("SingleDataApi", "gameUserId is null");
                } else {
                    //如果gameUserId已经获取到不为空
                    Reporter.reportTime(context);//上报时长
                }
            }
            //新会话则更新时间为当前系统时间
            SPUtils.setGameStartTime(context, currentTime);
        } else {
            // 两次onResume之间小于10秒,视为同一个会话
            LogUtils.d("SingleDataApi", "onResume 是同一个会话");
        }
        // The new session's start was set to the resume time just above; the timer restarts
        // whether or not the session changed, and the pause time is cleared so the next resume
        // compares against a fresh onPause.
        TimerHandler.startTimer(context);
        SPUtils.clearGameOnPauseTime(context);
    }

    /**
     * 当activity生命周期中onPause触发的时候调用这个,推荐将sdk初始化和这个接口的调用放在Application中实现
     * 请确保在onPause中调用此方法
     */
    public void onPause(@NonNull Context context) {
        LogUtils.i("SingleDataApi", "onPause");
        // Stopping the timer here keeps its stored tick time near the last moment in the
        // foreground, which onLoginStart uses after an unclean exit.
        TimerHandler.stopTimer();
        //只在每次回到后台的时候记录时间
        SPUtils.setGameOnPauseTime(context);
    }

    /**
     * 启动游戏入口设置为游戏进入游戏场景中
     */
    public void onLoginStart() {
        LogUtils.i("SingleDataApi", "登录事件触发");
        if (mContext == null) {
            LogUtils.i("SingleDataApi", "context is null");
            return;
        }
        if (TextUtils.isEmpty(mChannelId)) {
            LogUtils.i("SingleDataApi", "channelId is null");
            return;
        }
        if (TextUtils.isEmpty(gameId)){
            LogUtils.i("SingleDataApi", "gameId is null");
            return;
        }
        // With no stored user id, registration runs first and the login event and time upload wait
        // for the success callback; either way the start time from init is stored at the end, even
        // when there is no network.
        String gameUserId = SPUtils.getGameUserId(mContext);
        if (TextUtils.isEmpty(gameUserId)) {
            //获取gameUserId失败才进行注册
            //1.获取gameUserId需要有网才能获取
            LogUtils.i("SingleDataApi", "gameUserId is null, need to fetch promptly");
            if (NetworkStatusHandler.isNetWorkAvaliable(mContext)) {
                //有可用网络才注册
                SingleReported.getInstance().onRegisterUser(mContext, gameId, mChannelId, new RegistCallback() {
                    @Override
                    public void registSuccess() {
                        // Runs only after registration succeeds, so the login event is sent with
                        // the user id in place.
                        SingleReported.getInstance().onLoginStart(mContext, mChannelId, String.valueOf(gameStartTime), gameId);
                        Reporter.reportTime(mContext);
                    }
                });
            } else {
                LogUtils.i("SingleDataApi", "没有可用网络");
            }
            //2.无网情况下不做处理,无网不注册
        } else {
            LogUtils.i("SingleDataApi", "不是新用户,用户唯一标识为:" + SPUtils.getGameUserId(mContext));
            //这个接口并没有网络判断
            //如果上次游戏最后时长没有上报(遇到强制关闭，或者崩溃,只能从计时器中记录的信息来追溯运行时间),则进行上报,如果合法
            long startTime = SPUtils.getGameStartTime(mContext);
            // onEixtGame clears the start time, so a value still stored here means the last run
            // ended without calling it.
            if (startTime != -1) {
                //非第一次打开游戏,推测上次闪退,且游戏时长还没有上报,则进行上报
                LogUtils.i("SingleDataApi", "上次游戏启动时间:" + TimeFormatter.formatLocale(startTime));
                LogUtils.d("SingleDataApi", "上次的游戏时长没有上报？上次运行可能被强制关闭或程序崩溃，从计时器中记录的信息来追溯运行时长，如果合法，进行上报");
                //从计时器中获取最新的记录时间来计算时长,然后进行上报
                long timeStick = SPUtils.getStickTimerRecordTime(mContext);
                LogUtils.d("SingleDataApi", "计时器中记录的时间：" + TimeFormatter.formatLocale(timeStick));
                // Uses the timer's last tick as the end of the lost session; a start of 10000 and
                // a tick of 70000 give 60 s.
                long total = (timeStick - startTime) / 1000;//进行时间校验,计算结果
                // Rejects a tick that is not after the start, one that lies in the future, or a
                // duration under one second.
                if (timeStick > startTime && System.currentTimeMillis() > timeStick && total > 0) {
                    EventDao.getInstance(mContext).insertSessionTime(String.valueOf(total), String.valueOf(timeStick), PackageInfoGetter.getAppVersionName(mContext),TimeFormatter.formatDateTime(timeStick));
                    LogUtils.d("SingleDataApi", "计时器中记录的时间数据合法，进行上报");
                    Reporter.reportTime(mContext);
                } else {
                    LogUtils.d("SingleDataApi", "计时器中记录的时间数据不合法，不进行上报");
                }
            } else {
                LogUtils.d("SingleDataApi", "上次的游戏时长在上次游戏退出时候已经上报");
            }
            // For a known user the login event is sent straight away, after any recovered duration
            // has been recorded.
            SingleReported.getInstance().onLoginStart(mContext, mChannelId, String.valueOf(gameStartTime), gameId);
        }
        // 不管有没有网络都记录时间
        //SP中记录游戏开始时间
        SPUtils.setGameStartTime(mContext, gameStartTime);
    }

    /**
     * 退出游戏入口设置为退出游戏场景
     */
    public void onEixtGame() {
        LogUtils.i("SingleDataApi", "eixtGame事件");
        // The timer is stopped before the checks, so it stops even when init did not succeed.
        TimerHandler.stopTimer();
        if (mContext == null) {
            LogUtils.i("SingleDataApi", "context is null");
            return;
        }
        if (TextUtils.isEmpty(mChannelId)) {
            LogUtils.i("SingleDataApi", "channelId is null");
            return;
        }
        if (TextUtils.isEmpty(gameId)){
            LogUtils.i("SingleDataApi", "gameId is null");
            return;
        }
        // The end time is written to storage and read back, so the duration comes from the same
        // stored values that are cleared at the end.
        SPUtils.setGameEndTime(mContext);
        long startTime = SPUtils.getGameStartTime(mContext);
        long endTime = SPUtils.getGameEndTime(mContext);
        long totalTime = (endTime - startTime) / 1000;
        // Same check as onResume: no start time, an end not after the start, or a duration under
        // one second records nothing.
        if (startTime == -1 | endTime <= startTime | totalTime <= 0) {
            //没有开始时间、结束时间异常，都不进行上报
            LogUtils.i("SingleDataApi", "时间数据异常，不进行上报");
        } else {
            LogUtils.d("SingleDataApi", "起始时间：" + TimeFormatter.formatLocale(startTime) + ",结束时间：" + TimeFormatter.formatLocale(endTime));
            EventDao.getInstance(mContext).insertSessionTime(String.valueOf(totalTime), String.valueOf(endTime), PackageInfoGetter.getAppVersionName(mContext),TimeFormatter.formatDateTime(endTime));
            // Without a user id, the upload waits for a registration that needs the network; the
            // row is already stored either way.
            if (TextUtils.isEmpty(SPUtils.getGameUserId(mContext))) {
                LogUtils.d("SingleDataApi", "gameUserId is null, need to fetch promptly");
                if (NetworkStatusHandler.isNetWorkAvaliable(mContext)) {
                    //有可用网络才注册
                    SingleReported.getInstance().onRegisterUser(mContext, gameId, mChannelId, new RegistCallback() {
                        @Override
                        public void registSuccess() {
                            Reporter.reportTime(mContext);
                        }
                    });
                } else {
                    LogUtils.d("SingleDataApi", "没有可用网络");
                }
            } else {
                Reporter.reportTime(mContext);
            }
        }
        //清空游戏开始时间结束时间
        SPUtils.clearGameEndTime(mContext);
        // Clearing the start time marks the exit as recorded, so the next onLoginStart does not
        // try to recover a duration from the timer.
        SPUtils.clearGameStartTime(mContext);
    }

    /**
     * 赠送游戏币入口
     * 包括赠送友币
     * 赠送现金不算
     * 充值、赠送都属于赠送虚拟货币
     *
     * @param gameRewardName     游戏奖赠名称
     * @param rewardVirtualMoney 虚拟货币赠送金额,用虚拟货币金额作为参数值
     * @param gameRewardReason   游戏奖赠原因
     * @param remainVirtualMoney 剩余虚拟货币
     */
    public void onReward(String gameRewardName, String rewardVirtualMoney, String gameRewardReason, String remainVirtualMoney) {
        LogUtils.i("SingleDataApi", "金币获赠记录接口触发,奖励名称:" + gameRewardName
                + ",虚拟货币金额:" + rewardVirtualMoney + ",获赠理由:" + gameRewardReason + ",当前剩余虚拟货币:" + remainVirtualMoney);
        // The checks only log; the call below runs whatever they find.
        checkParameteIs();
        SingleReported.getInstance().onReward(mContext, gameId, mChannelId, gameRewardName, rewardVirtualMoney, gameRewardReason, remainVirtualMoney);
    }

    /**
     * 虚拟物品使用入口
     *
     * @param virtualMoneyName   虚拟物品名称
     * @param expendCount        消耗物品数量
     * @param expendReason       理由
     * @param remainVirtualMoney 当前剩余虚拟货币
     */
    public void onConsume(String virtualMoneyName, String expendCount, String expendReason, String remainVirtualMoney) {
        LogUtils.i("SingleDataApi", "虚拟物品使用接口触发,虚拟物品名称:" + virtualMoneyName
                + ",消耗物品数量:" + expendCount + ",理由:" + expendReason + ",当前剩余虚拟货币:" + remainVirtualMoney);
        checkParameteIs();
        SingleReported.getInstance().onConsume(mContext, gameId, mChannelId, virtualMoneyName, expendCount, expendReason, remainVirtualMoney);
    }

    /**
     * 进入关卡
     *
     * @param missionId 关卡id
     */
    public void onBeginMission(String missionId) {
        LogUtils.i("SingleDataApi", "开始关卡接口触发,关卡ID:" + missionId);
        checkParameteIs();
        SingleReported.getInstance().onBeginMission(mContext, gameId, mChannelId, missionId);
    }

    /**
     * 通过关卡
     *
     * @param missionId 关卡id
     */
    public void onComplateMission(String missionId) {
        LogUtils.i("SingleDataApi", "开始结束接口触发,关卡ID:" + missionId);
        checkParameteIs();
        SingleReported.getInstance().onComplateMission(mContext, gameId, mChannelId, missionId);
    }

    /**
     * 关卡失败
     *
     * @param failReason 失败原因
     * @param missionId  关卡id
     */
    public void onFailedMission(String failReason, String missionId) {
        LogUtils.i("SingleDataApi", "开始失败接口触发,关卡ID:" + missionId + ",失败理由:" + failReason);
        checkParameteIs();
        SingleReported.getInstance().onFailedMission(mContext, gameId, mChannelId, failReason, missionId);
    }

    /**
     * 玩家升级接口
     * 玩家升级后则调此接口
     *
     * @param gameUserlevel 整形的等级
     */
    public void onUserLevel(String gameUserlevel) {
        LogUtils.i("SingleDataApi", "玩家升级接口触发,玩家等级:" + gameUserlevel);
        checkParameteIs();
        SingleReported.getInstance().onUserLevel(mContext, gameId, mChannelId, gameUserlevel);
    }

    /**
     * 自定义事件
     *
     * @param gameCustomEventName  自定义事件名称
     * @param gameCustomEventValue 自定义事件的值
     */
    public void onCustom(String gameCustomEventName, String gameCustomEventValue) {
        LogUtils.i("SingleDataApi", "自定义事件触发," + "自定义事件名称:" + gameCustomEventName + ", 自定义事件值:" + gameCustomEventValue);
        checkParameteIs();
        SingleReported.getInstance().onCustom(mContext, gameId, mChannelId, gameCustomEventName, gameCustomEventValue);
    }

    /**
     * Logs the first of these missing: context, channel id, game id, stored user id; it returns
     * nothing to its callers.
     */
    private void checkParameteIs() {
        if (mContext == null) {
            LogUtils.i("SingleDataApi", "context is null");
            return;
        }
        if (TextUtils.isEmpty(mChannelId)) {
            LogUtils.i("SingleDataApi", "channelId is null");
            return;
        }
        if (TextUtils.isEmpty(gameId)){
            LogUtils.i("SingleDataApi", "gameId is null");
            return;
        }
        String gameUserId = SPUtils.getGameUserId(mContext);
        if (TextUtils.isEmpty(gameUserId)) {
            LogUtils.i("SingleDataApi", "gameUserId is null");
            return;
        }
    }

}
