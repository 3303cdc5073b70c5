/*
 * Hosts a WebView that loads the static startURL and checks each page start for an upload request.
 * An upload request is a URL whose part before '#' equals the "uploadpic" or "reuploadpic" entry
 * of Runupframework.Runup_WebINFO. On a match it records the upload kind in
 * UploadFile.uploadpictype, parses the JSON after '#' into user data, sends the browser back to
 * startURL and opens the system image picker. The picked image URI and that user data go to
 * UploadFile through its static SendData before UploadFile is started. The back key asks for
 * confirmation before the activity finishes.
 */
package tw.com.torlabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;

import tw.com.torlabex.R;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

@SuppressLint("SetJavaScriptEnabled")
public class CSActivityView extends Activity {
	public static final String TAG = "CSActivityView";
	/**
	 * Read in onCreate and again in UploadPIC, so it must be set before this activity starts.
	 */
	public static String startURL;
    /**
     * Request code shared by startActivityForResult in UploadPIC and the check in
     * onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    public static Context context;
    public static WebView myBrowser; 
    /**
     * User data parsed from the last upload URL; set in UploadPIC and handed to UploadFile once an
     * image is picked.
     */
    HashMap<String,String> uploaduserdata;
    TextView txv;
    ProgressBar pr;
    @SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so this comes before
    	// setContentView below.
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // When GetMyPlatform() returns 1 the compiled R ids are used; any other value looks up the
        // same layout and view names at run time through Runupframework.
        if(BasicClass.GetMyPlatform() == 1){
            setContentView(R.layout.cswebview);
            pr=(ProgressBar)findViewById(R.id.progressBar1);
            txv=(TextView)findViewById(R.id.protxt);
            myBrowser=(WebView)findViewById(R.id.webView1);
        }else{
		setContentView(Runupframework.getIdByName(getApplication(), "layout", "cswebview"));
        pr=(ProgressBar)findViewById(Runupframework.getId(getApplication(), "progressBar1"));
        txv=(TextView)findViewById(Runupframework.getId(getApplication(), "protxt"));
        myBrowser=(WebView)findViewById(Runupframework.getId(getApplication(), "webView1"));      
        }
      	        
        WebSettings websettings = myBrowser.getSettings();

        myBrowser.getSettings().setDomStorageEnabled(true);
        myBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setBuiltInZoomControls(true);
        // Passes each touch to the WebView's own handler and reports it consumed, so no other
        // listener sees it.
        myBrowser.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        v.onTouchEvent(event);
                        return true;
                    }
                }); 
    	myBrowser.setWebViewClient(new WebViewClient() { 
    		  
		    public void onPageFinished(WebView view, String url) {  	
		         super.onPageFinished(view, url);   
		        }
		    
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	try {
					// Runs before the page loads, so an upload URL is caught as navigation begins;
					// a decode or JSON failure is only printed and the load goes on.
					UrlCheck(url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				}
	            super.onPageStarted(view, url, favicon);   	            
	        }
     		 
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			  Log.d(TAG, "ssl error");
			  // Cancels the load when the certificate check fails instead of proceeding.
			  handler.cancel();
			}
			     
   });	
       myBrowser.setWebChromeClient(new WebChromeClient(){
	   public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback){
	        // Geolocation prompts are delegated to WebSiteActivity.askGeolocation with this
	        // activity as context.
	        WebSiteActivity.askGeolocation(CSActivityView.this, origin, callback);
	        super.onGeolocationPermissionsShowPrompt(origin, callback);
	    }
	      
       @Override
	   public void onProgressChanged(WebView view, int newProgress){
    	   Log.d(TAG,"onProgressChanged"); pr.setProgress(newProgress); 
    	   super.onProgressChanged(view, newProgress);
       }
	          
       @Override
	   public void onReceivedTitle(WebView view, String title){
	       txv.setText(title);  	
	        super.onReceivedTitle(view, title);
		}
          
           
    });
       		
	myBrowser.loadUrl(startURL);
	
    }

	
	/**
	 * Splits the decoded URL at the first '#'. Example: "…/up#{"basic_id":"7"}" gives locatinurl
	 * "…/up". If that equals the "uploadpic" entry the type is 0, if "reuploadpic" it is 1, and
	 * UploadPIC then receives the raw, undecoded url. A '#' at index 0, or no '#' at all, leaves
	 * locatinurl null.
	 */
	private void UrlCheck(String url) throws UnsupportedEncodingException, JSONException{
		String stringURL = URLDecoder.decode(url);
		int hash;
		String locatinurl = null;
		hash = stringURL.indexOf("#");
		if(hash>0){
			locatinurl = stringURL.substring(0, hash);
			stringURL = stringURL.substring(hash+1);
		}
		// Only URLs carrying data after '#' are upload requests
		if(locatinurl == null){
			return;
		}
		
		// UploadFile.postFile reads this static value to choose the service URL and to decide
		// whether to send reply_id.
		if(locatinurl.equals(Runupframework.Runup_WebINFO.get("uploadpic"))){
		    UploadFile.uploadpictype = 0;
		}else if(locatinurl.equals(Runupframework.Runup_WebINFO.get("reuploadpic"))){
		    UploadFile.uploadpictype = 1;
		}else{
		    return;
		}
		
		UploadPIC(url);

	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker gives no OK result or no data, and then nothing happens.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            if(Runupframework.Runup_Debug)Log.d(TAG, selectedImage.toString());
            // SendData must run before startActivity, because UploadFile's onCreate starts
            // processing the stored URI at once.
            UploadFile.SendData(selectedImage,uploaduserdata);
            Intent intent = new Intent(this,UploadFile.class);  
            startActivity(intent);
            // Once the upload is handed off, the browser's memory, drawing cache and back history
            // are released.
            myBrowser.clearAnimation();
            myBrowser.freeMemory();
    		myBrowser.destroyDrawingCache();
    		myBrowser.clearHistory();
    		System.gc();
        }
    }
	 	
	public void onDestroy(){
		myBrowser.clearAnimation();
		myBrowser.freeMemory();
		myBrowser.destroyDrawingCache();
		myBrowser.clearHistory();
		System.gc();
		super.onDestroy();
    }
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	   boolean ret=true; 
	   if(keyCode==KeyEvent.KEYCODE_BACK) {	 
		   // Back always shows the exit confirmation instead of leaving; returning false keeps the
		   // event from the superclass.
		   ExitWebdialog(); 
		   ret=false; 
		} 
	   else
		   ret=super.onKeyDown(keyCode, event);
	   return ret; 
	}
	
	
	@SuppressLint("NewApi")
	@Override
    protected void onResume() {
		
		myBrowser.clearAnimation();
		myBrowser.freeMemory();
		myBrowser.destroyDrawingCache();
		System.gc();
        // Each resume releases the browser's cached drawing and memory, then locks the screen to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
            super.onResume();
        }
	
          
    protected void UploadPIC(String url){
   	  // Takes everything after the first '#' as the JSON user data; with no '#' past index 0 the
   	  // string stays null and is passed as is to GetJSONObject.
   	  String stringURL = URLDecoder.decode(url);
   	 if(Runupframework.Runup_Debug)Log.d(TAG,stringURL);
   	  String userJSONString = null;
   	  int hash = stringURL.indexOf("#");
   	  if(hash>0){
   		  userJSONString = stringURL.substring(hash+1);
   	  }
	  HashMap<String,String> upload_userdata = BasicClass.GetJSONObject(userJSONString);
   	  if(Runupframework.Runup_Debug)Log.d(TAG,URLDecoder.decode(upload_userdata.get("main_url")));
  	  if(Runupframework.Runup_Debug)Log.d(TAG,upload_userdata.get("basic_id"));
   	  // Sends the browser back to the start page so it does not stay on the upload URL while the
   	  // picker is open.
   	  myBrowser.loadUrl(startURL);
   	  uploaduserdata = upload_userdata;
      // The result returns to onActivityResult with request code RESULT_LOAD_IMAGE.
      Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      startActivityForResult(pickIntent , RESULT_LOAD_IMAGE); 
   }
 	
	protected void ExitWebdialog(){  
		 // The positive button releases browser resources and finishes the activity; the negative
		 // one only closes the dialog.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		 builder.setMessage("確 定 退 出？");   
	     builder.setTitle("提 示"); 
	     
	     builder.setPositiveButton("退 出", new DialogInterface.OnClickListener(){
	      public void onClick(DialogInterface dialog, int which) {
	    	  myBrowser.clearAnimation();
	    	  myBrowser.freeMemory();
	    	  myBrowser.destroyDrawingCache();
	    	  myBrowser.clearHistory();
			  System.gc();
		       dialog.dismiss();
		       finish();
		       System.gc();
		     }
		   });
	     builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
		      public void onClick(DialogInterface dialog, int which) {
	    	  dialog.dismiss();
		     }
		   }); 
		        builder.create().show();
	}
	


}
