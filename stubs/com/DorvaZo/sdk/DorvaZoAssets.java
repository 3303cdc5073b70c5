package com.DorvaZo.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the game engine's asset copier: copies the game project's assets to
 * <external storage>/<project>/ and tells the handler when done.
 */
public class DorvaZoAssets {
	private final Context mContext;

	public DorvaZoAssets(Context context) {
		mContext = context;
	}

	public void Copy(Handler handler) {
		copy(mContext.getAssets(), DorvaZoGlobal.ms_str_ProjectPath);
		handler.sendEmptyMessage(0);
	}

	private void copy(AssetManager assets, String path) {
		try {
			String[] names = assets.list(path);
			if (names == null || names.length == 0) {
				File out = new File(Environment.getExternalStorageDirectory(), path);
				out.getParentFile().mkdirs();
				InputStream in = assets.open(path);
				OutputStream os = new FileOutputStream(out);
				in.transferTo(os);
				os.close();
				in.close();
				return;
			}
			for (String name : names) {
				copy(assets, path + "/" + name);
			}
		} catch (IOException e) {
			Log.e("DorvaZoAssets", "copy " + path, e);
		}
	}
}
