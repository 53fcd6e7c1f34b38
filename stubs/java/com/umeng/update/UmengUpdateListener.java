/*
 * Stand-in for the Umeng update agent's listener (an outside service that is not rebuilt).
 * Status: 0 an update, 1 none, 2 no WiFi while updating only on WiFi, 3 time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
