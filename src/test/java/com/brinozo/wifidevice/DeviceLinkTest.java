package com.brinozo.wifidevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalronex.global.GlobalClass;
import com.ralneno.host.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.DeviceStandIn;

/** The service's start and the UDP frame rules (UdpSender, UdpPacket, PacketSlots, ProtocolCodec). */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
	GlobalClass gC = (GlobalClass) RuntimeEnvironment.getApplication();

	@Test
	public void commandsBeforeTheBindAreDroppedAndBootStartsTheService() {
		// GlobalClass has asked for the bind; it completes on the main looper, which has not run yet
		gC.getDevices().GetTasks();
		gC.getDevices().SearchDevice((byte) 6);
		gC.getDevices().SendRecCmd(1, 38000);
		AppRun.idle(0);

		gC.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppRun.idle(0);
		Intent started = shadowOf(gC).getNextStartedService();
		assertNotNull(started);
		assertEquals(WIFIDeviceService.class.getName(), started.getComponent().getClassName());
	}

	static int sum16(byte[] f, int from, int to) {
		int s = 0;
		for (int i = from; i + 1 < to; i += 2)
			s += (f[i] & 0xFF) + ((f[i + 1] & 0xFF) << 8);
		if ((to - from) % 2 != 0)
			s += f[to - 1] & 0xFF;
		return s & 0xFFFF;
	}

	static byte[] receive(DatagramSocket s) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
		s.receive(p);
		return Arrays.copyOf(p.getData(), p.getLength());
	}

	@Test
	public void framesCarryChecksumAndChunksThatReassembleInAnyOrder() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		try (DatagramSocket app = new DatagramSocket(0, lo); DatagramSocket peer = new DatagramSocket(0, lo)) {
			peer.setSoTimeout(5000);
			UdpSender sender = new UdpSender(gC);
			sender.configure(app, "127.0.0.1", 0, peer.getLocalPort());
			byte[] msg = new byte[900];
			for (int i = 0; i < msg.length; i++)
				msg[i] = (byte) (i * 7);
			sender.sendRepeat(msg, 0);
			byte[][] frames = new byte[3][];
			for (int i = 0; i < 3; i++) {
				frames[i] = receive(peer);
				assertEquals("UDP:><", new String(frames[i], 0, 6, "ISO-8859-1"));
				assertEquals(0xFFFF, sum16(frames[i], 0, frames[i].length));
				assertEquals(i, frames[i][16]);
				assertEquals(900, (frames[i][10] & 0xFF) + ((frames[i][11] & 0xFF) << 8));
				assertArrayEquals(Arrays.copyOfRange(frames[0], 6, 8), Arrays.copyOfRange(frames[i], 6, 8));
			}
			assertEquals(22 + 396, frames[0].length);
			assertEquals(22 + 108, frames[2].length);

			// the receiver: a changed byte fails the sum; chunks complete the message in any order, a repeat is ignored
			byte[] bad = frames[1].clone();
			bad[30]++;
			assertFalse(new UdpPacket().parse(bad, bad.length));
			PacketSlots slots = new PacketSlots(gC);
			int done = -1;
			for (int i : new int[] { 2, 0, 0, 1 }) {
				assertEquals(-1, done);
				UdpPacket p = new UdpPacket();
				assertTrue(p.parse(frames[i], frames[i].length));
				done = slots.addPacket(p);
			}
			assertArrayEquals(msg, slots.slotData[done]);

			// through the relay: "SER:><", frame length, key, target master, then the frame with its own sum
			byte[] target = "MASTER000001".getBytes();
			sender.sendSecureRepeat(new byte[] { 1, 2, 3 }, (byte) 1, target, 0);
			byte[] ser = receive(peer);
			assertEquals("SER:><", new String(ser, 0, 6, "ISO-8859-1"));
			assertEquals(25, ser[6]);
			assertArrayEquals(target, Arrays.copyOfRange(ser, 20, 32));
			assertEquals(1, ser[33]);
			assertEquals(0xFFFF, sum16(ser, 40, ser.length));
		}
	}

	@Test
	public void anAckedSendEndsAndTheReplyParsesAnUnansweredOneIsSentTwice() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		DeviceStandIn device = new DeviceStandIn(0, 0).listen();
		try (DatagramSocket app = new DatagramSocket(0, lo); DatagramSocket mute = new DatagramSocket(0, lo)) {
			UdpSender sender = new UdpSender(gC);
			ProtocolCodec codec = new ProtocolCodec(gC);
			List<MSGValue> replies = new CopyOnWriteArrayList<>();
			Thread rx = new Thread(() -> {
				while (!app.isClosed()) {
					byte[] m = sender.receive();
					if (m != null && codec.parseMessage(m) != null)
						replies.add(codec.parseMessage(m));
				}
			});
			rx.start();
			sender.configure(app, "127.0.0.1", 0, device.getDevicePort());
			byte[] list = codec.buildMessage(18, new byte[] { 'c', 'm', 'd', 0, 0 }, 0, new byte[12], device.getMasterId());
			assertTrue(sender.send(list));
			AppRun.waitFor(() -> !replies.isEmpty(), 10000);
			assertEquals(18, replies.get(0).Cmd);
			assertArrayEquals(device.getMasterId(), replies.get(0).MASTER_ID);
			assertArrayEquals(new byte[] { 0 }, replies.get(0).DATA);
			assertEquals(1, device.getRequestCount(18));

			mute.setSoTimeout(5000);
			sender.configure(app, "127.0.0.1", 0, mute.getLocalPort());
			assertFalse(sender.send(list));
			assertArrayEquals(receive(mute), receive(mute));
		} finally {
			device.stop();
		}
	}
}
