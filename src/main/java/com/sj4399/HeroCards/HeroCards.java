/*
 * Hosts the Cocos2d-x game and connects it to payment login and charging, analytics, update checks
 * and web dialogs. Requests arrive as Message codes on mHandler, which onCreate hands to Common.
 * Login and payment run on the UI thread and report back to native code by queuing loginSuccess or
 * rechargeCallFuc on the GL thread. onCreate also computes deviceId, stores the version name for
 * the game and initialises the payment API, which onDestroy releases.
 */
package com.sj4399.HeroCards;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.sj4399.pay.YjPaymentApi;
import com.sj4399.pay.model.Order;
import com.sj4399.pay.model.User;
import com.sj4399.pay.wigdet.OnYjLoginListener;
import com.sj4399.pay.wigdet.OnYjPayResultListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroCards extends Cocos2dxActivity {
	
	static {
        // Loaded in the static initialiser so the native methods declared at the end can resolve
        // before any instance exists.
        System.loadLibrary("cocos2djs");
    }
	
	/**
	 * Message codes shared with Common; SHOW_DIALOG is accepted by the handler but does nothing.
	 */
	public static final int SHOW_DIALOG = 1;
	public static final int SHOW_NOTICE = 2;
	public static final int DO_LOGIN = 3;
	public static final int DO_PAY = 4;
	public static final int DO_DESTORYLOGIN = 5;
	public static final int SHOW_FORUM = 6;
	public static final int CHECK_UPDATE = 7;
	/**
	 * Static so that Common can read it; it stays null until onCreate calls getDevieceId.
	 */
	public static String deviceId = null;
	private Context mContext;
	
	/**
	 * Receives the result of checkUpdate. It uses mContext, which is set only at the end of
	 * onCreate, so an update must not be requested before onCreate finishes.
	 */
	UmengUpdateListener updateListener = new UmengUpdateListener() {

		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			switch (updateStatus) {
			// Auto popup is turned off in checkUpdate, so the update dialog appears only from this
			// case, for status 0; statuses 1 to 4 each show a toast and any other status is
			// ignored.
			case 0:
				 Log.i("--->", "callback result");
	                UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);                   
	                break;
			case 1:
				Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(mContext, "连接网络超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
                Toast.makeText(mContext, "正在下载更新...", Toast.LENGTH_SHORT)
                        .show();
                break;
			default:
				break;
			}
		}
	};
 
    
    /**
     * Allows updates off wifi and turns off the library's own popup, so every outcome reaches
     * updateListener.
     */
    public void checkUpdate() {
    	UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(updateListener);
        UmengUpdateAgent.update(mContext);
	}
    
	/**
	 * Builds a UUID whose high 64 bits are the Android ID string's hash and whose low 64 bits
	 * combine the IMEI hash shifted left by 32 with the SIM serial hash. String concatenation
	 * turns a null value into the text "null", so hashCode never runs on null.
	 */
	public void getDevieceId() {    
        //IMEI（imei）    
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);    
        String imei = tm.getDeviceId() + "";    
        //序列号（sn）    
        String sn = tm.getSimSerialNumber() + "";    
    
        //Android ID，与上面两个值一起散列成UUID    
        String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";    
        deviceId = new UUID(uuid.hashCode(),    
                ((long) imei.hashCode() << 32) | sn.hashCode()).toString();    
    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mHandler is a field initialiser, so it already exists here; Common needs it before any
		// native call posts a message.
		Common.init(mHandler);
		getDevieceId();
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(),0);
			// Saves the package version name under BundleVersion for the game to read; if the
			// package lookup fails, the key is not written.
			Cocos2dxHelper.setStringForKey("BundleVersion", pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		YjPaymentApi.getInstance().init(this);
		mContext = HeroCards.this;
	}
	
	/**
	 * Builds a dialog with a JavaScript-enabled WebView and a close button; the WebViewClient
	 * keeps followed links inside the same view.
	 */
	private void showNotice() {
		runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(HeroCards.this, R.style.dialog);
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.custom_dialog, (ViewGroup) findViewById(R.id.layout_root));
				WebView webView = (WebView) layout.findViewById(R.id.myWebView);
				Button noticebtn = (Button) layout.findViewById(R.id.mybtn);
				
				noticebtn.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				
				String url = "http://notice.example:82/manage/bulletin/notice.html";
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient()
				{
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.loadUrl(url);
						return true;
					};
				});
				dialog.setContentView(layout);
				dialog.show();
			}
		});
	}
	
	/**
	 * Works like showNotice, but uses the forum layout, views and page.
	 */
	private void showForum() {
		runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(HeroCards.this, R.style.dialog);
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.forum_dialog, (ViewGroup) findViewById(R.id.layout_forum));
				WebView webView = (WebView) layout.findViewById(R.id.forumWebView);
				Button forumbtn = (Button) layout.findViewById(R.id.forumbtn);
				
				forumbtn.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				
				String url = "http://forum.example/forums-mtag-tagid-81917.html";
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(url);
				webView.setWebViewClient(new WebViewClient()
				{
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						view.loadUrl(url);
						return true;
					};
				});
				dialog.setContentView(layout);
				dialog.show();
			}
		});
	}
	
    /**
     * Created on the activity's thread, so messages that Common sends from other threads are
     * handled there; each code dispatches to one private method.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG: 
				break;
			case SHOW_NOTICE: {
				showNotice();
			}
			break;

			case DO_LOGIN: {
				doLogin();
			}
			break;
			case DO_PAY: {
				// If the bundle lacks these keys, getInt yields 0 and getString yields null.
				Bundle bData = msg.getData();
				doPay(bData.getInt("amount"), bData.getString("orderId"));
			}
			break;
			
			case DO_DESTORYLOGIN: 
			{
				doDestoryLogin();
			}
			break;
			
			case SHOW_FORUM: 
			{
				showForum();
			}
			break;
			
			case CHECK_UPDATE: {
				checkUpdate();
			}
			break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Logs out only when the payment API reports a current user; otherwise nothing happens.
	 */
	private void doDestoryLogin() {
		if(YjPaymentApi.getInstance().getUser() != null) {
			YjPaymentApi.getInstance().destoryLogin();
		}
	}
	
	private void doLogin()
	{
	    runOnUiThread( new Runnable()
	    {
	        public void run()
	        {
	        	// An existing session skips the login UI: its uid goes to native loginSuccess and
	        	// its user name is stored under account, just as after a fresh login.
	        	if(YjPaymentApi.getInstance().getUser() != null) {
	        		final String userID = YjPaymentApi.getInstance().getUser().getUid();
	        		// queueEvent runs loginSuccess on the GL thread, where the native game code
	        		// runs.
	        		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	        			public void run() {
	        				loginSuccess(userID);
	        			}
	        		});
					Cocos2dxHelper.setStringForKey("account", YjPaymentApi.getInstance().getUser().getUserName());
				} else {
		        	YjPaymentApi.getInstance().openLogin(new OnYjLoginListener() {
						@Override
						public void onComplete(User user) {

							final String userID = user.getUid();
							 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					                public void run() {
					                	loginSuccess(userID);
					                }
					        });
							Cocos2dxHelper.setStringForKey("account", user.getUserName());
						}
					});
	        	}
	        }
	    });
	}

	/**
	 * Charges amount with mark as the order note, then reports success or cancel to native code
	 * through rechargeCallFuc on the GL thread.
	 */
	private void doPay(final int amount, String mark)
	{
	    runOnUiThread( new Runnable()
	    {
	        public void run()
	        {
	        	Order order = new Order();
	        	order.setAmount(amount);
	        	order.setMark(mark);
	        	YjPaymentApi.getInstance().charge(order, new OnYjPayResultListener() {
					
					@Override
					public void onComplete(String result) {
						try {
						JSONObject jo = new JSONObject(result);
						System.out.println("----result json----"+jo.toString());
						// Only a result field equal to the success literal counts as success and
						// any other value reports cancel. Unparsable JSON or a missing result
						// field throws JSONException, so nothing is reported.
						String payResult=(String) jo.get("result");
						if("充值成功".equals(payResult))
						{
							 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							    @Override    public void run() {   
							    		rechargeCallFuc("success");
							    } })  ;
						}else 
						{
							Log.d("HeroCards", "取消充值");
							 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								    @Override    public void run() {   
								    		rechargeCallFuc("cancel");
								    } })  ;
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCancel() {
						Log.d("HeroCards", "取消充值");
						 Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							    @Override    public void run() {   
							    		rechargeCallFuc("cancel");
							    } })  ;
					}
				});
	        }
	    });
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time each session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the payment API initialised in onCreate.
		YjPaymentApi.getInstance().destory();
	}
	
	private native void loginSuccess(String userID);
	
	private native void rechargeCallFuc(String st);

}
