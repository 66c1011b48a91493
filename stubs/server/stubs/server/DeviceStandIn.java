/*
 * Stand-in for the Wi-Fi IR/RF controller hardware (the "master" with its slaves: an IR/RF blaster, a
 * 3-channel wall switch, a curtain motor) and for the relay server that reaches it from outside the
 * home network. Loopback only: UDP 9500 is the device, UDP 9000 the relay. It speaks the app's own
 * framing (com.brinozo.wifidevice UdpProtocol/UdpPacket/PacketSlots/ProtocolCodec) and computes every
 * answer from the state it keeps and the request it gets.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceStandIn {
	public static final int DEVICE_PORT = 9500, RELAY_PORT = 9000;
	static final int HEADER = 22, CHUNK = 396, SER = 40, MSG_DATA = 55;
	static final int TYPE_MASTER = 0, TYPE_IR = 1, TYPE_IRNEW = 5, TYPE_SWITCH = 6, TYPE_CURTAIN = 8;
	/** Status bits: each set bit owns one 2-byte pair of status_value, in bit order. */
	static final int BIT_TEMP = 0, BIT_HUMI = 1, BIT_SWITCH = 2, BIT_SIGNAL = 3, BIT_CURTAIN = 4;
	static final long LEARN_WINDOW_MS = 15000;

	/** One record of the search reply (ProtocolCodec.decodeSlaves). */
	public static class Unit {
		public final byte[] id;
		public final int type, func;
		public final String name;
		public int version, status;
		public byte[] statusValue;

		Unit(String id, int version, int type, int func, int status, byte[] statusValue, String name) {
			this.id = id.getBytes(StandardCharsets.US_ASCII);
			this.version = version;
			this.type = type;
			this.func = func;
			this.status = status;
			this.statusValue = statusValue;
			this.name = name;
		}
	}

	/** A code the app sent with Cmd 1 (IR) or 3 (RF): the raw DATA, and the durations it carries. */
	public static class Code {
		public final int cmd, carrier;
		public final byte[] data, durations;
		public final boolean viaRelay;

		Code(int cmd, byte[] data, int carrier, byte[] durations, boolean viaRelay) {
			this.cmd = cmd;
			this.data = data;
			this.carrier = carrier;
			this.durations = durations;
			this.viaRelay = viaRelay;
		}
	}

	public static class TaskEntry {
		public int timeOffset, type, flags, interval;
		public byte[] data, extra;
	}

	/** A stored task (SetTask "kiwi" record; listed back as RegularTaskValue.Load reads it). */
	public static class Task {
		public int addr, version, triggerType;
		public byte[] trigger;
		public final List<TaskEntry> entries = new ArrayList<>();
	}

	/** A user of the master; "channel", "kind" and "flag" as MasterAccount.parse reads them. */
	public static class Account {
		public final byte[] id;
		public int channel, kind, flag;

		Account(byte[] id, int channel, int kind, int flag) {
			this.id = id;
			this.channel = channel;
			this.kind = kind;
			this.flag = flag;
		}
	}

	/** A decoded request (M message) and where its answers go. */
	static class Request {
		DatagramSocket socket;
		SocketAddress from;
		boolean viaRelay;
		int dev, cmd;
		byte[] userId, slaveField, masterField, data;
	}

	static class Partial {
		final byte[] buf;
		final Set<Integer> got = new HashSet<>();
		int count;

		Partial(int total) {
			buf = new byte[total];
		}
	}

	private static DeviceStandIn shared;

	private final int devicePort, relayPort;
	private DatagramSocket lan, relay;
	private ScheduledExecutorService timer;
	private int nextId = 0x5A00;
	private final Map<String, Partial> partials = new HashMap<>();
	/** Messages handled (acked or not) and when: the app resends one within ~0.1 s, and its random ids come round again. */
	private final Map<String, Boolean> done = new LinkedHashMap<String, Boolean>() {
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
			if (size() > 256)
				doneAt.remove(e.getKey());
			return size() > 256;
		}
	};
	private final Map<String, Long> doneAt = new HashMap<>();

	// device state
	private final Unit master = new Unit("MASTER000001", 12, TYPE_MASTER, 0x01, 0, new byte[0], "Master");
	private final List<Unit> slaves = new ArrayList<>();
	private final List<Code> sentCodes = new ArrayList<>();
	private final List<byte[]> learnQueue = new ArrayList<>();
	private final List<byte[]> learnedCodes = new ArrayList<>();
	private Request pendingLearn;
	private long pendingLearnUntil;
	private final TreeMap<Integer, Task> tasks = new TreeMap<>();
	private byte[] admin;
	private int sourceId = 0xFFFF, openState = 1, accessMode = 1;
	private final List<Account> accounts = new ArrayList<>();
	private String firmwareUrl;
	private int nextFirmwareVersion = -1;
	private byte[] lastCurtainFrame;
	private final Map<Integer, Integer> requestCounts = new HashMap<>();
	private volatile boolean lanEnabled = true, relayEnabled = true;
	private volatile long learnDelayMs = 500, firmwareDelayMs = 2000;

	public DeviceStandIn(int devicePort, int relayPort) {
		this.devicePort = devicePort;
		this.relayPort = relayPort;
		slaves.add(new Unit("IRDEVICE0001", 12, TYPE_IR, 0x1F, 0b1011,
				new byte[] { 26, 0, 45, 0, (byte) 0xFF, 90 }, "IR"));
		slaves.add(new Unit("SWITCH000001", 12, TYPE_SWITCH, 0x01, 0b1100,
				new byte[] { 0, 3, (byte) 0xFF, 80 }, "Switch"));
		slaves.add(new Unit("CURTAIN00001", 12, TYPE_CURTAIN, 0x01, 1 << BIT_CURTAIN,
				new byte[] { 0, 0 }, "Curtain"));
	}

	/** Starts (once per JVM) the device on 127.0.0.1:9500 and the relay on 127.0.0.1:9000. */
	public static synchronized DeviceStandIn start() throws IOException {
		if (shared == null)
			shared = new DeviceStandIn(DEVICE_PORT, RELAY_PORT).listen();
		return shared;
	}

	/** Binds both ports on 127.0.0.1 (port 0 picks a free one) and starts answering. */
	public synchronized DeviceStandIn listen() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "device-stand-in-timer");
			t.setDaemon(true);
			return t;
		});
		lan = new DatagramSocket(new InetSocketAddress(lo, devicePort));
		relay = new DatagramSocket(new InetSocketAddress(lo, relayPort));
		receiveLoop(lan, false);
		receiveLoop(relay, true);
		return this;
	}

	public void stop() {
		synchronized (DeviceStandIn.class) {
			if (shared == this)
				shared = null;
		}
		if (lan != null)
			lan.close();
		if (relay != null)
			relay.close();
		if (timer != null)
			timer.shutdownNow();
	}

	public int getDevicePort() {
		return lan.getLocalPort();
	}

	public int getRelayPort() {
		return relay.getLocalPort();
	}

	private void receiveLoop(DatagramSocket s, boolean viaRelay) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[4096];
			while (!s.isClosed()) {
				DatagramPacket p = new DatagramPacket(b, b.length);
				try {
					s.receive(p);
					onDatagram(s, p, viaRelay);
				} catch (IOException e) {
					if (s.isClosed())
						return;
				} catch (RuntimeException e) {
					// a malformed datagram is dropped
				}
			}
		}, viaRelay ? "relay-stand-in" : "device-stand-in");
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- transport

	private synchronized void onDatagram(DatagramSocket s, DatagramPacket p, boolean viaRelay) {
		byte[] d = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
		int off = 0;
		if (viaRelay) {
			// SER header (UdpProtocol.fillSerHeader): "SER:><", LE16 frame length, key[12], target master[12], 2, status, 6×0
			if (!relayEnabled || d.length < SER + HEADER + 1 || !text(d, 0, 6).equals("SER:><")
					|| u16(d, 6) != d.length - SER || !Arrays.equals(Arrays.copyOfRange(d, 20, 32), master.id))
				return;
			off = SER;
		} else if (!lanEnabled) {
			return;
		}
		byte[] f = Arrays.copyOfRange(d, off, d.length);
		if (f.length < HEADER + 1 || !text(f, 0, 6).equals("UDP:><") || (sum16(f) & 0xFFFF) != 0xFFFF)
			return;
		int id = u16(f, 6), len = u16(f, 8), total = s32(f, 10), index = u16(f, 16), step = u16(f, 18);
		if (len > f.length - HEADER || total <= 0 || total > 0x10000 || (long) index * step + len > total)
			return;
		String key = (viaRelay ? "R" : "L") + p.getSocketAddress() + "#" + id;
		Boolean ack = done.get(key);
		if (ack != null && System.currentTimeMillis() - doneAt.get(key) < 2000) {
			// a resend of a message already handled: ack its last chunk again, do nothing else
			if (ack && index * step + len == total)
				ack(s, p.getSocketAddress(), id);
			return;
		}
		Partial part = partials.get(key);
		if (part == null) {
			if (partials.size() > 64)
				partials.clear();
			partials.put(key, part = new Partial(total));
		}
		if (part.buf.length != total || !part.got.add(index))
			return;
		System.arraycopy(f, HEADER, part.buf, index * step, len);
		part.count += len;
		if (part.count < total)
			return;
		partials.remove(key);
		Request r = parse(part.buf);
		// Messages to this master are acked ("reply:" + id); the LAN discovery broadcast (master id 12×FF) is not.
		boolean forUs = r != null && Arrays.equals(r.masterField, master.id);
		boolean broadcast = r != null && allBytes(r.masterField, 0xFF);
		done.put(key, forUs);
		doneAt.put(key, System.currentTimeMillis());
		if (!forUs && !broadcast)
			return;
		if (forUs)
			ack(s, p.getSocketAddress(), id);
		r.socket = s;
		r.from = p.getSocketAddress();
		r.viaRelay = viaRelay;
		handle(r);
	}

	/** The M message (ProtocolCodec.buildMessage); null if it is not one. */
	private static Request parse(byte[] m) {
		if (m.length < MSG_DATA || !text(m, 0, 4).equals("M:><") || m[5] != 1 || m[6] != 1 || m[7] != 1
				|| !text(m, 12, 2).equals("><") || !text(m, 50, 2).equals("><"))
			return null;
		Request r = new Request();
		r.dev = m[4] & 0xFF;
		r.userId = Arrays.copyOfRange(m, 14, 26);
		r.slaveField = Arrays.copyOfRange(m, 26, 38);
		r.masterField = Arrays.copyOfRange(m, 38, 50);
		r.cmd = m[52] & 0xFF;
		r.data = Arrays.copyOfRange(m, MSG_DATA, m.length);
		return r;
	}

	private void ack(DatagramSocket s, SocketAddress to, int id) {
		byte[] a = { 'r', 'e', 'p', 'l', 'y', ':', (byte) id, (byte) (id >> 8) };
		// A few ms late, as a device on the network answers.
		later(5, () -> sendMessage(s, to, a));
	}

	private void reply(Request r, int dev, byte[] slaveField, int cmd, byte[] data, long delayMs) {
		ByteArrayOutputStream m = new ByteArrayOutputStream();
		m.writeBytes(new byte[] { 'M', ':', '>', '<', (byte) dev, 1, 1, 1, 0, 0, 0, 0, '>', '<' });
		m.writeBytes(r.userId);
		m.writeBytes(slaveField);
		m.writeBytes(master.id);
		m.writeBytes(new byte[] { '>', '<', (byte) cmd, '>', '<' });
		m.writeBytes(data);
		byte[] msg = m.toByteArray();
		later(delayMs, () -> sendMessage(r.socket, r.from, msg));
	}

	/** One message as UDP frames of up to 396 data bytes (UdpProtocol.buildPlainFrames), each with a fresh id. */
	private void sendMessage(DatagramSocket s, SocketAddress to, byte[] msg) {
		int id = newId();
		int chunks = Math.max(1, (msg.length + CHUNK - 1) / CHUNK);
		try {
			for (int i = 0; i < chunks; i++) {
				int len = Math.min(CHUNK, msg.length - i * CHUNK);
				byte[] f = new byte[HEADER + len];
				System.arraycopy("UDP:><".getBytes(StandardCharsets.US_ASCII), 0, f, 0, 6);
				le(f, 6, id, 2);
				le(f, 8, len, 2);
				le(f, 10, msg.length, 4);
				le(f, 16, i, 2);
				le(f, 18, CHUNK, 2);
				System.arraycopy(msg, i * CHUNK, f, HEADER, len);
				le(f, 14, ~sum16(f), 2);
				s.send(new DatagramPacket(f, f.length, to));
			}
		} catch (IOException e) {
			// the app is gone; nothing to do
		}
	}

	private synchronized int newId() {
		nextId = (nextId + 1) & 0xFFFF;
		if (nextId == 0)
			nextId = 1;
		return nextId;
	}

	private void later(long ms, Runnable job) {
		try {
			timer.schedule(() -> {
				synchronized (DeviceStandIn.this) {
					job.run();
				}
			}, ms, TimeUnit.MILLISECONDS);
		} catch (RuntimeException e) {
			// stopped
		}
	}

	// ---------------------------------------------------------------- device logic

	private void handle(Request r) {
		requestCounts.merge(r.cmd, 1, Integer::sum);
		register(r.userId);
		switch (r.cmd) {
		case 9: // discovery / status poll
			reply(r, 0, r.slaveField, 9, deviceList(-1), 15);
			break;
		case 12: // search slaves of one type: DATA 00 <type>
			reply(r, 0, r.slaveField, 9, deviceList(r.data.length > 1 ? r.data[1] & 0xFF : -1), 15);
			break;
		case 1:
		case 3:
			rememberCode(r);
			break;
		case 2:
		case 4:
		case 7:
			pendingLearn = r;
			pendingLearnUntil = System.currentTimeMillis() + LEARN_WINDOW_MS;
			deliverLearned();
			break;
		case 23:
			if (switchControl(r))
				reply(r, 0, r.slaveField, 9, deviceList(-1), 15);
			break;
		case 27:
			if (curtainControl(r))
				reply(r, 0, r.slaveField, 9, deviceList(-1), 15);
			break;
		case 18:
			reply(r, 0, r.slaveField, 18, task(r.data), 15);
			break;
		case 28:
			reply(r, 0, r.slaveField, 28, account(r), 15);
			break;
		case 20:
			firmwareUrl = new String(r.data, StandardCharsets.UTF_8);
			later(firmwareDelayMs, () -> master.version = nextFirmwareVersion > 0 ? nextFirmwareVersion : master.version + 1);
			break;
		default:
			break;
		}
	}

	/** Cmd 9 DATA: N, then master and slaves: id[12] version type funcLE16 statusLE16 svLen sv nameLen name. */
	private byte[] deviceList(int type) {
		List<Unit> units = new ArrayList<>();
		units.add(master);
		for (Unit u : slaves)
			if (type < 0 || u.type == type || isIr(type) && isIr(u.type))
				units.add(u);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(units.size());
		for (Unit u : units) {
			byte[] name = u.name.getBytes(StandardCharsets.UTF_8);
			o.writeBytes(u.id);
			o.writeBytes(new byte[] { (byte) u.version, (byte) u.type, (byte) u.func, (byte) (u.func >> 8),
					(byte) u.status, (byte) (u.status >> 8), (byte) u.statusValue.length });
			o.writeBytes(u.statusValue);
			o.write(name.length);
			o.writeBytes(name);
		}
		return o.toByteArray();
	}

	private static boolean isIr(int type) {
		return type == TYPE_IR || type == TYPE_IRNEW;
	}

	/** Offset in status_value of the pair that status bit {@code bit} owns. */
	static int pairOffset(int status, int bit) {
		return 2 * Integer.bitCount(status & ((1 << bit) - 1));
	}

	private Unit unit(byte[] id) {
		if (Arrays.equals(id, master.id))
			return master;
		for (Unit u : slaves)
			if (Arrays.equals(id, u.id))
				return u;
		return null;
	}

	/** Cmd 23 DATA (DeviceControlParam.SwitchControl): 'K' 'W' 0 1 idx|0x10(on) count sumLE16. */
	private boolean switchControl(Request r) {
		Unit u = unit(r.slaveField);
		byte[] d = r.data;
		if (u == null || (u.status >> BIT_SWITCH & 1) == 0 || d.length < 8 || d[0] != 'K' || d[1] != 'W')
			return false;
		int sum = 0;
		for (int i = 0; i < 6; i++)
			sum += d[i];
		int off = pairOffset(u.status, BIT_SWITCH), idx = d[4] & 0x0F;
		if (u16(d, 6) != (sum & 0xFFFF) || idx >= u.statusValue[off + 1])
			return false;
		int bits = u.statusValue[off] & 0xFF;
		u.statusValue[off] = (byte) ((d[4] & 0x10) != 0 ? bits | 1 << idx : bits & ~(1 << idx));
		return true;
	}

	/** Cmd 27 DATA (CurtainControl): 'K' 'W' 0 cmd percent 0 (cmd 0 = go to percent, 4 = reverse) or 'K' 'W' 1 n steps[n]. */
	private boolean curtainControl(Request r) {
		Unit u = unit(r.slaveField);
		byte[] d = r.data;
		if (u == null || (u.status >> BIT_CURTAIN & 1) == 0 || d.length < 4 || d[0] != 'K' || d[1] != 'W')
			return false;
		int off = pairOffset(u.status, BIT_CURTAIN);
		if (d[2] == 1) {
			lastCurtainFrame = Arrays.copyOfRange(d, 4, Math.min(d.length, 4 + (d[3] & 0xFF)));
		} else if (d[3] == 0 && d.length > 4) {
			u.statusValue[off] = (byte) Math.max(0, Math.min(100, d[4]));
		} else if (d[3] == 4) {
			u.statusValue[off + 1] ^= 1;
		} else {
			return false;
		}
		return true;
	}

	/** Cmd 1: IR frame of DeviceControlParam.sendIR; Cmd 3: raw ticks, or 00 carrierLE32 ticks for a KIWI-made code. */
	private void rememberCode(Request r) {
		byte[] d = r.data, ticks = d;
		int carrier = 0;
		if (r.cmd == 1 && d.length >= 10) {
			int slen = u16(d, 0), flagLen = d.length - 10 - slen;
			carrier = u16(d, 2) * 100;
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (int i = 0; flagLen >= 0 && i < slen; i++) {
				int c = d[10 + flagLen + i];
				if ((d[10 + i / 8] >> (i % 8) & 1) == 0) {
					o.write(c);
					continue;
				}
				for (int k = 0; k < 8; k++) // a packed byte: bit 1 = pair (e1,e2), bit 0 = pair (e3,e4)
					o.writeBytes((c >> k & 1) != 0 ? new byte[] { d[6], d[7] } : new byte[] { d[8], d[9] });
			}
			ticks = o.toByteArray();
		}
		if (ticks.length > 5 && ticks[0] == 0) { // 00 + carrier LE32 ahead of the ticks (SendRfData with a KIWI record)
			carrier = s32(ticks, 1);
			ticks = Arrays.copyOfRange(ticks, 5, ticks.length);
		}
		if (sentCodes.size() >= 100)
			sentCodes.remove(0);
		sentCodes.add(new Code(r.cmd, d.clone(), carrier, ticks, r.viaRelay));
	}

	/** Answers a pending learn request (Cmd 2/4/7) with the next queued code, as a KIWI record. */
	private void deliverLearned() {
		Request r = pendingLearn;
		if (r == null || learnQueue.isEmpty())
			return;
		pendingLearn = null;
		if (System.currentTimeMillis() > pendingLearnUntil)
			return;
		byte[] code = learnQueue.remove(0);
		if (!(code.length > 16 && text(code, 0, 4).equals("KIWI"))) {
			int version = r.cmd == 2 ? 1 : 2;
			int carrier = r.data.length >= 4 ? s32(r.data, 0) : 0;
			if (carrier <= 0)
				carrier = version == 1 ? 38000 : 433920000;
			byte[] rec = new byte[16 + code.length];
			System.arraycopy("KIWI".getBytes(StandardCharsets.US_ASCII), 0, rec, 0, 4);
			le(rec, 4, version, 2);
			le(rec, 6, carrier, 4);
			rec[10] = 1;
			le(rec, 14, code.length, 2);
			System.arraycopy(code, 0, rec, 16, code.length);
			code = rec;
		}
		learnedCodes.add(code);
		reply(r, r.dev, r.slaveField, r.cmd, code, learnDelayMs);
	}

	/** Cmd 18: "kiwi" record = set, "cmd" 01 addr = delete, "cmd" 00 00 = list. */
	private byte[] task(byte[] d) {
		if (d.length >= 5 && text(d, 0, 3).equals("cmd") && d[3] == 1) {
			int addr = d[4] & 0xFF;
			return result(tasks.remove(addr) != null, addr);
		}
		if (d.length >= 4 && text(d, 0, 3).equals("cmd"))
			return taskList();
		if (d.length < 38 || !text(d, 0, 4).equals("kiwi"))
			return result(false, 0xFF);
		try {
			Task t = new Task();
			int addr = d[4] & 0xFF, p = 7;
			t.version = d[5];
			t.triggerType = d[6];
			t.trigger = range(d, p, 30);
			p += 30;
			int n = d[p++] & 0xFF;
			for (int i = 0; i < n; i++) {
				TaskEntry e = new TaskEntry();
				range(d, p, 8);
				e.timeOffset = s32(d, p);
				e.type = d[p + 4];
				e.flags = d[p + 5];
				e.interval = d[p + 6] & 0xFF;
				e.data = range(d, p + 8, d[p + 7] & 0xFF);
				p += 8 + e.data.length;
				range(d, p, 2);
				e.extra = range(d, p + 2, u16(d, p));
				p += 2 + e.extra.length;
				t.entries.add(e);
			}
			if (p != d.length)
				return result(false, addr);
			if (addr == 0xFF)
				for (addr = 0; addr < 16 && tasks.containsKey(addr); addr++)
					;
			if (addr >= 16)
				return result(false, 0xFF);
			t.addr = addr;
			tasks.put(addr, t);
			return result(true, addr);
		} catch (IndexOutOfBoundsException e) {
			return result(false, 0xFF);
		}
	}

	/** "succ"+addr (the app clears its list and NewTask closes) or "fail"+addr (5 bytes, so dealMsg leaves it). */
	private static byte[] result(boolean ok, int addr) {
		byte[] b = ((ok ? "succ" : "fail") + " ").getBytes(StandardCharsets.US_ASCII);
		b[4] = (byte) addr;
		return b;
	}

	/** RegularTaskValue.Load: count, per task addr version trigger block[30] n, entries offLE32 type flags interval len data. */
	private byte[] taskList() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(tasks.size());
		for (Task t : tasks.values()) {
			o.writeBytes(new byte[] { (byte) t.addr, (byte) t.version, (byte) t.triggerType });
			o.writeBytes(t.trigger);
			o.write(t.entries.size());
			for (TaskEntry e : t.entries) {
				byte[] h = new byte[8];
				le(h, 0, e.timeOffset, 4);
				h[4] = (byte) e.type;
				h[5] = (byte) e.flags;
				h[6] = (byte) e.interval;
				h[7] = (byte) e.data.length;
				o.writeBytes(h);
				o.writeBytes(e.data);
			}
		}
		return o.toByteArray();
	}

	/** The first user who talks to the master becomes its admin; later ones join while it is open. */
	private void register(byte[] user) {
		if (allBytes(user, 0))
			return;
		if (admin == null)
			admin = user.clone();
		else if (!Arrays.equals(admin, user) && findAccount(user) == null && openState != 0)
			accounts.add(new Account(user.clone(), accounts.size(), 1, accessMode));
	}

	private Account findAccount(byte[] id) {
		for (Account a : accounts)
			if (Arrays.equals(a.id, id))
				return a;
		return null;
	}

	/** Cmd 28: 00 00 list, 00 01 set admin, 00 02 set normal, 00 03 delete; answers the requester's view. */
	private byte[] account(Request r) {
		byte[] d = r.data;
		boolean isAdmin = Arrays.equals(admin, r.userId);
		int sub = d.length > 1 ? d[1] : -1;
		if (isAdmin && sub == 1 && d.length >= 6) {
			sourceId = u16(d, 2);
			openState = d[4];
			accessMode = d[5];
		} else if (isAdmin && (sub == 2 && d.length >= 18 || sub == 3 && d.length >= 14)) {
			Account a = findAccount(Arrays.copyOfRange(d, 2, 14));
			if (a != null && sub == 3) {
				accounts.remove(a);
			} else if (a != null) {
				a.channel = u16(d, 14);
				a.kind = d[16];
				a.flag = d[17];
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Account me = findAccount(r.userId);
		if (isAdmin) {
			o.writeBytes(new byte[] { d.length > 0 ? d[0] : 0, 0, 1, 1 });
			o.writeBytes(admin);
			o.writeBytes(new byte[] { (byte) sourceId, (byte) (sourceId >> 8), (byte) openState, (byte) accessMode,
					(byte) accounts.size() });
			for (Account a : accounts)
				writeAccount(o, a);
		} else if (me != null) {
			o.writeBytes(new byte[] { d.length > 0 ? d[0] : 0, 0, 1, 0 });
			writeAccount(o, me);
		} else {
			o.write(0); // no authority
		}
		return o.toByteArray();
	}

	private static void writeAccount(ByteArrayOutputStream o, Account a) {
		o.writeBytes(a.id);
		o.writeBytes(new byte[] { (byte) a.channel, (byte) (a.channel >> 8), (byte) a.kind, (byte) a.flag });
	}

	// ---------------------------------------------------------------- state for tests

	public byte[] getMasterId() {
		return master.id.clone();
	}

	/** The slaves, in list order: IR/RF blaster (type 1), switch (type 6, 3 channels), curtain (type 8). */
	public synchronized List<Unit> getSlaves() {
		return new ArrayList<>(slaves);
	}

	public synchronized int getSwitchBits() {
		Unit u = slaves.get(1);
		return u.statusValue[pairOffset(u.status, BIT_SWITCH)] & 0xFF;
	}

	public synchronized void setSwitchBits(int bits) {
		Unit u = slaves.get(1);
		u.statusValue[pairOffset(u.status, BIT_SWITCH)] = (byte) bits;
	}

	public synchronized int getCurtainPosition() {
		Unit u = slaves.get(2);
		return u.statusValue[pairOffset(u.status, BIT_CURTAIN)];
	}

	public synchronized void setCurtainPosition(int percent) {
		Unit u = slaves.get(2);
		u.statusValue[pairOffset(u.status, BIT_CURTAIN)] = (byte) percent;
	}

	/** 0 = normal, 1 = reversed (Cmd 27 with cmd 4 toggles it). */
	public synchronized int getCurtainDirection() {
		Unit u = slaves.get(2);
		return u.statusValue[pairOffset(u.status, BIT_CURTAIN) + 1];
	}

	public synchronized byte[] getLastCurtainFrame() {
		return lastCurtainFrame == null ? null : lastCurtainFrame.clone();
	}

	/** The next code a learn request (Cmd 2/4/7) gets: bare ticks (wrapped in a KIWI record) or a whole KIWI record. */
	public synchronized void setNextLearnedCode(byte[] code) {
		learnQueue.add(code.clone());
		deliverLearned();
	}

	/** The KIWI records sent back to learn requests so far. */
	public synchronized List<byte[]> getLearnedCodes() {
		return new ArrayList<>(learnedCodes);
	}

	public synchronized Code getLastCode() {
		return sentCodes.isEmpty() ? null : sentCodes.get(sentCodes.size() - 1);
	}

	public synchronized List<Code> getSentCodes() {
		return new ArrayList<>(sentCodes);
	}

	public synchronized List<Task> getTasks() {
		return new ArrayList<>(tasks.values());
	}

	public synchronized byte[] getAdmin() {
		return admin == null ? null : admin.clone();
	}

	public synchronized void setAdmin(byte[] id) {
		admin = id == null ? null : id.clone();
	}

	public synchronized void addAccount(byte[] id, int kind, int flag) {
		accounts.add(new Account(id.clone(), accounts.size(), kind, flag));
	}

	public synchronized List<Account> getAccounts() {
		return new ArrayList<>(accounts);
	}

	/** [sourceId, openState, accessMode] as the admin sets them. */
	public synchronized int[] getAdminSettings() {
		return new int[] { sourceId, openState, accessMode };
	}

	public synchronized String getFirmwareUrl() {
		return firmwareUrl;
	}

	public synchronized int getMasterVersion() {
		return master.version;
	}

	public synchronized void setMasterVersion(int version) {
		master.version = version;
	}

	/** The version the master reports after a firmware link (Cmd 20); default: the current one + 1. */
	public synchronized void setNextFirmwareVersion(int version) {
		nextFirmwareVersion = version;
	}

	public void setFirmwareDelayMs(long ms) {
		firmwareDelayMs = ms;
	}

	public void setLearnDelayMs(long ms) {
		learnDelayMs = ms;
	}

	/** false: the device is off the LAN (the app then reaches it only through the relay). */
	public void setLanEnabled(boolean on) {
		lanEnabled = on;
	}

	/** false: the device has no link to the relay. */
	public void setRelayEnabled(boolean on) {
		relayEnabled = on;
	}

	/** How many requests with this Cmd were handled (resends not counted). */
	public synchronized int getRequestCount(int cmd) {
		return requestCounts.getOrDefault(cmd, 0);
	}

	// ---------------------------------------------------------------- bytes

	/** The frame as 16-bit LE words (an odd last byte is a low byte), summed without folding. */
	static int sum16(byte[] f) {
		int s = 0;
		for (int i = 0; i + 1 < f.length; i += 2)
			s += (f[i] & 0xFF) + ((f[i + 1] & 0xFF) << 8);
		if (f.length % 2 != 0)
			s += f[f.length - 1] & 0xFF;
		return s;
	}

	static int u16(byte[] b, int p) {
		return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
	}

	static int s32(byte[] b, int p) {
		return u16(b, p) | u16(b, p + 2) << 16;
	}

	static void le(byte[] b, int p, int v, int n) {
		for (int i = 0; i < n; i++)
			b[p + i] = (byte) (v >> 8 * i);
	}

	static String text(byte[] b, int p, int n) {
		return p + n > b.length ? "" : new String(b, p, n, StandardCharsets.ISO_8859_1);
	}

	static byte[] range(byte[] b, int p, int n) {
		if (p + n > b.length)
			throw new IndexOutOfBoundsException();
		return Arrays.copyOfRange(b, p, p + n);
	}

	static boolean allBytes(byte[] b, int v) {
		for (byte x : b)
			if ((x & 0xFF) != v)
				return false;
		return true;
	}
}
