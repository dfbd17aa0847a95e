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
	}
}
