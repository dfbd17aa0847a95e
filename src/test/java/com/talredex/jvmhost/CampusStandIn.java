package com.talredex.jvmhost;

import java.io.File;
import java.net.Socket;

/** Starts the campus server stand-in (stubs/server) on the port the app's strings name, serving a feed folder. */
public final class CampusStandIn {
	public static final int PORT = 8089;
	private static Process process;

	private CampusStandIn() {
	}

	public static synchronized void start(String feedDir) throws Exception {
		if (process != null && process.isAlive())
			return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/server/CampusServer.java", feedDir, String.valueOf(PORT)).inheritIO().start();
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

	/** Starts it on the tests' feeds. */
	public static void start() throws Exception {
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
	}
}
