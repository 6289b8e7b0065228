package android.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for android.net.http.AndroidHttpClient, the legacy Apache-based HTTP client of Android
 * that SDK 35 no longer carries. It keeps the user agent and opens plain HttpURLConnections that
 * send it; a closed client opens none.
 */
public final class AndroidHttpClient {

	private final String userAgent;
	private boolean closed;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpURLConnection openConnection(String url) throws IOException {
		if (closed) {
			throw new IllegalStateException("client is closed");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		return connection;
	}

	public void close() {
		closed = true;
	}
}
