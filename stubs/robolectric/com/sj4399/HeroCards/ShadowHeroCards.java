/*
 * Stand-in for the game's native library (libcocos2djs), which is not part of this project. Under
 * Robolectric, HeroCards' native methods land here: each call is printed and kept for a run to read.
 */
package com.sj4399.HeroCards;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(HeroCards.class)
public class ShadowHeroCards extends ShadowActivity {

	public static final List<String> received = new CopyOnWriteArrayList<String>();

	@Implementation
	protected void loginSuccess(String userID) {
		call("loginSuccess(" + userID + ")");
	}

	@Implementation
	protected void rechargeCallFuc(String st) {
		call("rechargeCallFuc(" + st + ")");
	}

	private static void call(String call) {
		System.out.println("[cocos2djs] " + call);
		received.add(call);
	}
}
