/*
 * Fetches a URL by HTTP GET on a worker thread and hands the body to a listener on the handler's
 * thread, with code 0 for a JSON answer and 1 otherwise. Callers set sUrl and register a listener,
 * then call Gethttp. Gethttp copies both values into the thread at start, so later changes to
 * those statics leave a running request alone. The worker posts the body, the listener and itself
 * to MessageHandler. ClassReturn then sorts the body, records the error text in
 * BasicClass.ErrorString and calls the listener through the static request and ErrorCode fields.
 */
package tw.com.torlabex.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

import tw.com.torlabex.tools.BasicClass;

public class RunupHttpRequest {
	public static String sUrl;
	public static RunupHttpListener _httplistener;
	private static String request;
	private static int ErrorCode;

	public static void register_Listener(RunupHttpListener mListener) {
		_httplistener = mListener;
	}

	/**
	 * Uses whatever request, ErrorCode and listener ClassReturn last stored, so calling it on its
	 * own repeats the last answer.
	 */
	public static void onRequest() {
		_httplistener.onRequest(request, ErrorCode);
	}

	// Each answer travels in its message with the listener and worker of its own request.
	private static void ClassReturn(Message mes) {
		Object[] answer = (Object[]) mes.obj;
		request = (String) answer[0];
		_httplistener = (RunupHttpListener) answer[1];

		// get_url_contents returns "TimeOut" for any exception or missing body, so every failure
		// of the fetch itself ends up here.
		if (request.equals("TimeOut")) {
			BasicClass.ErrorString = "Time Out";
			ErrorCode = 1;
			onRequest();
		} else {
			// The listener still receives the raw body when only the text between its first '{'
			// and last '}' parses as JSON.
			if (request.length() == 0 || !TesJsonString(request)) {
				BasicClass.ErrorString = "Data Error";
				ErrorCode = 1;
				onRequest();
			} else {
				ErrorCode = 0;
				onRequest();
			}

		}
	}

	private static boolean TestJson(String _request) {
		boolean TestJS = false;
		try {
			new JSONObject(_request);
			TestJS = true;
		} catch (Exception e) {
			TestJS = false;
		}
		return TestJS;
	}

	/**
	 * For example, "ok{\"a\":1}\n" fails as a whole, but the slice {"a":1} parses, so the body
	 * counts as valid.
	 */
	private static boolean TesJsonString(String _request) {
		if (TestJson(_request)) {
			return true;
		} else {
			if (TestJson(TestIndexOfJsonString(_request))) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static String TestIndexOfJsonString(String _request) {
		int start = _request.indexOf("{");
		int end = _request.lastIndexOf("}");
		// Without both braces the text comes back unchanged, and the second test just repeats the
		// first.
		if (start >= 0 && end >= 0) {
			return _request.substring(start, end + 1);
		} else {
			return _request;
		}
	}

	/**
	 * The default constructor binds the handler to the looper of the thread that loads this class.
	 * After the listener returns, the worker thread that sent the message is interrupted.
	 */
	static Handler MessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			ClassReturn(msg);
			((Thread) ((Object[]) msg.obj)[2]).interrupt();
		}
	};

	public static void Gethttp(String classname) {
		final String url = sUrl;
		final RunupHttpListener listener = _httplistener;
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				String content = "Error";
				try {
					RunupHttpRequest hc = new RunupHttpRequest();
					content = hc.get_url_contents(url, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.obj = new Object[] { content, listener, this };
				MessageHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public String get_url_contents(String url, List<NameValuePair> params) {
		String get_content;
		try {
			HttpClient client = GSSLSocketFactory.createMyHttpClient();

			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					10000); // 10秒超時
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000); // 10秒超時

			// params is optional; when it is null or empty the url stays as given, otherwise the
			// params are form-encoded as UTF-8 after '?'.
			if (params != null && params.size() != 0) {
				url += "?" + URLEncodedUtils.format(params, "utf-8");
			}

			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);

			HttpEntity result = response.getEntity();
			if (result != null) {
				InputStream mInputStream = result.getContent();
				get_content = getStringFromInputStream(mInputStream);
				mInputStream.close();
			} else {
				get_content = "TimeOut";
			}
		} catch (Exception e) {
			get_content = "TimeOut";
		}
		return get_content;
	}

	public String getStringFromInputStream(InputStream in) {
		String s;
		byte[] data = new byte[1024];
		if (in == null) {
			s = null;
		} else {
			int length;
			ByteArrayOutputStream mByteArrayOutputStream;
			mByteArrayOutputStream = new ByteArrayOutputStream();
			try {
				while ((length = in.read(data)) != -1) {
					mByteArrayOutputStream.write(data, 0, length);
				}
			} catch (IOException mIOException) {
				mIOException.printStackTrace();

			}
			// Decodes with the platform default charset; after an IOException the bytes read so
			// far are still returned.
			s = new String(mByteArrayOutputStream.toByteArray());
		}
		return s;
	}

}
