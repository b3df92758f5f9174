/*
 * A bound service that keeps the chat listeners alive while a client is bound. onBind creates a
 * connection listener, a message listener and a call receiver and adds them to HxSdkHelper,
 * HxChatHelper and HxCallReceiver.regist. onUnbind removes them again. onStartCommand returns
 * START_STICKY, so if the system kills a started instance it recreates it later.
 */
package com.ixvinex.douyingyin.hx;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.hx.listener.HxCallReceiver;
import com.ixvinex.douyingyin.hx.listener.HxConnectListener;
import com.ixvinex.douyingyin.hx.listener.HxMessageListener;

public class MainService extends Service {

	private HxConnectListener mHxConnectListener;
	private HxMessageListener mHxMessageListener;
	private HxCallReceiver mCallReceiver;
	/**
	 * Returned to bound clients; getService lets a client in the same process call this instance
	 * directly.
	 */
	private MainServiceBinder mBinder = new MainServiceBinder();
	
	public class MainServiceBinder extends Binder{
		public MainService getService(){
			return MainService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) { 
		// Registration is tied to binding rather than onCreate, so the listeners exist only
		// between onBind and onUnbind.
		registHxListener();
		return mBinder;
	} 

	@Override
	public void onCreate() { 
		LogTool.e("MainService--->OnCreate()");
		super.onCreate();
	} 
	
	@Override
	public void onDestroy() { 
		LogTool.e("MainService--->onDestory()");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		LogTool.e("MainService--->onStartCommand()");
		return Service.START_STICKY;
	} 

	@Override
	public boolean onUnbind(Intent intent) { 
		LogTool.e("MainService--->onUnbind()");
		// Undoes what onBind registered. The null checks in unRegistHxListener skip any listener
		// that was never created.
		unRegistHxListener();
		return super.onUnbind(intent);
	} 
	
	public void registHxListener(){ 
		LogTool.e("MainService--->registHxListener()");
		mHxConnectListener = new HxConnectListener(); 
		HxSdkHelper.getInstance().addConnectListener(mHxConnectListener);
		
		mHxMessageListener = new HxMessageListener();
		HxChatHelper.getInstance().addMessageListener(mHxMessageListener);
		
		mCallReceiver=HxCallReceiver.regist(this);
		  
	} 
	
	public void unRegistHxListener(){
		LogTool.e("MainService--->unRegistHxListener()");
		if(mHxConnectListener != null){
			HxSdkHelper.getInstance().removeConnectListener(mHxConnectListener); 
		}  
		if(mHxMessageListener != null){
			HxChatHelper.getInstance().removeMessageListener(mHxMessageListener); 
		}
		if(mCallReceiver != null) {
			HxCallReceiver.unregist(this, mCallReceiver);
		}
	} 
	
	 
}
