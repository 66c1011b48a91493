package com.ralneno.host;

import stubs.server.DeviceStandIn;

/** Starts the stand-in hosts (stubs/server) on loopback, once per JVM. */
public class Hosts {
	public static synchronized void start() throws Exception {
		DeviceStandIn.start();
	}
}
