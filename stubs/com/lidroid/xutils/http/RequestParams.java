// Stand-in for xUtils 2's RequestParams: POST body parameters, sent url-encoded, or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private final String charset;
	private final List<String[]> stringParams = new ArrayList<String[]>();
	private final List<Object[]> fileParams = new ArrayList<Object[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/** A null value is sent as an empty string. */
	public void addBodyParameter(String name, String value) {
		stringParams.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new Object[] { name, file });
	}

	/** Sets the Content-Type of the connection and writes the body to it. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (fileParams.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			StringBuilder sb = new StringBuilder();
			for (String[] p : stringParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
			}
			body.write(sb.toString().getBytes(charset));
		} else {
			String boundary = UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (String[] p : stringParams) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
						+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
				body.write(p[1].getBytes(charset));
				body.write("\r\n".getBytes(charset));
			}
			for (Object[] p : fileParams) {
				File file = (File) p[1];
				String lower = file.getName().toLowerCase();
				String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(charset));
				body.write(Files.readAllBytes(file.toPath()));
				body.write("\r\n".getBytes(charset));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(charset));
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
	}
}
