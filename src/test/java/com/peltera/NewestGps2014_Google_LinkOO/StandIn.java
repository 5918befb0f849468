package com.peltera.NewestGps2014_Google_LinkOO;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts the stand-in GPS web service (stubs/gps_service.py) on a free port of this machine. */
public class StandIn {
	public final String url;
	private final Process process;

	/** Runs the service on stubs/seed.json, or, when pattern is not null, on a copy with that text replaced. */
	public StandIn(String pattern, String replacement) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		ProcessBuilder pb = new ProcessBuilder("python3", "stubs/gps_service.py", String.valueOf(port));
		if (pattern != null) {
			File seed = File.createTempFile("seed", ".json");
			seed.deleteOnExit();
			String text = new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8);
			Files.write(seed.toPath(), text.replaceFirst(pattern, replacement).getBytes(StandardCharsets.UTF_8));
			pb.command().add("--seed");
			pb.command().add(seed.getPath());
		}
		process = pb.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line = out.readLine();
		if (line == null || !line.startsWith("listening")) {
			process.destroy();
			throw new IllegalStateException("stand-in did not start: " + line);
		}
		url = "http://127.0.0.1:" + port + "/GpsService.asmx";
	}

	public void stop() {
		process.destroy();
	}
}
