/*
 * Drives account login against the server as a chain of HTTP calls. A login entry point checks its
 * input, remembers the user name and context, shows a progress dialog and sends the login request.
 * Its listener then fetches the server list when client_type is "1", or else requests the open ID
 * directly. The server-list listener hands the list to the game, shows the maintain message or
 * selects a server, and the open-ID listener finishes by reporting the login. Each call registers
 * its listener and sets RunupHttpRequest.sUrl before Gethttp, because both are shared static
 * state; ErrorHandle is the common failure path.
 */
package tw.com.torlabex.passport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import tw.com.torlabex.Button.FacebookLoginButton;
import tw.com.torlabex.Button.GoogleLoginButton;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.http.RunupHttpListener;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;

public class RunupPassport {
	/**
	 * Context saved at login start; ErrorHandle uses it for the toast.
	 */
	private static Context cont;
	/**
	 * Inserted into LoginRunup's progress message; if never set it prints as "null".
	 */
	public static String LoginString ;
    public static String logInUserName;
    /**
     * Result of ServerListDo: one of two command strings or a server ID in text form.
     */
    private static String sId ;
    public static String TAG ="RunupPassport";
    /**
     * Handles the reply to LoginRunup's request. An ErrorCode above zero goes to ErrorHandle, and
     * so does a reply that RequestLoginHandleDo rejects without the account-block flag.
     */
    static RunupHttpListener LoginListener = new RunupHttpListener() {
    	@Override
        public void onRequest(String Request, int ErrorCode) {
        	if (Runupframework.Runup_Debug)
        		Log.d(TAG, Request);
        	if (ErrorCode > 0){
        		ErrorHandle();
        	}
        	else {
        		if (RequestHandle.RequestLoginHandleDo(Request)){
        			if (Runupframework.Runup_LoginIformation.get("client_type").equals("1")){
        				Log.d(TAG, "Multi Server");
        				GetServerListDo();
        			}else{
        				Log.d(TAG, "Single Server");
        				GetOpenIdDo(null);
        			}

        		}
        		else if (RequestHandle.AccountBack == 1){
        			Runupframework.AccountBlockDialog("Account Block");
        			RequestHandle.AccountBack = 0;
        			Runupframework.OnLoginError("100001");
        		}else {
        			ErrorHandle();
        		}
        	}
        }
    };
    /**
     * Same handling as LoginListener, for the reply to PlatformLoginRunup.
     */
    static RunupHttpListener LoginPlatformListener = new RunupHttpListener() {
    	@Override
        public void onRequest(String Request, int ErrorCode) {
        	if (Runupframework.Runup_Debug)
        		Log.d(TAG, Request);
        	if (ErrorCode > 0 ){
        		ErrorHandle();
        	}
        	else {
        		if (RequestHandle.RequestLoginHandleDo(Request)){
        			if (Runupframework.Runup_LoginIformation.get("client_type").equals("1")){
        				Log.d(TAG, "Multi Server");
        				GetServerListDo();
        			}else{
        				Log.d(TAG, "Single Server");
        				GetOpenIdDo(null);
        			}
        		}else if (RequestHandle.AccountBack == 1){
	    			Runupframework.AccountBlockDialog("Account Block");
	    			RequestHandle.AccountBack = 0;
	    			Runupframework.OnLoginError("100001");
	    		}else {
        			ErrorHandle();
        		}
        	}
        }
    };

    static RunupHttpListener serverListener = new RunupHttpListener() {
    	@Override
        public void onRequest(String Request, int ErrorCode) {
        	// Clears both buttons' running flags whatever the outcome.
        	FacebookLoginButton._isruning = 0;
        	GoogleLoginButton._isruning = 0;
        	if (Runupframework.Runup_Debug)
        		Log.d(TAG, Request);
        	if (ErrorCode > 0){
        		ErrorHandle();
        	}
        	else {
        		if (RequestHandle.RequestServerListHandleDo(Request)){
        			sId = RequestHandle.ServerListDo(Runupframework.Runup_ServerList,Runupframework.Runup_LoginIformation.get("first_login"));
        			// "sendserverlist" hands the list to the game, "showmaintainmessage" shows the
        			// maintain dialog. Any other value is parsed as the server ID to select.
        			if (sId.equals("sendserverlist")){
        				Runupframework.progDiaDis();
        				Runupframework.sendServerList(Runupframework.Runup_ServerList);
        			}else if (sId.equals("showmaintainmessage")){
        				Runupframework.progDiaDis();
        				Runupframework.MaintainMessage();
        			}else{
        				// Any other value, e.g. "3", becomes server ID 3 via GetStringToInt.
        				int IntsId = BasicClass.GetStringToInt(sId);
        				Runupframework.SetServerId(IntsId);
        			}


        		}
        		else if (ServerlistisNull){
        			Runupframework.progDiaDis();
        			Runupframework.MaintainMessage();
        		}
        		else {
        			ErrorHandle();
        		}
        	}

        }
    };
	/**
	 * Reset to false at the start of each login, so a value left from an earlier attempt cannot
	 * route the next failure to the maintain message.
	 */
	public static boolean ServerlistisNull = false;

	/**
	 * Final step: a valid open-ID reply closes the dialog and reports the login.
	 */
	static RunupHttpListener openIdListener = new RunupHttpListener() {
    	@Override
        public void onRequest(String Request, int ErrorCode) {
    		if (Runupframework.Runup_Debug)
        		Log.d(TAG, Request);
    		if (ErrorCode > 0 ){
    			ErrorHandle();
        	}
        	else {
        		if (RequestHandle.RequestOpenIdHandleDo(Request)){
        			Runupframework.progDiaDis();
        			Runupframework.onUserLogin();
        		}
        		else {
        			ErrorHandle();
        		}
        	}
        }
    };

    public static void LoginRunup(Context context,String CooperAcc) {
		// Each failed input check reports through ErrorHandle with a fixed message and sends no
		// request.
		if (CooperAcc == null){

    		BasicClass.ErrorString = "PlatformLogin Account Name Error";
    		ErrorHandle();
    	}
		else if (context == null){

    		BasicClass.ErrorString = "PlatformLogin context is null";
    		ErrorHandle();
    	}
		else {
			logInUserName = CooperAcc;
			cont = context;
			ServerlistisNull = false;
			Runupframework.progDiaShow(context,"Login "+LoginString+" Please wait");
	    	// The listener is registered before the request goes out so that LoginListener
	    	// receives the reply. sUrl is static and must be set before Gethttp.
	    	RunupHttpRequest.register_Listener(LoginListener);
	    	RunupHttpRequest.sUrl = RunupCreateURL.CreateLoginURL(CooperAcc);
	    	RunupHttpRequest.Gethttp(TAG);
		}

    }
    public static void PlatformLoginRunup(HashMap<String,String> WebParame, Context context) {
    	// The account name comes from the cooper_account entry of the same map used to build the
    	// URL.
    	if (WebParame.get("cooper_account") == null){

    		BasicClass.ErrorString = "PlatformLogin Account Name Error";
    		ErrorHandle();
    	}
    	else if (context == null){

    		BasicClass.ErrorString = "PlatformLogin context is null";
    		ErrorHandle();
    	}
    	else {
    		logInUserName = WebParame.get("cooper_account");
    		cont = context;
    		ServerlistisNull = false;
    		Runupframework.progDiaShow(context,"Login "+" Please wait");
        	RunupHttpRequest.register_Listener(LoginPlatformListener);
        	RunupHttpRequest.sUrl = RunupCreateURL.CreateUnionLoginURL(WebParame);
        	RunupHttpRequest.Gethttp(TAG);
    	}

    }

    /**
     * Called from the login listeners when client_type is "1".
     */
    public static void GetServerListDo() {

    	RunupHttpRequest.register_Listener(serverListener);
    	RunupHttpRequest.sUrl = RunupCreateURL.CreateServerListURL();
    	RunupHttpRequest.Gethttp(TAG);
    }

    /**
     * The login listeners pass null for sid.
     */
    public static void GetOpenIdDo(String sid) {
    	RunupHttpRequest.register_Listener(openIdListener);
    	RunupHttpRequest.sUrl = RunupCreateURL.CreateGetOpenIdURL(sid);
    	RunupHttpRequest.Gethttp(TAG);
    }

    /**<b>運點SDK 自動登入</b>
	 * <p></p>
	 * 當使用帳號進行登入遊戲後,中斷遊戲或未登出遊戲直接關閉app時,
	 * 使用此方法<br>
	 * 此方法在使用三方登入後有效,客戶設定使用cooper login 則無效
	 * */
    public static void RunupAutoLogin(Context conn){
    	if ( !(BasicClass.isCooperApp()) ){
    		// Nothing happens unless loginmod is "auto".
    		if (!Runupframework.Runup_WebINFO.get("loginmod").equals("auto")){

    		}else {
    			String savecooperIdString = BasicClass.ReadFileData(conn, "usertype");
    			if (savecooperIdString != null){
    				// The saved usertype is matched against the Facebook and Gmail cooper IDs. Any
    				// other value, or no saved value, does nothing.
    				if (savecooperIdString.equals(Runupframework.Runup_CoooprtData.get("FacebookCooperID"))){
    					FacebookLoginButton.FacebookLoginDoit(conn);
    				}else if (savecooperIdString.equals(Runupframework.Runup_CoooprtData.get("GmailCooperID"))){
    					// A saved account is reused for Gmail; otherwise null is passed.
    					if (BasicClass.ReadFileData(conn, "account") !=  null){
    						GoogleLoginButton.GmailLoginDoit(conn, BasicClass.ReadFileData(conn, "account"));
    					}else {
    						GoogleLoginButton.GmailLoginDoit(conn, null);
    					}

    				}
    			}
    		}
    	}
    }
    /**
     * Common failure path: it clears both buttons' running flags, toasts BasicClass.ErrorString
     * with the saved context and closes the progress dialog.
     */
    public static void ErrorHandle(){
		FacebookLoginButton._isruning = 0;
		GoogleLoginButton._isruning = 0;
		Runupframework.toask(BasicClass.ErrorString, cont);
		Runupframework.progDiaDis();

	}

}
