/*
 * Supplies Kinside with fixed setup values when the application class asks for them via setParams;
 * onCreate only defers to the superclass.
 */
package tw.com.norriza.minivi;

import com.dorvazo.kinside.KApplication;
import com.dorvazo.kinside.Kinside;

public class MApplication extends KApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void setParams() {
		boolean is_lock_port = true;
		boolean activity_like = false;
		String screenShotDir = null;
		String shareCustomUrl = null;
		
		Kinside.getInstance().setNeadParams(this, is_lock_port, activity_like, screenShotDir, shareCustomUrl, null);
		
	}
}
