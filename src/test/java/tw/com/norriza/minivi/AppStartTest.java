/*
 * Robolectric tests of the app's start-up. MainActivity finds its project folder, writes the
 * version file and enters the game. An intro video under <external>/minivi plays, pauses along
 * with its surface, and then ends or is skipped into the game. Back without an exit page finishes
 * the activity. Game entries are counted from the "game entered" lines logged under DorvaZoEngine,
 * so each test takes the count before the step it checks and compares against that, not against an
 * absolute number.
 */
package tw.com.norriza.minivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.DorvaZo.sdk.DorvaZoGlobal;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startFindsTheProjectWritesTheVersionAndEntersTheGame() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		// Cleared first so that the assert below proves start-up set it.
		DorvaZoGlobal.ms_str_ProjectPath = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("minivi", DorvaZoGlobal.ms_str_ProjectPath);
		// The version file is a hidden XML file in the project folder on external storage.
		String version = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "minivi/.minivi.xml").toPath()));
		assertTrue(version, version.contains("<version>1.0</version>"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "minivi/main.lua").isFile());
		assertTrue(ShadowLog.getLogsForTag("DorvaZoEngine").stream().anyMatch(l -> l.msg.startsWith("game entered")));
	}

	/**
	 * Counts over the whole test's log, which already includes entries logged during setup.
	 */
	static long gameEntries() {
		return ShadowLog.getLogsForTag("DorvaZoEngine").stream().filter(l -> l.msg.startsWith("game entered")).count();
	}

	// The app started with a five-second CG.mp4 in <external>/minivi/.
	static MainActivity startWithVideo() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		File video = new File(Environment.getExternalStorageDirectory(), "minivi/CG.mp4");
		video.getParentFile().mkdirs();
		// One byte is enough. ShadowMediaPlayer takes the length from the MediaInfo below: 5000
		// ms, with no preparation delay.
		Files.write(video.toPath(), new byte[] { 0 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void introVideoResumesWhereItPausedAndItsEndEntersTheGame() throws Exception {
		MainActivity main = startWithVideo();
		SurfaceHolder holder = ((SurfaceView) main.findViewById(R.id.surface)).getHolder();
		// Called directly, as a surface would call it on creation, to start playback.
		main.surfaceCreated(holder);
		// Runs the posted work so that the player is actually playing.
		shadowOf(Looper.getMainLooper()).idle();
		// Read by reflection. The tests below expect it to be null once the video has ended or
		// been skipped.
		MediaPlayer player = ReflectionHelpers.getField(main, "mPlayer");
		assertTrue(player.isPlaying());
		// Two of the five seconds play, so the paused position is at least 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Losing the surface pauses the player and keeps its position.
		main.surfaceDestroyed(holder);
		int paused = player.getCurrentPosition();
		assertTrue(paused >= 2000);
		assertFalse(player.isPlaying());
		// A new surface resumes from the paused position, not from the start.
		main.surfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());
		assertEquals(paused, player.getCurrentPosition());
		long entries = gameEntries();
		// Four more seconds pass the 5000 ms end (2 + 4 = 6 s), so completion releases the player
		// and enters the game exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(ReflectionHelpers.getField(main, "mPlayer"));
		assertEquals(entries + 1, gameEntries());
	}

	@Test
	public void aTapSkipsTheVideo() throws Exception {
		MainActivity main = startWithVideo();
		SurfaceView surface = main.findViewById(R.id.surface);
		main.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		long entries = gameEntries();
		// A tap ends the video at once, without waiting for its end.
		surface.performClick();
		assertNull(ReflectionHelpers.getField(main, "mPlayer"));
		assertEquals(entries + 1, gameEntries());
	}

	@Test
	public void withoutAVideoTheGameIsEnteredAtOnce() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		// With no CG.mp4, surfaceCreated enters the game straight away.
		new File(Environment.getExternalStorageDirectory(), "minivi/CG.mp4").delete();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		long entries = gameEntries();
		main.surfaceCreated(((SurfaceView) main.findViewById(R.id.surface)).getHolder());
		assertEquals(entries + 1, gameEntries());
	}

	@Test
	public void backWithoutAnExitPageFallsThroughToTheDefault() throws Exception {
		Device.prepare(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A full down and up of Back. With no exit page, the default handling finishes the
		// activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
