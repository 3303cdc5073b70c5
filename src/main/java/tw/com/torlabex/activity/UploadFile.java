/*
 * Prepares and uploads one picked image in two background passes that share this activity's
 * fields. Before start, SendData stores the image URI and user data in static fields. onCreate
 * then runs the "PIC" pass: ProPic finds the file path through MediaStore, scales the image into a
 * 1024×600 or 600×1024 frame, and savePhoto writes it as JPEG. MessageHandler then calls SetView
 * to show a preview and an upload button, whose click switches ClassName to "WEB" and runs
 * postFile; the reply text is shown by Finishdialog. ClassName decides both what the thread does
 * and how the handler reacts, so it must be set before each GoThread call.
 */
package tw.com.torlabex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import tw.com.torlabex.R;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

public class UploadFile extends Activity {
	public static final String TAG = "UploadFile";
	public static HashMap<String, String> userdata;
	/**
	 * 0 posts to "uploadservicepicURL"; 1 posts to "reuploadservicepicURL" and adds reply_id. Set
	 * by CSActivityView before the picker opens.
	 */
	public static int uploadpictype = 0;
	/**
	 * Fixed file name, so each prepared image overwrites the previous one in the same folder.
	 */
	public static String photoName = "image.jpg";
	public static Uri selectedImage;
	/**
	 * Either "PIC" (prepare the image) or "WEB" (upload it); read by both the worker thread and
	 * MessageHandler.
	 */
	private String ClassName;
	/**
	 * Folder set by savePhoto and read by postFile to find the saved JPEG.
	 */
	public String pathString;
	public String picturePath;

	public Bitmap newBitmap;
	public Bitmap bitmap;
	public ImageView uploadimg;
	ProgressBar progressBar;
	Button button1;

	/**
	 * Both timeouts are in milliseconds: 10 s to connect and 10 s of socket inactivity.
	 */
	private static final int REQUEST_TIMEOUT = 10000;
	private static final int SO_TIMEOUT = 10000;
	
	public int setview = 0;
	/**
	 * Set to 1 once an upload begins; after that, back no longer calls finish() here.
	 */
	public int stat = 0;
	private static Thread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// A GetMyPlatform() value of 1 uses compiled R ids; any other value looks up the layout
		// name at run time.
		if(BasicClass.GetMyPlatform() == 1){
			setContentView(R.layout.uploadpic);	
		}
		else{
		setContentView(Runupframework.getIdByName(getApplication(), "layout","uploadpic"));
		}
		ClassName = "PIC";
		GoThread();
	}

	public void SetView() {
		if(BasicClass.GetMyPlatform() == 1){
			setContentView(R.layout.uploadportrait);
			uploadimg = (ImageView) findViewById(R.id.uploadimg);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			button1 = (Button) findViewById(R.id.button1);
			}else{
				setContentView(Runupframework.getIdByName(getApplication(), "layout","uploadportrait"));
				uploadimg = (ImageView) findViewById(Runupframework.getId(
						getApplication(), "uploadimg"));
				progressBar = (ProgressBar) findViewById(Runupframework.getId(
						getApplication(), "progressBar"));
				button1 = (Button) findViewById(Runupframework.getId(
						getApplication(), "button1"));
				}
			// newBitmap was made by ProPic on the worker thread; SetView runs on the main thread
			// through MessageHandler, so it may touch views.
			uploadimg.setImageBitmap(newBitmap);

			progressBar.setVisibility(View.INVISIBLE);
		
		// ClassName must change before GoThread so the thread calls postFile and the handler shows
		// Finishdialog.
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClassName = "WEB";
				button1.setText("上傳中...");
				progressBar.setVisibility(View.VISIBLE);
				GoThread();				
			}
		});
	}
	
    public HttpClient getHttpClient(){
       BasicHttpParams httpParams = new BasicHttpParams();
       HttpConnectionParams.setConnectionTimeout(httpParams,REQUEST_TIMEOUT);
       HttpConnectionParams.setSoTimeout(httpParams,SO_TIMEOUT);
       HttpClient client = new DefaultHttpClient(httpParams);
       return client;
    }
	
	
	/**
	 * Builds one multipart POST from the saved file and the static userdata: attach[], sessionid,
	 * basic_id, reply_id only when uploadpictype is 1, then sign. A JSON "status" of "1" yields
	 * "Upload Success", any other status yields the reply's "msg", and an IOException, including
	 * either timeout, yields "Upload Failure". Other exceptions leave this method and reach
	 * GoThread's catch, whose text becomes the dialog message.
	 */
	public String postFile()throws UnsupportedEncodingException {
        stat = 1;
        String mess;
		File file = new File(pathString,photoName);
	    String sessionid = userdata.get("sessionid");
		String main_url,basic_id,sign,reply_id = null;
		if (uploadpictype == 0) {
			main_url = Runupframework.Runup_WebINFO.get("uploadservicepicURL");
		} else {
			main_url = Runupframework.Runup_WebINFO.get("reuploadservicepicURL");
		}
		basic_id = userdata.get("basic_id");
		sign = userdata.get("sign");
		System.out.println("uploadimg " + main_url);
		System.out.println("uploadimg " + basic_id);
		
		HttpClient httpclient = getHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		
        HttpPost httppost = new HttpPost(main_url);
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        mpEntity.addPart("attach[]", cbFile);

        mpEntity.addPart("sessionid", new StringBody(sessionid));
        mpEntity.addPart("basic_id", new StringBody(basic_id));
 	     if (uploadpictype == 1) {
 		     reply_id = userdata.get("reply_id");
 		     mpEntity.addPart("reply_id", new StringBody(reply_id));
 	     }
        mpEntity.addPart("sign", new StringBody(sign));
        httppost.setEntity(mpEntity);
        System.out.println("executing request " + httppost.getRequestLine());
        System.out.println("uploadimg " + reply_id);
        try{	
        HttpResponse response = httpclient.execute(httppost);   
        HttpEntity resEntity = response.getEntity(); 
        
        System.out.println(response.getStatusLine());
        String content = EntityUtils.toString(resEntity, "utf-8");
        // The client is built per call, so its connection manager is shut down on both the success
        // and IOException paths.
        httpclient.getConnectionManager().shutdown();
        System.out.println(content);
        HashMap<String,String> userinfo = BasicClass.GetJSONObject(content);

        String status = userinfo.get("status");
        if(status.equals("1")){
        	mess = "Upload Success";
        }else{
        	 mess = userinfo.get("msg");
        	 System.out.println(mess);
        }
        }catch (IOException e) {
        	System.out.println("time out ");
        	httpclient.getConnectionManager().shutdown();
        	mess = "Upload Failure";
        }
		// Only the unscaled source bitmap is recycled; the preview keeps using newBitmap.
		bitmap.recycle();
		return mess;
	} 

	@SuppressWarnings("deprecation")
	public void ProPic() {
		Uri uri = selectedImage;
		System.out.println("selectedImage    = " + selectedImage.toString());
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null,null, null);
		
		String yourRealPath;
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			yourRealPath = cursor.getString(columnIndex);
			
		} else {
			// finish() only schedules closing; execution continues, carrying a null path into the
			// decode and the null check below.
			finish();
	        yourRealPath = null;
		}
		cursor.close();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		bitmap = BitmapFactory.decodeFile(yourRealPath, opts);
		if (bitmap == null) {
			finish();
			return;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth, newHeight;
		
		// Landscape pictures get a 1024×600 frame; portrait and square ones get 600×1024 and set
		// setview to 1.
		if (width > height) {
			newWidth = 1024;
			newHeight = 600;
		} else {
			newWidth = 600;
			newHeight = 1024;		
			setview = 1;
		}

		// Example: 3000×2000 gives 1024/3000≈0.341 and 600/2000=0.3, so the smaller 0.3 yields
		// 900×600. A 500×400 picture gives min(2.048, 1.5)=1.5 and is enlarged to 750×600.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		
		// One scale for both sides fits the picture in the frame without distorting it.
		float scale = Math.min(scaleWidth, scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		// postFile uploads this saved file, not the bitmap.
		savePhoto(newBitmap);

	}
	
	/**
	 * Runs the pass named by ClassName off the main thread and always posts one message back. The
	 * message carries postFile's text, nothing for "PIC", or an exception's text.
	 */
	public void GoThread(){
		thread = new Thread() {			 
			 public void run() {			 
				 Message msg = new Message();	
				 try {
                  if (ClassName.equals("WEB")) { 	  	
     				msg.obj = postFile();
     			  } else if (ClassName.equals("PIC")) {
     				 ProPic();
     			  }   	
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.toString();					
				} 				
				MessageHandler.sendMessage(msg);
			 }
		    };	
		    thread.start();
	}

	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs on the main thread.
	 */
	Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reaction follows ClassName at delivery time: "WEB" shows msg.obj as the result,
			// and "PIC" shows the preview.
			if (ClassName.equals("WEB")) {
				Finishdialog(msg.obj.toString());
			} else if (ClassName.equals("PIC")) {
				SetView();
			}
            thread.interrupt();
		}
	};
		
					
	public void savePhoto(Bitmap photoBitmap) {
		String pkName = getPackageName();
		// The file goes to <external storage>/<package name>/image.jpg; mkdir creates only that
		// last folder.
		File PravDir = Environment.getExternalStorageDirectory();
		pathString = PravDir + "/" + pkName;
		System.out.println(pathString);
		File photoFile;
		File Dcheck = new File(pathString);
		if (!Dcheck.exists()) {
			Dcheck.mkdir();
		}
		photoFile = new File(pathString, photoName);
		try {
			photoFile.createNewFile();
			System.out.println("----------------------------------5");
		} catch (IOException e1) {
			e1.printStackTrace();
			System.out.println(e1.toString());
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The JPEG is encoded at quality 60 in memory first, then written in one call.
		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		byte[] bitmapdata = bos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoFile);
			System.out.println("----------------------------------6");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println(e.toString());
			return;
		}
		try {

			fos.write(bitmapdata);
			fos.close();
			System.out.println("----------------------------------7");

		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

	}

	/**
	 * Returns the "_data" column of the URI's first row.
	 */
	public static String getImageUrl(Context context, Uri uri) {
		String url;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		int index = cursor.getColumnIndex("_data");
		cursor.moveToFirst();
		url = cursor.getString(index);
		cursor.close();
		System.out.println(url);
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK && stat == 0)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Not cancelable, so the dialog closes only through its button, which also finishes the
	 * activity.
	 */
	protected void Finishdialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mess);
		builder.setTitle("提示");

		builder.setNegativeButton("確定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Must be called before UploadFile starts, since onCreate begins work on these static values
	 * at once; a later call replaces both.
	 */
	public static void SendData(Uri Select_image,
			HashMap<String, String> User_data) {
		userdata = User_data;
		selectedImage = Select_image;
	}

}
