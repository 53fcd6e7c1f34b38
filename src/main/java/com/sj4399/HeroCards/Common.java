/*
 * Lets code outside the activity, such as native game code calling these static methods, ask the
 * HeroCards activity to handle login, payment, logout, notice, forum and update checks. Each
 * request is posted as a Message code to the Handler given to init, so init must run first: every
 * send method uses that handler, which is null until then.
 */
package com.sj4399.HeroCards;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Common {
	/**
	 * Created lazily by rtnActivity, which returns this one shared instance; its only instance
	 * method reads HeroCards.deviceId.
	 */
	public  static Common common = null;
	private static Handler mHandler;
	
	public static void init(Handler mHandler) {
		Common.mHandler = mHandler;
	}
	
	public static Object rtnActivity(){
		if(common == null){
			common = new Common();
		}
		return common;
	}
	
	public static void showNoticeDialog() {
		Message msg = new Message();
		msg.what = HeroCards.SHOW_NOTICE;
		Common.mHandler.sendMessage(msg);
	}
	
	public static void showForumDialog() {
		Message msg = new Message();
		msg.what = HeroCards.SHOW_FORUM;
		Common.mHandler.sendMessage(msg);
	}
	
	public static void doLogin() {
		Message msg = new Message();
		msg.what = HeroCards.DO_LOGIN;
		Common.mHandler.sendMessage(msg);
		Log.d("HeroCards", "doLogin");
	}
	
	/**
	 * Packs price under "amount" and orderId under "orderId", the keys the activity's handler
	 * reads back for DO_PAY.
	 */
	public static void doPay(int price, String orderId) {
		Message msg = new Message();
		msg.what = HeroCards.DO_PAY;
		Bundle bundle = new Bundle(); 
		Log.d("HeroCards", "doPay " + price + "-" + orderId);
		bundle.putInt("amount", price);
		bundle.putString("orderId", orderId);
		msg.setData(bundle);
		Common.mHandler.sendMessage(msg);
		Log.d("HeroCards", "doPay " + price + "-" + orderId);
	}
	
	public static void doDestoryLogin() {
		Message msg = new Message();
		msg.what = HeroCards.DO_DESTORYLOGIN;
		Common.mHandler.sendMessage(msg);
		Log.d("HeroCards", "doDestoryLogin");
	}
	
	public static void checkUpdate() {
		Message msg = new Message();
		msg.what = HeroCards.CHECK_UPDATE;
		Common.mHandler.sendMessage(msg);
		Log.d("HeroCards", "checkUpdate");
	}
	
	/**
	 * Returns null until the activity's onCreate has computed the id.
	 */
	public String getDevieceId() {  
        return HeroCards.deviceId;
    } 


}
