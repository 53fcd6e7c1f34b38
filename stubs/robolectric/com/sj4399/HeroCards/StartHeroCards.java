/*
 * Starts HeroCards under Robolectric, which stands in for Android here, as a phone on WiFi would:
 * mvn test -Dtest=StartHeroCards
 */
package com.sj4399.HeroCards;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHeroCards {

	/**
	 * A phone's active network has a type name; Robolectric's default one has none.
	 */
	public static void onWifi() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
		ReflectionHelpers.setField(manager.getActiveNetworkInfo(), "mTypeName", "WIFI");
	}

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		onWifi();
		HeroCards heroCards = Robolectric.buildActivity(HeroCards.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("HeroCards started: " + heroCards.getTitle() + ", deviceId " + HeroCards.deviceId);
	}
}
