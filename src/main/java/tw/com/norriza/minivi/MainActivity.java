package tw.com.norriza.minivi;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;

import com.DorvaZo.sdk.DorvaZoAssets;
import com.DorvaZo.sdk.DorvaZoGlobal;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoLog.Tag;
import com.MobiMirages.sdk.baseactivity.DorvaZoBaseGameActivity;
import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.callback.KExitCallback;
import com.dorvazo.kinside.callback.KinsideInitListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Launch screen that loads the native "kinside" library, finds the project folder inside the
 * assets, writes a version XML file to external storage, copies assets and initialises the Kinside
 * platform. It plays an intro CG.mp4 on a SurfaceView and enters the game through go() from
 * several paths: platform init success, a tap on the video, the end of playback, or failure to
 * load or prepare the video. mPlayer, mPlayerSettedData and position are shared across the surface
 * callbacks, so a pause in surfaceDestroyed can resume at the same point in onPrepared. Lifecycle,
 * result, intent and configuration events are forwarded to the Kinside singleton.
 */
public class MainActivity extends DorvaZoBaseGameActivity implements SurfaceHolder.Callback {
	static {
        // Runs once when the class loads, before any instance exists; if the library cannot be
        // loaded, an UnsatisfiedLinkError is thrown here.
        System.loadLibrary("kinside");
    }
	
	private SurfaceView video;
	/**
	 * Null means no player is held; each place that releases it also sets it back to null.
	 */
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	/**
	 * True once a data source has been set, which gates configuring and preparing the player.
	 */
	private boolean mPlayerSettedData = false;
	/**
	 * Playback offset in milliseconds, saved in surfaceDestroyed and sought to in onPrepared.
	 */
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("mobi2sns","onCreate");
		setContentView(R.layout.activity_main);
		// Must run first: makeVersionFile and surfaceCreated build their paths from the
		// ms_str_ProjectPath this sets.
		checkWorkSpace();
		makeVersionFile();
		new DorvaZoAssets(this).Copy(baseGameActivtiyHandler);
		findViewById(R.id.img_bg);
		video = (SurfaceView) findViewById(R.id.surface);
		// On success the game is entered at once, whether or not the intro is still playing;
		// failure is only logged.
		Kinside.getInstance().initPlatform(this, new KinsideInitListener() {
			@Override
			public void onSuccess() {
				go();
				DorvaZoLog.d(Tag.GAMEACTIVITY, "enterGame");
			}

			@Override
			public void onFailed(String msg) {
				Log.e("mobi2sns", "initPlatform onFailed");
			}
		});
		
		Kinside.getInstance().setKExitListener(new KExitCallback() {
			
			@Override
			public void exit() {
				finish();
			}
			
			@Override
			public void enterBBS() {
				
			}
		});
		
		mHolder = video.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DorvaZoLog.d(Tag.GAMEACTIVITY, "video onclick");
				// Only a playing player is stopped and released here; a paused one stays until
				// onDestroy.
				if(mPlayer != null &&mPlayer.isPlaying()){
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				go();
				DorvaZoLog.d(Tag.GAMEACTIVITY, "enterGame");
			}
		});
	}
	
	private void go() {
		enterGame(this,null);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("mobi2sns","onConfigurationChanged");
		Kinside.getInstance().onConfigurationChanged(newConfig);
	}
	
	/*处理video*/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//初始化mediaPlayer
		DorvaZoLog.d(Tag.GAMEACTIVITY, "surfaceCreated");
		// An existing player is reused; reset returns it to the idle state so a new data source
		// can be set.
		if(mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.reset();
		// Source order: external storage <project>/CG.mp4, then asset <project>/CG.mp4, then asset
		// CG.mp4. If both asset attempts fail, the game is entered directly.
		File videofFile = new File(Environment.getExternalStorageDirectory() + File.separator + DorvaZoGlobal.ms_str_ProjectPath
				+ File.separator + "CG.mp4");
		if(videofFile.exists()) {
			try {
				// A failure here is only logged and does not fall back to the assets.
				mPlayer.setDataSource(videofFile.getAbsolutePath());
				mPlayerSettedData = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AssetFileDescriptor afd;
			FileDescriptor fd;
			try {
				afd = getAssets().openFd(
						DorvaZoGlobal.ms_str_ProjectPath + File.separator + "CG.mp4");
				fd = afd.getFileDescriptor();
				// The offset and length pick the video's bytes out of the descriptor that openFd
				// returns.
				mPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				afd.close();
				mPlayerSettedData = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					afd = getAssets().openFd("CG.mp4");
					fd = afd.getFileDescriptor();
					mPlayer.setDataSource(fd, afd.getStartOffset(), afd.getLength());
					afd.close();
					mPlayerSettedData = true;
				} catch (IOException e1) {
					e1.printStackTrace();
					go();
				}
			}
		}
		if (mPlayerSettedData) {
			DorvaZoLog.d(Tag.GAMEACTIVITY, "mPlayerSettedData");
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			int videowidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();
			DorvaZoLog.d(Tag.GAMEACTIVITY, "video width:height= " + videowidth + " : " + videoHeight);
			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					DorvaZoLog.d(Tag.GAMEACTIVITY, "onPrepared");

					/* 准备完成后视频开始播放 */
					if(position != 0) {
						mp.seekTo(position);
					}
					mp.start();
				}
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					DorvaZoLog.d(Tag.GAMEACTIVITY, "media onCompletion");
					// Releasing and nulling the player keeps later tap and onDestroy paths from
					// touching a released player.
					mPlayer.release();
					mPlayer = null;
					DorvaZoLog.d(Tag.GAMEACTIVITY, "mPlayer.release");
					go();
				}
			});
			

			try {
				/* 装好视频并准备 */
				mPlayer.setDisplay(holder);
				// prepare() blocks until the player is ready; the prepared listener then starts
				// playback. Any exception skips the video and enters the game.
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				go();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		DorvaZoLog.d(Tag.GAMEACTIVITY, "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		DorvaZoLog.d(Tag.GAMEACTIVITY, "surfaceDestroyed");
		// Only a playing player saves its position and pauses; otherwise the surface goes away
		// without any change here.
		if (mPlayer != null && mPlayer.isPlaying()) {
			DorvaZoLog.d(Tag.GAMEACTIVITY, "mPlayer.pause");
			position = mPlayer.getCurrentPosition();
			mPlayer.pause(); /* 暂停播放 */
			mPlayerSettedData = false;
		}
	}
	
	
	/**
	 * 寫入版本文件
	 */
	private void makeVersionFile() {
		// With project path "game" the file is <external storage>/game/.game.xml.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + DorvaZoGlobal.ms_str_ProjectPath + "/."
				+ DorvaZoGlobal.ms_str_ProjectPath + ".xml");
		file.deleteOnExit();
		File dir = new File(Environment
				.getExternalStorageDirectory() + "/" + DorvaZoGlobal.ms_str_ProjectPath);
		// mkdir creates only the last directory level.
		if (!dir.exists()) {
			dir.mkdir();
		}

		// The XML is built in memory first, giving <version>versionName</version> with a utf-8
		// standalone declaration, and is then written in one call.
		StringWriter writer = new StringWriter();
		FileWriter fileWriter = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "version");
			/* 取得版本號 */
			serializer.text(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			serializer.endTag(null, "version");
			serializer.endDocument();
			fileWriter = new FileWriter(file);
			fileWriter.write(writer.toString());
			fileWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fileWriter is still null if the failure happened before it was opened, hence the
			// check before closing it.
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 檢查Workspace
	 * */
	public void checkWorkSpace() {
		// A non-empty mainFileName property replaces the global default; an empty one keeps the
		// default as the name to search for.
		String tempStr = mProperties.getProperty("mainFileName");
		if (!tempStr.equalsIgnoreCase("")) {
			DorvaZoGlobal.ms_str_MainFileName = tempStr;
		} else {
			tempStr = DorvaZoGlobal.ms_str_MainFileName;
		}
		AssetManager assetMgr = this.getAssets();
		try {
			// Each top-level asset entry is probed for <entry>/<main file>; the first that opens
			// becomes the project path. For entries ["fonts","game"] where only game/<main file>
			// exists, the path becomes "game".
			String[] strFiles = assetMgr.list("");
			boolean found;
			if (strFiles != null) {
				for (int idx = 0; idx < strFiles.length; idx++) {
					found = true;
					String projectPath = strFiles[idx];
					try {
						// 测试开一个文件看项目存不存在
						assetMgr.open(projectPath + "/" + tempStr).close();
					} catch (Exception e) {
						found = false;
					}
					if (found) {
						DorvaZoGlobal.ms_str_ProjectPath = strFiles[idx];
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The projectPath property is used only when no entry matched and nothing set the global
		// before.
		if (DorvaZoGlobal.ms_str_ProjectPath == null) {
			DorvaZoGlobal.ms_str_ProjectPath = mProperties.getProperty("projectPath");
		}
		DorvaZoLog.d(Tag.GAMEACTIVITY, "projectPath: " + DorvaZoGlobal.ms_str_ProjectPath);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each lifecycle event is forwarded to Kinside; in onRestart, onStart and onStop the call
		// comes before the superclass.
		Kinside.getInstance().onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Kinside.getInstance().onResume(this);
	}
	
	@Override
	protected void onRestart() {
		Kinside.getInstance().onRestart(this);
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		Kinside.getInstance().onStart(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Kinside.getInstance().onStop(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.e("mobi2sns","onDestroy");
		Kinside.getInstance().onDestroy(this);
		// Releases a player that is still held, such as one paused in surfaceDestroyed.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 處理Back鍵
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DorvaZoLog.d(Tag.GAMEACTIVITY, "onKeyDown");
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// If Kinside has an exit page, Back shows it and the key is consumed; otherwise the
			// default handling runs.
			if (Kinside.getInstance().hasExitPage()) {
				Kinside.getInstance().exitPage();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("mobi2sns","onSaveInstanceState");
		Kinside.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded after the superclass has handled it.
		Kinside.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Kinside.getInstance().onNewIntent(intent);
	}
}
