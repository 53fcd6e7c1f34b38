/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): it creates
 * the surface view that the game draws in and readies Cocos2dxHelper. No renderer runs here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
