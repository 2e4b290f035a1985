/*
 * Handles Huawei push callbacks and passes their data to DealPushMsg. New tokens are uploaded, and
 * custom message payloads are decoded as UTF-8 and forwarded. An opened notification is parsed
 * into a JPushNotificationExtrasBean before NotificationClick is called. Changes in push state are
 * only logged.
 */
package com.raldatec.hpushdemo;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.support.api.push.PushReceiver;
import com.raldatec.push.DealPushMsg;
import com.raldatec.push.JPushNotificationExtrasBean;

import java.util.ArrayList;
import java.util.Map;

public class HPushMessageReceiver extends PushReceiver
{
	public final static String TAG = "HPush";
	
	@Override
    public void onToken(Context context, String token, Bundle extras) 
	{
		String belongId = extras.getString("belongId");
		String content = "[HPushMessageReceiver] 获取token成功: token=" + token + ", belongId=" + belongId;
		Log.e(TAG, content);
		DealPushMsg.UploadHWPushToken(context,token);
    }
	
	@Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
	{
        try 
        {
            String content = "[HPushMessageReceiver] 接收到推送下来的自定义消息: " + new String(msg, "UTF-8");
            Log.e(TAG, content);
            // The payload is decoded twice, once for the log line and once for forwarding;
            // decoding or handler exceptions are printed and swallowed.
            DealPushMsg.MessageRecv(context, new String(msg,"UTF-8"),null);
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        // Returns false on both success and failure.
        return false;
    }
	
	@Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) 
	{
        // Only opening a notification or pressing one of its buttons is handled here; every event,
        // handled or not, is still passed to the superclass at the end.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event))
        {
            String content = "[HPushMessageReceiver] 接收到推送下来的通知栏消息: " + extras.getString("pushMsg");
            Log.e(TAG, content);
            int notifyId = extras.getInt("pushNotifyId", 0);
            // Zero is the getInt default when no id was supplied, so in that case no notification
            // is cancelled.
            if (0 != notifyId) 
            {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
    		try{
    				JPushNotificationExtrasBean noticeBean = new JPushNotificationExtrasBean();
    		        Gson jgson = new Gson();
    		        // pushMsg is read as a JSON array of flat objects, for example
    		        // [{"msgType":"2"},{"id":"7"}]. Any other shape throws, the catch below
    		        // swallows it, and NotificationClick is not called.
    		        ArrayList<Map<String, String>> retMap = jgson.fromJson(extras.getString("pushMsg"),new TypeToken<ArrayList<Map<String, String>>>(){}.getType());
    		        for(Map<String, String> map : retMap){
    		    		for(String key :map.keySet()){
    		    			// Keys match without regard to case, and the maps are visited in
    		    			// order. If a key repeats, the last value wins:
    		    			// [{"id":"1"},{"ID":"2"}] leaves id as "2".
    		    			if(key.equalsIgnoreCase("msgType")){
    		    				//接收一个通知后，将发现的关键字，存入通知Bean以便使用
    		    				noticeBean.getContentJson().setMsgType(map.get(key));
    		    			}
    		    			if(key.equalsIgnoreCase("id")){
    		    				//接收一个通知后，将发现的关键字，存入通知Bean以便使用
    		    				noticeBean.getContentJson().setId(map.get(key));
    		    			}
    		    			if(key.equalsIgnoreCase("raldatec_id")){
    		    				//接收一个通知后，将发现的关键字，存入通知Bean以便使用
    		    				noticeBean.getContentJson().setRaldatec_id(map.get(key));
    		    			}
    		    			if(key.equalsIgnoreCase("sg_id")){
    		    				//接收一个通知后，将发现的关键字，存入通知Bean以便使用
    		    				noticeBean.getContentJson().setSg_id(map.get(key));
    		    			}
    		    			if(key.equalsIgnoreCase("msgSeq")){
    		    				//接收一个通知后，将发现的关键字，存入通知Bean以便使用
    		    				noticeBean.getContentJson().setMsgSeq(map.get(key));
    		    			}             			
    		    		}
    		        }
    				
    				Log.e(TAG, "======================notice_msgType:" + noticeBean.getContentJson().getMsgType());
    				Log.e(TAG, "======================notice_id:" + noticeBean.getContentJson().getId());
    				Log.e(TAG, "======================notice_inshnid:" + noticeBean.getContentJson().getRaldatec_id());
    				Log.e(TAG, "======================notice_sgid:" + noticeBean.getContentJson().getSg_id());
    				Log.e(TAG, "======================notice_msgseq:" + noticeBean.getContentJson().getMsgSeq());
    				
    				// Keys that were not in the payload leave their bean fields unset.
    				DealPushMsg.NotificationClick(context, noticeBean.getContentJson().fromJson());
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
        }
        super.onEvent(context, event, extras);
    }
	
	@Override
    public void onPushState(Context context, boolean pushState)
	{
       try
       {
           String content = "The current push status： " +
                   (pushState ? "Connected" : "Disconnected");
           Log.e(TAG, content);
       } 
       catch (Exception e) 
       {
    	   e.printStackTrace();
       }
    }
}
