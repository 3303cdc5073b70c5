package tw.com.norriza.minivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.DorvaZo.sdk.DorvaZoGlobal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startFindsTheProjectWritesTheVersionAndEntersTheGame() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		DorvaZoGlobal.ms_str_ProjectPath = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("minivi", DorvaZoGlobal.ms_str_ProjectPath);
		String version = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "minivi/.minivi.xml").toPath()));
		assertTrue(version, version.contains("<version>1.0</version>"));
		assertTrue(ShadowLog.getLogsForTag("DorvaZoEngine").stream().anyMatch(l -> l.msg.startsWith("game entered")));
	}
}
