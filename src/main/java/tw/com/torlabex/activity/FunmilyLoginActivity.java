/*
 * Shows the static startURL in a WebView with DOM storage, JavaScript, file access and zoom turned
 * on, and updates a progress bar and title text from the page. Unlike the upload screen it does
 * nothing special when a page starts. It cancels loads whose certificate check fails and passes
 * geolocation prompts to WebSiteActivity.askGeolocation. startURL must be set before the activity
 * starts, since onCreate loads it directly.
 */
package tw.com.torlabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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

import tw.com.torlabex.R;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

@SuppressLint("SetJavaScriptEnabled")
public class FunmilyLoginActivity extends Activity {
	/**
	 * The tag text is "WebSiteActivity", so log lines from this screen carry that name.
	 */
	public static final String TAG = "WebSiteActivity";
	public static String startURL;
	public static Context context;
	public static WebView myBrowser;
	TextView txv;
    ProgressBar pr;
	
    @SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // Here the compiled R ids are used when GetMyPlatform() returns 0; any other value looks
        // up the names at run time through Runupframework.
        if(BasicClass.GetMyPlatform() == 0){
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
        // Each touch goes to the WebView's own handler and is reported consumed.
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

	        @Override	         
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);   
	        }
     		 
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
			  Log.d(TAG, "ssl error");
			  // Cancelling stops the load rather than continuing past the certificate error.
			  handler.cancel();
			}
			     
   });	
       myBrowser.setWebChromeClient(new WebChromeClient(){
	   public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback){
	        WebSiteActivity.askGeolocation(FunmilyLoginActivity.this, origin, callback);
	        super.onGeolocationPermissionsShowPrompt(origin, callback);
	    }
	      
        @Override
	   public void onProgressChanged(WebView view, int newProgress){
     	   // newProgress, which WebView reports from 0 to 100, is set on the bar unchanged.
     	   Log.d(TAG,"onProgressChanged"); pr.setProgress(newProgress); 
    	   super.onProgressChanged(view, newProgress);
       }
	          
       @Override
	   public void onReceivedTitle(WebView view, String title){
	       // The page title replaces the header text each time WebView reports one.
	       txv.setText(title);  	
	        super.onReceivedTitle(view, title);
		}
          
           
    });
	myBrowser.loadUrl(startURL);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
	 	
	public void onDestroy(){
		super.onDestroy();
    }

	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
	   // Back returns false without calling super, so the superclass's back handling does not run
	   // from this method; other keys go to super.
	   boolean ret=false; 
	   if(keyCode==KeyEvent.KEYCODE_BACK) {	 
		    
	   }
	   else
		   ret=super.onKeyDown(keyCode, event);
	   return ret; 
	}
	
	@Override
    protected void onResume() {
            super.onResume();
        }
	
          
   	
	
	

}
