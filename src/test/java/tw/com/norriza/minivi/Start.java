/*
 * Prints a text picture of the app just after launch. It prepares the device and builds
 * MainActivity through its full lifecycle, then dumps the view tree, any alert dialog still
 * showing, the latest toast and log lines from two tags.
 */
package tw.com.norriza.minivi;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): MApplication, then MainActivity as Android launches it, with the server
 * stand-in running; prints what the screen then shows. Not a test: run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.await(() -> true);
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
		// Only a dialog still showing is printed, so one dismissed during start-up is left out.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("dialog: " + org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Log lines with any other tag are dropped.
			if (item.tag.equals("DorvaZoEngine") || item.tag.equals("GAMEACTIVITY")) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
		}
	}

	private static void print(View view, String indent) {
		// Views without an id report View.NO_ID (-1), so only positive ids are looked up as
		// resource names.
		String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces: the decor view prints at two, its children at four.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
