/*
 * Starts the anti-fraud SDK and reports the box id it issues. getBoxId registers the server-id
 * callback, builds the options and creates the SDK on a new thread. The callback then forwards
 * changed ids to the listener given to setSmRiskListence, which has to be set beforehand to
 * receive them. It also runs the ad-display check once per instance.
 */
package com.priratra.chengziqipao.utils;

import android.content.Context;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;
import com.priratra.chengziqipao.R;

import java.util.HashSet;

public class SmRiskUtils {

    private Context context;

    //盒子id
    private String mBoxId = "";

    public interface SmRiskListence {

        void getBoxId(String boxId);
    }

    private SmRiskListence smRiskListence;

    //当前设备是否已执行广告控制逻辑
    private boolean hasExecutedAdControl = false;

    public void getBoxId(Context context) {
        this.context = context;
        SmAntiFraud.IServerSmidCallback serverSmdCallback = new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(String boxId) {
                Log.d("设备信息2",boxId);
                // An id equal to the last forwarded one is dropped. With no listener set, mBoxId
                // is not updated, so the same id is still forwarded once a listener exists.
                if (smRiskListence != null && !mBoxId.equals(boxId)) {
                    mBoxId = boxId;
                    smRiskListence.getBoxId(mBoxId);
                }
                
                // 根据设备信息控制广告显示，但只执行一次
                if (!hasExecutedAdControl) {
                    hasExecutedAdControl = true;
                    Log.d("SmRiskUtils", "首次执行广告控制逻辑");
                    controlAdDisplayBasedOnDevice(boxId);
                } else {
                    Log.d("SmRiskUtils", "广告控制逻辑已执行过，跳过重复执行");
                }
            }
        };
        // The callback is registered before create starts on the other thread.
        SmAntiFraud.registerServerIdCallback(serverSmdCallback);

        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(context.getString(R.string.sm_appid)); //数美分配的有效的组织标识
        option.setAppId("default");//自定义的字段
        option.setPublicKey(context.getString(R.string.sm_key));//数美后台生成的公钥

        HashSet<String> blackList = new HashSet<>();
        blackList.add("oaid"); //不收集oaid
        option.setNotCollect(blackList);

        //异步线程创建数美服务
        Thread differentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // create runs off the calling thread, so getBoxId returns without waiting for the
                // SDK to finish starting.
                boolean isSuccess = SmAntiFraud.create(context,option);
                if(isSuccess){
                    String deviceId = SmAntiFraud.getDeviceId();
                    Log.d("设备信息",deviceId);
                }
            }
        });
        differentThread.start();
    }

    public void setSmRiskListence(SmRiskListence smRiskListence) {
        this.smRiskListence = smRiskListence;
    }
    
    /**
     * 根据设备ID得出广告显示决策（约95%显示，5%隐藏），目前只记录日志
     * @param deviceId 设备ID
     */
    private void controlAdDisplayBasedOnDevice(String deviceId) {
        try {
            Log.d("SmRiskUtils", "开始根据设备信息控制广告显示，设备ID: " + deviceId);

            // 使用设备ID生成一个0-99之间的数值
            int deviceHash = Math.abs(deviceId.hashCode());
            int adSwitch = deviceHash % 100;
            
            // 如果hash值小于95，则显示广告，否则隐藏广告
            boolean shouldShowAd = adSwitch < 95;
            
            Log.d("SmRiskUtils", "设备广告显示决策: " + (shouldShowAd ? "显示广告" : "隐藏广告") + 
                    ", Hash值: " + adSwitch);
            
        } catch (Exception e) {
            Log.e("SmRiskUtils", "控制广告显示时发生错误", e);
        }
    }

}
