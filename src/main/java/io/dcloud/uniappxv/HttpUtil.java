/*
 * Makes one blocking request. postRequest opens an HttpURLConnection, writes the body, checks the
 * status, and hands the response stream to readAllBytes, which drains and closes it. The
 * connection is disconnected on every path.
 */
package io.dcloud.uniappxv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class HttpUtil {

	/**
	 * 发送 POST 同步请求，成功返回响应体字节数组，失败返回 null
	 */
	public static byte[] postRequest(String urlStr, String body) {
		// This runs before the try, so a null urlStr throws instead of returning null; a null body
		// throws inside the try and yields null.
		if (urlStr.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// Both the connect and read timeouts are 5000 ms; a timeout throws and is turned into
			// null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(bytes);
				os.flush();
			} finally {
				os.close();
			}

			// Only exactly 200 counts as success; 201 or 204 also return null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return readAllBytes(conn.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads in 4096-byte chunks until end of stream, so 10000 bytes take at least three reads. The
	 * stream is closed even when a read fails.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(chunk)) != -1) {
				buffer.write(chunk, 0, bytesRead);
			}
			return buffer.toByteArray();
		} finally {
			inputStream.close();
		}
	}
}
