package tw.com.torlabex.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The sockets of the SDK's https requests, taking the game servers' own certificates, and the
 * HttpClient that uses them for https on port 443 beside plain http on port 80.
 */
public class GSSLSocketFactory implements SchemeLayeredSocketFactory {
	private final javax.net.ssl.SSLSocketFactory factory;

	public GSSLSocketFactory() throws Exception {
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		factory = context.getSocketFactory();
	}

	public static HttpClient createMyHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		try {
			registry.register(new Scheme("https", 443, new GSSLSocketFactory()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
	}

	public Socket createSocket(HttpParams params) throws IOException {
		return factory.createSocket();
	}

	public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			HttpParams params) throws IOException {
		Socket socket = sock != null ? sock : createSocket(params);
		if (localAddress != null) {
			socket.bind(localAddress);
		}
		socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).startHandshake();
		}
		return socket;
	}

	public boolean isSecure(Socket sock) {
		return true;
	}

	public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
		return factory.createSocket(socket, target, port, true);
	}
}
