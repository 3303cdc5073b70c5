/*
 * Shows one web page in a WebView with a progress bar and a title line. onCreate binds the three
 * views, configures the WebView and installs its clients, then loads the static startURL. The
 * WebViewClient cancels any page that reports a certificate error. The WebChromeClient sends load
 * progress to the bar, page titles to the text view and location requests to askGeolocation, which
 * WebViewActivity also uses for its own prompts.
 */
package tw.com.torlabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class WebSiteActivity extends Activity
{
    public static final String TAG = "WebSiteActivity";
    /**
     * onCreate loads whatever this holds as the first page, so it has to be assigned before the
     * activity starts; nothing in this class writes it.
     */
    public static String startURL;
    ProgressBar pr;
    TextView txv;
    /**
     * Static, so the WebView bound by the latest onCreate can be reached without an instance; a
     * second instance replaces it.
     */
    public static WebView myBrowser;
    public static Context context;
    
    
    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Window features have to be requested before any content is set, which is why this runs
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        // When GetMyPlatform returns 1, the layout and view ids come from the compiled R class;
        // any other value looks up the same names at runtime through Runupframework, so both
        // branches must name identical resources.
        if(BasicClass.GetMyPlatform()==1)
        {
        	setContentView(R.layout.cswebview);
        	pr = (ProgressBar)findViewById(R.id.progressBar1);
            txv = (TextView)findViewById(R.id.protxt);
            myBrowser = (WebView) findViewById(R.id.webView1);
        }
        else
        {
        	setContentView(Runupframework.getIdByName(getApplication(),"layout","cswebview"));
            pr = (ProgressBar)findViewById(Runupframework.getId(getApplication(),"progressBar1"));
            txv = (TextView)findViewById(Runupframework.getId(getApplication(),"protxt"));
            myBrowser = (WebView) findViewById(Runupframework.getId(getApplication(),"webView1"));
        }
        
        WebSettings websettings = myBrowser.getSettings();
        myBrowser.getSettings().setDomStorageEnabled(true);
        myBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript, DOM storage and file access are all turned on, and SINGLE_COLUMN reflows
        // content to the screen width.
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setBuiltInZoomControls(true);
        
        myBrowser.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
            	// Returning true consumes the event, so dispatch would not call the WebView's own
            	// handler; calling onTouchEvent here delivers each event to it exactly once.
            	v.onTouchEvent(event);
                return true;
            }
        });
        
        myBrowser.setWebViewClient(new WebViewClient() 
        {
            //handler.cancel() 遇到ssl證書錯誤時取消載入
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
            {
                Log.d(TAG,"ssl error");
                handler.cancel();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) 
            {
               super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
                super.onPageStarted(view, url, favicon);
            }
        });
        
        myBrowser.setWebChromeClient(new WebChromeClient() 
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
            {
                // The dialog answers the callback later, when a button is pressed or the dialog is
                // cancelled, not before this method returns.
                askGeolocation(WebSiteActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) 
            {
            	Log.d(TAG,"onProgressChanged");
                // newProgress is a percentage from 0 to 100 and is written to the bar unchanged.
                pr.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) 
            {
                txv.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        myBrowser.loadUrl(startURL);
    }
    
    /**
     * Exactly one of the three listeners answers the callback. The last argument false means the
     * choice is not remembered for the origin. The other web screens ask through it too.
     */
    static void askGeolocation(Context context, final String origin, final GeolocationPermissions.Callback callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The requesting origin is put in front of the fixed message, so the user sees which site
        // is asking.
        builder.setMessage(origin + " 要求取得您的位置資訊");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                callback.invoke(origin, false, false);
            }
        });
        // The dialog is built on the context that is passed in, so that context must be able to
        // host a dialog, as the calling activity does.
        builder.create().show();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {  
    }
    @Override
    public void onDestroy() 
    { 
    	super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean re = false;
        // The back key skips super.onKeyDown and is reported as unhandled, so the default key-down
        // back handling does not run for it; every other key goes to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
        	re = false;
        }
        else
        {
        	re = super.onKeyDown(keyCode, event);
        } 
        return re;
    }
    
   @Override
    protected void onResume() {
         
        super.onResume();
    }     
}
