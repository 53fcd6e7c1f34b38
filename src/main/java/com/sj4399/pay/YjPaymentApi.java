/*
 * Singleton entry point that puts login and payment behind network and session checks. init stores
 * the Context, initialises the shared UserSession and starts the install report; charge and
 * openLogin read that stored context afterwards, so init must come first. charge checks the order
 * and packs it into a Bundle of strings for a PayDialog, while openLogin reuses a logged-in user
 * or opens a LoginDialog. Both dialogs get wrapped listeners, and destory dismisses any showing
 * dialog and drops the singleton.
 */
package com.sj4399.pay;

import android.content.Context;
import android.os.Bundle;

import com.sj4399.pay.agent.AgentLauncher;
import com.sj4399.pay.internal.PayUtils;
import com.sj4399.pay.model.Order;
import com.sj4399.pay.model.User;
import com.sj4399.pay.model.UserSession;
import com.sj4399.pay.wigdet.LoginDialog;
import com.sj4399.pay.wigdet.OnYjLoginListener;
import com.sj4399.pay.wigdet.OnYjPayResultListener;
import com.sj4399.pay.wigdet.PayDialog;

public class YjPaymentApi {

	/**
	 * Created lazily by getInstance and cleared by destory, so the next getInstance returns a
	 * fresh object with no context until init runs again.
	 */
	private static YjPaymentApi instance;
	private Context context;
	private LoginDialog loginDialog;
	private PayDialog payDialog;

	private YjPaymentApi(){}

	/**
	 * Returns true after showing a message when the order is null or its amount is not positive;
	 * for example, an amount of 0 counts as invalid, and an amount of 6 passes.
	 */
	private boolean isOrderInvalid(Order order) {

		boolean isInvalid = true;
		if (order == null) {
			PayUtils.showMessage(context, "Order不能为null!");
		} else if (order.getAmount() <= 0) {
			PayUtils.showMessage(context, "充值金额不能为负数");
		} else {
			isInvalid = false;
		}
		return isInvalid;
	}

	public static YjPaymentApi getInstance() {
		if (instance == null) {
			instance = new YjPaymentApi();
		}
		return instance;
	}

	/**
	 * Checks run in order (network, then login, then order), and only the first failure shows a
	 * message; the dialog opens only when all three pass.
	 */
	public void charge(Order order, OnYjPayResultListener listener) {
		if(!PayUtils.isNetworkAvailable(context)) {
			PayUtils.showMessage(context, "网络异常,请检查网络!");
		} else if(getUser() == null){
			PayUtils.showMessage(context, "请先登录！");
		}else if(!isOrderInvalid(order)) {
			Bundle args = new Bundle();
			args.putString("money", String.valueOf(order.getAmount()));
			args.putString("appkey", PayUtils.getAppKey(context));
			args.putString("userid", getUser() == null ? "" : getUser().getUid());

			// Server is sent only when positive, so 0 or a negative value leaves the key out of
			// the Bundle.
			if(order.getServer() > 0) {
				args.putString("server", String.valueOf(order.getServer()));
			}

			// Mark is added only when it is non-null and non-empty.
			if(order.getMark() != null && !order.getMark().equals("")) {
				args.putString("mark", order.getMark());
			}
			payDialog = new PayDialog(context,args,new PayResultListenerWrapper(this,listener));
			payDialog.show();
		}
	}

	public void destory() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		// Dialogs are dismissed before the singleton is cleared, since this object holds the only
		// references to them.
		instance = null;
	};

	public void destoryLogin() {
		UserSession.getInstance().logout();
	}

	public User getUser() {
		return UserSession.getInstance().getUser();
	}

	public void init(Context context) {
		this.context = context;
		UserSession.getInstance().init(context);
		AgentLauncher.initAgent(context);
	}

	public void openLogin(OnYjLoginListener listener) {
		if(!PayUtils.isNetworkAvailable(context)) {
			PayUtils.showMessage(context, "网络异常,请检查网络!");
		} else if (getUser() != null){
			// An existing session skips the dialog and calls the listener at once with the current
			// user.
			listener.onComplete(getUser());
		} else {
			loginDialog = new LoginDialog(context,new LoginListenerWrapper(this,listener));
			loginDialog.show();
		}
	}
}
