/*
 * Hosts a signed-in web portal in a WebView with a row of four image buttons, and turns certain
 * page loads into native actions. onCreate binds the views, configures the WebView and wires the
 * buttons. If the network is up, it loads a login URL built by RunupCreateURL. Every page start
 * goes through ProcessURL, which compares the decoded URL with Runupframework.Runup_WebINFO
 * entries to append a network type, show a logout dialog or begin a picture upload. An upload runs
 * UploadPIC, the gallery picker, onActivityResult and UpLoadActivity in that order, and the page's
 * anchor data is kept in uploaduserdata until UploadFile starts.
 */
package tw.com.torlabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;

import tw.com.torlabex.R;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

@SuppressLint("ClickableViewAccessibility")
public class WebViewActivity extends Activity
{
    public static final String TAG = "Grunup_webview";
    public static String startURL;
    public static String networkstatURL;
    public static String URLString;
    public static Context context;
    public static Activity _act;
    ProgressBar pr;
    TextView txv;
    public static WebView myBrowser;
    /**
     * Set to true only when the user confirms leaving in ExitWebdialog; nothing here resets it.
     */
    public static boolean isfinish = false;
    /**
     * Static handles to the four toolbar buttons, assigned in onCreate.
     */
    public static ImageButton backButton,homeButton,bnote,bvalue; 
    AlertDialog.Builder builder;  
    ProgressDialog pDialog;
    static final int RC_REQUEST = 10001;
    /**
     * Anchor data parsed by UploadPIC. It is held across the gallery round trip and then passed to
     * UploadFile.SendData.
     */
    HashMap<String, String> uploaduserdata;
    
    /**
     * Request code that pairs the gallery pick started in UploadPIC with the check in
     * onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    
    /**
     * Called on every page start. It reacts only to exact string matches against Runup_WebINFO
     * values, so a URL with an extra query or any other difference falls through without action.
     */
    private void ProcessURL(String url) throws UnsupportedEncodingException, JSONException
    {
        Log.d(TAG,url);
        String UrlSring = null;
        String AnchorString = null;
        String stringURL = "";
        // The single-argument decode uses the platform default charset, and every comparison below
        // uses this decoded form, not the raw url.
        stringURL = URLDecoder.decode(url);
        // Example: if url_recharge is a/pay and Wi-Fi is up, the page reloads as
        // a/pay?networktype=wifi. That new URL no longer equals url_recharge, so its own page
        // start does not enter this branch again.
        if(stringURL.equals(Runupframework.Runup_WebINFO.get("url_recharge"))==true)
        {
        	networkstatURL = stringURL+"?networktype="+NetworkType(context);
        	myBrowser.loadUrl(networkstatURL);
        	return;
        }
        int indexofanchor = stringURL.indexOf("#");
        // The test is greater than zero, so a URL with no '#' or with '#' as its first character
        // leaves UrlSring null and none of the actions below run. Example: a/b#{x} splits into a/b
        // and {x}.
        if(indexofanchor>0)
        {
            UrlSring = stringURL.substring(0, indexofanchor);
            AnchorString = stringURL.substring(indexofanchor+1, stringURL.length());
        }
        if(UrlSring!=null)
        {
            if(UrlSring.equals(Runupframework.Runup_WebINFO.get("logoutbutton")))
            {
                LogOutDialog();
            }
            else if(UrlSring.equals(Runupframework.Runup_WebINFO.get("uploadpic")))
            {
            	// The static field is set before the picker opens, so it still holds after the
            	// activity result: 0 for the uploadpic entry, 1 for reuploadpic.
            	UploadFile.uploadpictype = 0;
                // The raw url is passed on, not the decoded string; UploadPIC decodes it again
                // itself.
                UploadPIC(url);
            }
            else if(UrlSring.equals(Runupframework.Runup_WebINFO.get("reuploadpic")))
            {
            	UploadFile.uploadpictype = 1;
                UploadPIC(url);
            }
        }
    }
    
    @SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        context=this;
        _act = this;
        // Has to come before setContentView, because the window accepts feature requests only
        // before content is added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
       
        // A return of 1 takes ids from the compiled R class; any other value looks up the same
        // names through Runupframework, so the layout must define all seven views under these
        // names.
        if(BasicClass.GetMyPlatform()==1)
        {
        	setContentView(R.layout.runup_webview);
        	pr = (ProgressBar)findViewById(R.id.progressBar1);
            txv = (TextView)findViewById(R.id.protxt);
            myBrowser = (WebView) findViewById(R.id.webView1);
            backButton = (ImageButton)findViewById(R.id.backButton);
            bnote = (ImageButton)findViewById(R.id.bnote);
            homeButton = (ImageButton)findViewById(R.id.homeButton);
            bvalue = (ImageButton)findViewById(R.id.bvalue);
        }
        else
        {
        	setContentView(Runupframework.getIdByName(getApplication(),"layout","runup_webview"));
        	myBrowser = (WebView) findViewById(Runupframework.getId(getApplication(),"webView1"));
            pr = (ProgressBar)findViewById(Runupframework.getId(getApplication(),"progressBar1"));
            txv = (TextView)findViewById(Runupframework.getId(getApplication(),"protxt"));
            backButton = (ImageButton)findViewById(Runupframework.getId(getApplication(),"backButton"));
            bnote = (ImageButton)findViewById(Runupframework.getId(getApplication(),"bnote"));
            homeButton = (ImageButton)findViewById(Runupframework.getId(getApplication(),"homeButton"));
            bvalue = (ImageButton)findViewById(Runupframework.getId(getApplication(),"bvalue"));
        }
        
        super.onCreate(savedInstanceState);
        
        WebSettings websettings = myBrowser.getSettings();
        myBrowser.getSettings().setDomStorageEnabled(true);
        myBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setJavaScriptEnabled(true);
        websettings.setAllowFileAccess(true);
        websettings.setBuiltInZoomControls(true);
        
        myBrowser.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            { 
            	// Returning true consumes the event, so it is passed to the WebView's own handler
            	// here to reach it exactly once.
            	v.onTouchEvent(event);
                return true;
            }
        });
        
        myBrowser.setWebViewClient(new WebViewClient() 
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) 
            {
               super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
                try {
                    // The check runs as a page begins loading, so a match can start another load
                    // or open a dialog while that page loads; checked exceptions are only printed.
                    ProcessURL(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        
        myBrowser.setWebChromeClient(new WebChromeClient() 
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
            {
                // Location prompts reuse the dialog from WebSiteActivity, hosted by this activity.
                WebSiteActivity.askGeolocation(WebViewActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) 
            {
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
        
        backButton.setOnTouchListener(new View.OnTouchListener()  
        {  
        	@SuppressWarnings("deprecation")
            @Override  
            public boolean onTouch(View v, MotionEvent event) 
            { 
                // Each toolbar handler shows the pressed image (the name ending in _a) on
                // ACTION_DOWN and restores the normal image on ACTION_UP, which is also when the
                // button's action runs. Returning false leaves the button's own touch handling in
                // place.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_a));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"back_a"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"back"));
                	// This button does not step back through history; it asks whether to leave the
                	// web screen.
                	ExitWebdialog();
                }
                return false;
            } 
        }); 
        
        homeButton.setOnTouchListener(new View.OnTouchListener() 
        {
        	@SuppressWarnings("deprecation")
			@Override  
            public boolean onTouch(View v, MotionEvent event) 
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_a));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"home_a"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	// Home reloads the login URL built in onCreate, not a page from the history.
                	myBrowser.loadUrl(startURL);
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.home));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"home"));
                }
                return false;
            }
        });
        
        bnote.setOnTouchListener(new View.OnTouchListener() 
        {
        	@SuppressWarnings("deprecation")
			@Override  
            public boolean onTouch(View v, MotionEvent event) 
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.note_a));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"note_a"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	// The notice and service buttons load the URLs stored under url_notice and
                	// url_service in Runup_WebINFO.
                	myBrowser.loadUrl(Runupframework.Runup_WebINFO.get("url_notice"));
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.note));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"note"));
                }
                return false;
            }
        });
        
        bvalue.setOnTouchListener(new View.OnTouchListener() 
        {
        	@SuppressWarnings("deprecation")
			@Override  
            public boolean onTouch(View v, MotionEvent event) 
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.value_a));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"value_a"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	myBrowser.loadUrl(Runupframework.Runup_WebINFO.get("url_service"));
                	if(BasicClass.GetMyPlatform()==1)
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.value));
                	else
                		v.setBackgroundDrawable(Runupframework.getDrawable(getApplication(),"value"));
                }
                return false;
            }
        });
        
        // With no network, only a toast is shown: no page is loaded and startURL is not rebuilt.
        if(!BasicClass.checkNetwork(context))
        	toask("Network is Down");
        else
        {
        	startURL = RunupCreateURL.CreateWebLoginURL();
            myBrowser.loadUrl(startURL);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {  
       
        // Only a successful pick with this request code and non-null data continues. A cancelled
        // pick leaves uploaduserdata set but not used.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {   
           
            Uri selectedImage = data.getData(); 
            System.out.println(selectedImage);
            UpLoadActivity(selectedImage);
            // After the image is passed on, the WebView's animation, memory, drawing cache and
            // history are cleared and a garbage collection is requested.
            myBrowser.clearAnimation();
            myBrowser.freeMemory();
            myBrowser.destroyDrawingCache();
            myBrowser.clearHistory();
            System.gc();  
        } 
    }
    
    public void UpLoadActivity(final Uri selectedImage)
    {
        // onActivityResult already runs on the UI thread, so runOnUiThread runs this at once.
        // SendData is called before UploadFile starts, so the data is in place when it opens.
        this.runOnUiThread(new Runnable() 
        { 
            @Override 
            public void run() 
            { 
            	UploadFile.SendData(selectedImage,uploaduserdata);
                Intent intent = new Intent(WebViewActivity.this, UploadFile.class);
                WebViewActivity.this.startActivity(intent);
            }
        });  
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
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Back steps through the WebView history. With nothing to go back to, it returns false
            // without calling super.
            if (myBrowser.canGoBack()) 
            {
            	myBrowser.goBack();
                re = true;
            }
        }
        else
            re = super.onKeyDown(keyCode, event);
            
        return re;
    }
    
   @Override
    protected void onResume() {
        // Runs on every return to the screen: it frees WebView memory and locks the screen to
        // portrait before the superclass resume.
        myBrowser.clearAnimation();
        myBrowser.freeMemory();
        myBrowser.destroyDrawingCache();
        System.gc();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
    }
   
   /**
    * Opened when a page starts at the logoutbutton URL. Confirming calls Runupframework.onLogOut
    * with the static context and closes the activity. Cancelling goes back one history entry, so
    * the WebView leaves the page that opened the dialog.
    */
   protected void LogOutDialog()
    {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("確定登出？");
        builder.setTitle("portal.example");
        builder.setPositiveButton("登出", new DialogInterface.OnClickListener() 
        {  
            public void onClick(DialogInterface dialog, int which)
            {  
                dialog.dismiss();
                Runupframework.onLogOut(context);
                WebViewActivity.this.finish();
            }  
        });  
  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();
                if (myBrowser.canGoBack()) 
                	myBrowser.goBack();
            }  
        });
        builder.create().show();
    }
    
    /**
     * Example: for a/b#{k:v}, the anchor {k:v} goes to BasicClass.GetJSONObject; with no '#' after
     * the first character, null is passed. The WebView is sent back to startURL before the picker
     * opens, and the result is stored in uploaduserdata for onActivityResult.
     */
    protected void UploadPIC(String url)
    {
    	String stringURL = "";
    	stringURL = URLDecoder.decode(url);
    	String AnchorString = null;
        HashMap<String, String> upload_userdata = null;
    	int indexofanchor = stringURL.indexOf("#");
        if(indexofanchor>0)
            AnchorString = stringURL.substring(indexofanchor+1, stringURL.length());
        upload_userdata = BasicClass.GetJSONObject(AnchorString);
        Log.d(TAG,AnchorString);
        myBrowser.loadUrl(startURL);
        uploaduserdata = upload_userdata;
    	Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    
    /**
     * Confirming sets isfinish, clears the WebView's animation, memory, drawing cache and history,
     * and then finishes the activity. Cancelling only closes the dialog. A new builder replaces
     * the field on each call.
     */
    protected void ExitWebdialog()
    {  
        builder = new AlertDialog.Builder(this);
        builder.setMessage("確定返回遊戲？");
        builder.setTitle("提示");
        builder.setPositiveButton("返回遊戲", new DialogInterface.OnClickListener() 
        {  
            public void onClick(DialogInterface dialog, int which)
            {  
                isfinish = true;
                myBrowser.clearAnimation();
                myBrowser.freeMemory();
                myBrowser.destroyDrawingCache();
                myBrowser.clearHistory();
                System.gc();
                dialog.dismiss();
                WebViewActivity.this.finish();
            }  
        });  
  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();
            }  
        });
        builder.create().show();
    }
    
    /**
     * Shows the given text as a long toast on this activity.
     */
    public void toask(String text){
    	
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
  }
    
    /**
     * Only the Wi-Fi network is queried. Connected or connecting gives wifi, and anything else
     * gives mobile, even when no network is connected at all. ProcessURL appends the result as
     * networktype.
     */
    public static String NetworkType(Context aContext)
    {
        ConnectivityManager conManager = (ConnectivityManager)  aContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetwork = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(activeNetwork !=null && activeNetwork.isConnectedOrConnecting())
        	return "wifi";
        else 
        	return "mobile";
    }
}
