package com.dorvazo.kinside;

import android.app.Application;

/**
 * The app's Application: hands Kinside its parameters when the app starts.
 */
public abstract class KApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		setParams();
	}

	public abstract void setParams();
}
