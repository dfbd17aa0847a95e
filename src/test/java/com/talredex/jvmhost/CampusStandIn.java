package com.talredex.jvmhost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Starts the campus server stand-in (stubs/server) on the port the app's strings name, serving a feed folder. */
public final class CampusStandIn {
	public static final int PORT = 8089;
	/** The stand-in's HTTPS port, the one baseHTTPSFeedUrl names (push registration). */
	public static final int TLS_PORT = 8443;
	private static Process process;

	private CampusStandIn() {
	}

	public static synchronized void start(String feedDir) throws Exception {
		if (process != null && process.isAlive())
			return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/server/CampusServer.java", feedDir, String.valueOf(PORT), String.valueOf(TLS_PORT))
				.inheritIO().start();
		trustStandIn();
		Runtime.getRuntime().addShutdownHook(new Thread(CampusStandIn::stop));
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", PORT)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("campus server stand-in did not start");
	}

	/**
	 * A test/start setting, not the app's: this JVM's HTTPS connections trust the stand-in's self-signed
	 * localhost certificate (stubs/server/campus-tls.p12), and only it.
	 */
	private static void trustStandIn() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server/campus-tls.p12")) {
			keys.load(in, "campus".toCharArray());
		}
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry("campus", keys.getCertificate("campus"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	private static boolean recordsCleared;

	/** Starts it on the tests' feeds; what earlier runs recorded there (posts, votes) is dropped once per run. */
	public static void start() throws Exception {
		if (!recordsCleared) {
			recordsCleared = true;
			File[] old = new File("src/test/feeds/records").listFiles();
			for (File f : old == null ? new File[0] : old)
				f.delete();
		}
		start("src/test/feeds");
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			process = null;
		}
		// A test class in another Robolectric sandbox (NATIVE graphics) has its own copy of this class, so a
		// stand-in that the other copy started is found among this JVM's children.
		ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").contains("stubs/server/CampusServer.java"))
				.forEach(p -> {
					p.destroy();
					p.onExit().join();
				});
	}
}
