/*
 * Plugs the platform's default SSLSocketFactory into Apache HttpClient's scheme registry. Every
 * socket passes through checkHost, both fresh ones from createSocket and ones layered over an
 * existing connection by createLayeredSocket. checkHost turns on HTTPS endpoint identification, so
 * the TLS handshake checks the certificate against the host name. connectSocket then binds,
 * connects with the configured timeouts and handshakes right away, so TLS errors come up during
 * the connect.
 */
package tw.com.torlabex.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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
 * The sockets of the SDK's https requests: the platform's TLS, checking the server's certificate
 * and host name. createMyHttpClient gives the HttpClient that uses them for https on port 443,
 * beside plain http on port 80.
 */
public class GSSLSocketFactory implements SchemeLayeredSocketFactory {
	/**
	 * The platform's default factory, shared by every socket this instance makes.
	 */
	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	public static HttpClient createMyHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new GSSLSocketFactory()));
		return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
	}

	/**
	 * The cast needs an SSLSocket. With the algorithm set to HTTPS, JSSE checks the server's
	 * certificate name against the host during the handshake.
	 */
	private static Socket checkHost(Socket socket) {
		SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(parameters);
		return socket;
	}

	public Socket createSocket(HttpParams params) throws IOException {
		return checkHost(factory.createSocket());
	}

	public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			HttpParams params) throws IOException {
		// A null sock means no socket was prepared, so a new one is made and passed through
		// checkHost.
		Socket socket = sock != null ? sock : createSocket(params);
		if (localAddress != null) {
			socket.bind(localAddress);
		}
		// Both timeouts come from the request's HttpParams; a value of 0 there means no limit.
		socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
		socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		((SSLSocket) socket).startHandshake();
		return socket;
	}

	/**
	 * Every socket made here is TLS, so HttpClient treats each connection as secure.
	 */
	public boolean isSecure(Socket sock) {
		return true;
	}

	/**
	 * Passing true makes closing the new socket also close the socket it wraps.
	 */
	public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
		return checkHost(factory.createSocket(socket, target, port, true));
	}
}
