/*
 * Keeps one shared HuaweiApiClient for Huawei push: init builds and connects it, the connection
 * callback applies the cached message switches and requests a token, and stopPush disables
 * receiving, deletes the cached token and disconnects. All state is static, so every caller works
 * with the same client and the same error-resolution flag. The switch methods and getToken act
 * only while the client reports connected, and they run their HMS calls on new threads. resumePush
 * and resetErr bring the connection back after a stop or after a connection error has been dealt
 * with.
 */
package com.raldatec.hpushdemo;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import raldatec.esmply.util.ComMon;

public class HPushInterface 
{
	/**
	 * Null until init runs, and null again once stopPush's thread has disconnected it; isConnected
	 * treats null as not connected.
	 */
	private static HuaweiApiClient mClient;
	/**
	 * Set while a resolution dialog is open so that repeated connection failures do not open more
	 * dialogs; onUpdateFailed and resetErr clear it.
	 */
	static boolean mResolvingError = false;
    public static final int REQUEST_RESOLVE_ERROR = 1001;
    
	public static void init(final Context context)
	{
        // A connected client is kept, but an existing client that is disconnected or still
        // connecting is replaced by a newly built one.
        if(!isConnected())
        {
        	HuaweiIdSignInOptions options = new  HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        	mClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiId.SIGN_IN_API, options)
                .addApi(HuaweiPush.PUSH_API)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks(){
                	@Override
                	public void onConnected() 
                	{
                		// The token is requested only after the connection is up, because getToken
                		// does nothing while disconnected.
                		getToken(context);
                		Log.e("HPush", "HUAWEI onConnected, IsConnected: " + isConnected());
					}

					@Override
					public void onConnectionSuspended(int cause)
					{
						Log.e("HPush", "HUAWEI onConnectionSuspended, cause: " + cause + ", IsConnected: " + isConnected());
					}
                }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                	@Override
                	public void onConnectionFailed(@NonNull ConnectionResult result)  
                	{
                		Log.e("HPush", "HUAWEI onConnectionFailed, ErrorCode: " + result.getErrorCode() + ", mResolvingError: " + mResolvingError);
                		if (!mResolvingError)
                		{
                			HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
       	                 	if (availability.isUserResolvableError(result.getErrorCode())) 
       	                 	{
       		                    // The cast needs init to have been given an Activity context
       		                    // whenever a resolvable error can occur; any other Context throws
       		                    // ClassCastException here.
       		                    mResolvingError = true;
       		                    //弹出提示的弹框，提示用户当前的HMS Core版本过低或用户未安装HMS Core，关闭弹框和拒绝升级HMS Core，直接回调到onUpdateFailed
       		                    availability.resolveError((Activity)context, result.getErrorCode(), REQUEST_RESOLVE_ERROR,new HuaweiApiAvailability.OnUpdateListener()
       		                    {
       		                    	@Override
       		                    	public void onUpdateFailed(@NonNull ConnectionResult ret2)
       		                    	{
       		                    		Log.e("HPush", "onUpdateFailed, ErrorCode: " + ret2.getErrorCode());
       		                    		mResolvingError = false;
       		                    	}
       		                    });
       	                 	}
                		}
                    }
                })
                .build();
        	mClient.connect();
        }
	}
	
	private static void getToken(final Context context)
	{
		// Returns without doing anything when not connected.
		if(isConnected())
		{
			new Thread(new Runnable() {
				@Override
	            public void run() {
	            	// A missing cache entry defaults to "1", so both message kinds stay enabled
	            	// until the settings screen stores "0".
	            	HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, ComMon.cache.getCacheByKey(context, "HPushNotifyMsg", "1").equals("1"));
	            	HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, ComMon.cache.getCacheByKey(context, "HPushNormalMsg", "1").equals("1"));
	                PendingResult<TokenResult> result = HuaweiPush.HuaweiPushApi.getToken(mClient);
	                // await blocks only this background thread until the token request completes;
	                // the returned result is not read here.
	                result.await();
	            }
			}).start();
		}
	}
	
	private static boolean isConnected()
	{
		if(mClient != null && mClient.isConnected())
			return true;
		else
			return false;
	}
	
    public static void resetErr(Context context)
    {
    	mResolvingError = false;
    	int status = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    	if(status == ConnectionResult.SUCCESS)
    	{
    		// Reconnects only an existing client that is idle. When mClient is null, because init
    		// never ran or stopPush cleared it, nothing happens and resumePush is needed instead.
    		if(mClient != null && !mClient.isConnecting() && !mClient.isConnected())
    			mClient.connect();
    	}
    }
    
    public static void resumePush(Context context)
    {
        Log.e("HPush", "resumePush: "+ isConnected());
        if(!isConnected())
        	init(context);
    }
	
	public static void stopPush(final Context context)
	{
        Log.e("HPush", "stopPush: "+ isConnected() + ", token:" + ComMon.cache.getCacheByKey(context, "Hpushtoken", ""));
		if(isConnected())
		{
			// Holds on to the current client so that this thread disconnects that client even if
			// init replaces mClient in the meantime.
			final HuaweiApiClient stopClient = mClient;
			new Thread() {
		          public void run() {
		        	 try
		        	 {
		        		 String delToken = ComMon.cache.getCacheByKey(context, "Hpushtoken", "");
		        		 // With an empty cached token the receive switches and the deletion are
		        		 // skipped, but the client is still disconnected below.
		        		 if(!TextUtils.isEmpty(delToken) && mClient != null)
		        		 {
		        			 HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, false);
		        			 HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, false);
		        			 HuaweiPush.HuaweiPushApi.deleteToken(mClient, delToken);							  
		        		 }
		        		 else
		        			 Log.e("HPush", "delete token's params is invalid." + delToken);
		        	 }
		        	 catch (Exception e)
		        	 {
		        		 Log.e("HPush", "delete token exception, " + e.toString());
		        	 }
		        	 // Runs whether or not the deletion threw.
		        	 stopClient.disconnect();
		        	 // Clears the shared field only while it still holds the stopped client, so a
		        	 // client built by a later init is left in place.
		        	 if(mClient == stopClient)
		        		 mClient = null;
		          }
		    }.start();
		}
	}
	
    /**
     * Unlike the switch methods, this runs on the calling thread and checks neither null nor
     * connection state, so it needs a connected client.
     */
    public static void initSwitch(Context context)
    {
	   HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, ComMon.cache.getCacheByKey(context, "HPushNotifyMsg", "1").equals("1"));
	   HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, ComMon.cache.getCacheByKey(context, "HPushNormalMsg", "1").equals("1"));
    }

    public static void switchNotifyMsg(final boolean flag)
    {
    	Log.e("HPush", "switchNotifyMsg: "+ isConnected() + " : " + flag);
    	if(!isConnected())
		   Log.e("HPush", "switchNotifyMsg mClient disConnected.");
    	else
    	{
	   		// The call runs on a new thread and its exceptions are only printed, so the caller
	   		// learns nothing about the outcome; the cached setting is not updated here.
	   		new Thread() {
	   	          public void run() {
	   	        	 try
	   	        	 {
	   	        		HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, flag);
	   	        	 }
	   	        	 catch (Exception e)
	   	        	 {
	   	        		 e.printStackTrace();
	   	        	 }
	   	          }
	   	    }.start();
    	}
    }
    
    public static void switchNormalMsg(final boolean flag)
    {
    	Log.e("HPush", "switchNormalMsg: "+ isConnected() + " : " + flag);
    	if(!isConnected())
		   Log.e("HPush", "switchNormalMsg mClient disConnected.");
    	else
    	{
	   		// Works like switchNotifyMsg, but for normal messages.
	   		new Thread() {
	   	          public void run() {
	   	        	 try
	   	        	 {
	   	        		HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, flag);
	   	        	 }
	   	        	 catch (Exception e)
	   	        	 {
	   	        		 e.printStackTrace();
	   	        	 }
	   	          }
	   	    }.start();
    	}
    }
    
}
