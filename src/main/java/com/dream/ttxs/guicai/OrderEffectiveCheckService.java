/*
 * Checks on a timer whether an online consultation order is still active. onCreate registers a
 * receiver for a private action, and each onStartCommand that carries an OrderConsult replaces the
 * stored order and sets an hourly repeating alarm that fires that action. Each alarm starts a
 * thread that asks the server whether the order has ended, and when the reply flag is anything
 * other than "success" it broadcasts ChatActivity's end-chat action. The alarm thread reads the
 * order from the shared orderConsult field, which a later start call can replace. onDestroy
 * unregisters the receiver and cancels the alarm.
 */
package com.dream.ttxs.guicai;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.json.JSONObject;

/**
 * 判断订单是否过期
 */
public class OrderEffectiveCheckService extends Service{

    public static String INTENT_KEY_ORDER_CONSULT = "order_consult";

    /**
     * Prefixed with the package name and used both by the receiver's filter and by the alarm's
     * broadcast intent.
     */
    private static final String ACTION_ORDER_EFFECTIVE_CHECK = MyApplication.PACKAGE_NAME + ".action_order_effective_check";
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, so the alarm repeats once an hour.
     */
    private static final int MONITOR_INTERVAL = 60 * 60 * 1000;
    /**
     * Same-process clients that bind get this service instance through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private OrderEffectiveCheckReceiver orderEffectiveCheckReceiver;
    private OrderConsult orderConsult;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug("*******order effective check service onStartCommand()");
        init();
    }

    private void init(){
        try {
            alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_ORDER_EFFECTIVE_CHECK);
            orderEffectiveCheckReceiver = new OrderEffectiveCheckReceiver();
            // The receiver is registered at runtime, so alarm broadcasts are handled only while
            // this service is alive.
            registerReceiver(orderEffectiveCheckReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            LogUtils.logDebug("*******order effective check service onStartCommand()");

            orderConsult = (OrderConsult) intent.getSerializableExtra(INTENT_KEY_ORDER_CONSULT);

            if(orderConsult!=null) {
                // Any earlier alarm is cancelled before a new one is set, so a repeat start does
                // not stack a second repeating alarm.
                if (alarmManager != null && pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                }
                Intent intentAction = new Intent(ACTION_ORDER_EFFECTIVE_CHECK);
                pendingIntent = PendingIntent.getBroadcast(this, 0, intentAction, 0);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The first alarm is due right away, so the first check runs at once and then once
                // an hour; RTC_WAKEUP wakes the device for it.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), MONITOR_INTERVAL, pendingIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("***notification browse mode service onDestroy()");
        try {
            // Errors here, such as a receiver that failed to register in init, are caught so that
            // the alarm can still be cancelled.
            unregisterReceiver(orderEffectiveCheckReceiver);
            if (alarmManager != null && pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class OrderEffectiveCheckReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Only this service's own action starts a check; other broadcasts are ignored.
                if(ACTION_ORDER_EFFECTIVE_CHECK.equalsIgnoreCase(intent.getAction())){
                    LogUtils.logDebug("***receiver action=" + intent.getAction());

                    // The network request runs on its own thread, since onReceive runs on the main
                    // thread.
                    new OrderEffectiveCheckThread().start();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    class OrderEffectiveCheckThread extends Thread{
        @Override
        public void run() {
            String message = getString(R.string.error_code_message_unknown);

            try {
                // With no network the round is skipped; if the status check itself throws, the
                // request is still attempted.
                boolean b = com.dream.ttxs.guicai.utils.Utils.getNetWorkStatus(OrderEffectiveCheckService.this);
                if (!b) {
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // canChat stays true when the reply is empty, has no flag or throws, so only an
            // explicit flag other than "success" ends the chat.
            boolean canChat = true;
            try {

                // Empty names are sent when the user, the consultant or their names are missing.
                String consultHuanxinUsername = "";
                String userHuanxinUsername    = "";
                User user = orderConsult.getUser();
                Consultant consultant = orderConsult.getConsult();
                if(user !=null && !TextUtils.isEmpty(user.getHuanxin_user_name())){
                    userHuanxinUsername = user.getHuanxin_user_name();
                }
                if(consultant !=null && !TextUtils.isEmpty(consultant.getHuanxin_user_name())){
                    consultHuanxinUsername = consultant.getHuanxin_user_name();
                }

                String result = WrapperInterFace.judgeOnlineOrderIsEnd(orderConsult.getOrder_id(), consultHuanxinUsername, userHuanxinUsername);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("app_return_flag")) {
                        String status = jsonObject.getString("app_return_flag");
                        // A reply such as {"app_return_flag":"fail","error_msg":"..."} sets
                        // canChat to false and takes error_msg as the message.
                        if (!"success".equals(status)) {
                            canChat = false;

                            if (jsonObject.has("error_msg")) {
                                message = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }
            if(!canChat){
                // The broadcast carries no extras; a receiver registered for
                // ChatActivity.ACTION_END_CHAT_RECEIVER acts on the action alone.
                Intent intent = new Intent(ChatActivity.ACTION_END_CHAT_RECEIVER);
                sendBroadcast(intent);
            }
        }
    }

    public class LocalBinder extends Binder {
        public OrderEffectiveCheckService getService() {
            return OrderEffectiveCheckService.this;
        }
    }
}
