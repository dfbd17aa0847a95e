package com.talredex.Straxis.Radio.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A local HTTP relay for old MediaPlayers that cannot stream some servers: a request for
 * http://127.0.0.1:port/REMOTE_URL is answered with the body of REMOTE_URL.
 */
public class StreamProxy implements Runnable {

	private static final String TAG = "StreamProxy";
	/**
	 * Port 0 asks the system for any free port in init; after a successful bind this holds the
	 * real port.
	 */
	private int port = 0;
	/**
	 * Volatile so the accept loop and the client threads see the write made by stop.
	 */
	private volatile boolean isRunning = true;
	private ServerSocket socket;
	private Thread thread;

	public int getPort() {
		return port;
	}

	public void init() {
		try {
			// Backlog 0 means the platform default, and binding to the loopback address accepts
			// local connections only.
			socket = new ServerSocket(port, 0, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
			// The 5-second accept timeout lets run wake up and recheck isRunning even when no
			// client connects.
			socket.setSoTimeout(5000);
			port = socket.getLocalPort();
			Log.d(TAG, "port " + port + " obtained");
		} catch (IOException e) {
			Log.e(TAG, "Error initializing server", e);
		}
	}

	public void start() {
		thread = new Thread(this, TAG);
		thread.start();
	}

	public void stop() {
		isRunning = false;
		try {
			thread.interrupt();
			socket.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		while (isRunning) {
			try {
				// Each client gets its own thread, so a long stream does not hold up further
				// accepts.
				final Socket client = socket.accept();
				new Thread(new Runnable() {
					public void run() {
						processRequest(client);
					}
				}, TAG + "-client").start();
			} catch (SocketTimeoutException e) {
				// checks isRunning again
			} catch (IOException e) {
				// After stop closes the socket, accept throws; the flag check keeps that expected
				// close out of the error log.
				if (isRunning)
					Log.e(TAG, "Error connecting to client", e);
			}
		}
	}

	private void processRequest(Socket client) {
		HttpURLConnection conn = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()), 8192);
			String[] requestLine = reader.readLine().split(" ");
			String range = null;
			String line;
			// Headers end at the first blank line; only Range is kept, taken after "range:" and
			// trimmed, for example "bytes=100-".
			while ((line = reader.readLine()) != null && line.length() > 0)
				if (line.toLowerCase().startsWith("range:"))
					range = line.substring(6).trim();
			String url = requestLine[1].substring(1);
			Log.d(TAG, "relaying " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (range != null)
				conn.setRequestProperty("Range", range);
			int code = conn.getResponseCode();
			// For codes 400 and up the body comes from the error stream, which may be null; the
			// copy loop then sends the headers only.
			InputStream data = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// The reply is rebuilt as HTTP/1.0 and passes through only Content-Type,
			// Content-Length and Content-Range.
			StringBuilder headers = new StringBuilder("HTTP/1.0 " + code + " " + conn.getResponseMessage() + "\r\n");
			if (conn.getContentType() != null)
				headers.append("Content-Type: ").append(conn.getContentType()).append("\r\n");
			if (conn.getContentLength() >= 0)
				headers.append("Content-Length: ").append(conn.getContentLength()).append("\r\n");
			if (conn.getHeaderField("Content-Range") != null)
				headers.append("Content-Range: ").append(conn.getHeaderField("Content-Range")).append("\r\n");
			headers.append("\r\n");
			OutputStream out = client.getOutputStream();
			// ISO-8859-1 maps each header character to exactly one byte.
			out.write(headers.toString().getBytes("ISO-8859-1"));
			byte[] buffer = new byte[8192];
			int length;
			while (isRunning && data != null && (length = data.read(buffer)) != -1)
				out.write(buffer, 0, length);
			out.flush();
		} catch (Exception e) {
			// Any failure, including the player closing its connection, just ends this relay with
			// a debug log.
			Log.d(TAG, "relay ended " + e);
		} finally {
			// Both the upstream connection and the client socket are released whether the relay
			// finished or failed.
			if (conn != null)
				conn.disconnect();
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
