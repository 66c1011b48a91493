package com.ralneno.host;

import stubs.server.AccountServerA;
import stubs.server.AccountServerB;
import stubs.server.CodeLibraryServer;
import stubs.server.DeviceMakerServer;
import stubs.server.DeviceStandIn;
import stubs.server.ServiceShopServer;

/** Starts the stand-in hosts (stubs/server) on loopback, once per JVM. */
public class Hosts {
	public static synchronized void start() throws Exception {
		DeviceStandIn.start();
		AccountServerA.start();
		AccountServerB.start();
		CodeLibraryServer.start();
		DeviceMakerServer.start();
		ServiceShopServer.start();
		ServiceShopServer.startHttps();
	}
}
