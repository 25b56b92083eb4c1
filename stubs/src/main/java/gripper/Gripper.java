// Stand-in of a DH gripper for this project: a device that the URCap's own transports talk to on this machine.
// It speaks the custom 14-byte protocol over TCP, Modbus-RTU on a serial device (e.g. the far end of a socat pty pair),
// and answers the UDP discovery request; its fingers and rotary axis move over time.
package gripper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gripper {
	public enum State {
		MOVING, ARRIVED, GRIPPED, DROPPED
	}

	private static final int TICK_MS = 10;
	private static final long INITIALIZE_MS = 500;

	private final int id;
	private final int modelCode;
	private final boolean dh3;

	/** Where an object stands between the fingers, in % of the stroke (0 closed, 100 open), or null. */
	private Double objectAt;
	private long initializeDoneAt = -1;
	private int initialized = 0;
	/** Positions in 0..1000 of the stroke. */
	private double position = 0;
	private double target = 0;
	private State state = State.ARRIVED;
	private int force = 100;
	private int speed = 100;
	private int closingForce = 90;
	/** DH3 finger angle, 0..100 (0..90 degrees). */
	private double angle = 0;
	private double angleTarget = 0;
	/** Rotary axis, degrees. */
	private double rotation = 0;
	private double rotationTarget = 0;
	private int rotateForce = 100;
	private int rotateSpeed = 100;

	private final List<OutputStream> tcpClients = new CopyOnWriteArrayList<OutputStream>();

	public Gripper(int id, int modelCode, boolean dh3, Double objectAt) {
		this.id = id;
		this.modelCode = modelCode;
		this.dh3 = dh3;
		this.objectAt = objectAt;
		Thread ticker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					tick(TICK_MS / 1000.0);
					try {
						Thread.sleep(TICK_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "gripper-motion");
		ticker.setDaemon(true);
		ticker.start();
	}

	private static double approach(double from, double to, double step) {
		return Math.abs(to - from) <= step ? to : from + Math.signum(to - from) * step;
	}

	private void log(String message) {
		System.out.println("gripper " + id + ": " + message);
	}

	private synchronized void tick(double seconds) {
		if (0 <= initializeDoneAt && System.currentTimeMillis() >= initializeDoneAt) {
			initializeDoneAt = -1;
			initialized = 1;
			position = target = 1000;
			state = State.ARRIVED;
			log("initialized");
		}
		if (State.MOVING == state) {
			// a full stroke takes a second at full speed
			double next = approach(position, target, 1000 * seconds * speed / 100.0);
			double object = null == objectAt ? -1 : objectAt * 10;
			if (target < object && position > object && next <= object) {
				position = object;
				state = State.GRIPPED;
				log("gripped at " + objectAt + " %");
			} else {
				position = next;
				if (position == target) {
					state = State.ARRIVED;
					log("arrived at " + position / 10 + " %");
				}
			}
		}
		angle = approach(angle, angleTarget, 100 * seconds);
		rotation = approach(rotation, rotationTarget, 360 * seconds * rotateSpeed / 100.0);
	}

	private void startInitialize() {
		initialized = 0;
		initializeDoneAt = System.currentTimeMillis() + INITIALIZE_MS;
		log("initializing");
	}

	private void moveTo(double newTarget) {
		if (1 == initialized) {
			target = Math.max(0, Math.min(1000, newTarget));
			state = State.MOVING;
			log("moving to " + target / 10 + " %");
		}
	}

	/** Makes a gripped object fall; a TCP client is told at once. */
	public synchronized void drop() {
		if (State.GRIPPED == state) {
			state = State.DROPPED;
			objectAt = null;
			log("dropped");
			byte[] frame = tcpFrame((byte) id, 0x0F, 0x01, 0, 4);
			for (OutputStream out : tcpClients) {
				try {
					synchronized (out) {
						out.write(frame);
						out.flush();
					}
				} catch (IOException e) {
					tcpClients.remove(out);
				}
			}
		}
	}

	public synchronized void placeObject(Double percent) {
		objectAt = percent;
	}

	public synchronized double getPosition() {
		return position / 10;
	}

	public synchronized State getState() {
		return state;
	}

	public synchronized int getInitialized() {
		return initialized;
	}

	public synchronized int getForce() {
		return force;
	}

	public synchronized double getRotation() {
		return rotation;
	}

	// ---- the custom protocol over TCP: FF FE FD FC id primary secondary read/write 00 data(int32 LE) FB ----

	static byte[] tcpFrame(byte id, int primary, int secondary, int write, int data) {
		return new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0xFD, (byte) 0xFC, id, (byte) primary, (byte) secondary, (byte) write, 0,
				(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24), (byte) 0xFB };
	}

	synchronized byte[] tcpRequest(byte[] request) {
		int register = ((request[5] & 0xFF) << 8) | (request[6] & 0xFF);
		int data = (request[9] & 0xFF) | ((request[10] & 0xFF) << 8) | ((request[11] & 0xFF) << 16) | ((request[12] & 0xFF) << 24);
		if (1 == request[7]) {
			switch (register) {
			case 0x0802: startInitialize(); break;
			case 0x0602: moveTo(data * 10); break;
			case 0x0504: force = data; break;
			case 0x0502: closingForce = data; break;
			case 0x0702: angleTarget = Math.max(0, Math.min(100, data)); break;
			default: break; // 0x1502 stops the drop feedback
			}
			return request.clone();
		}
		int value;
		switch (register) {
		case 0x1201: value = id; break;
		case 0x1301: value = dh3 ? 0x04010201 : 0x01010201; break;
		case 0x0802: value = initialized; break;
		case 0x0602: value = (int) Math.round(position / 10); break;
		case 0x0504: value = force; break;
		case 0x0502: value = closingForce; break;
		case 0x0702: value = (int) Math.round(angle); break;
		case 0x0F01: value = State.MOVING == state ? 0 : State.GRIPPED == state ? 3 : 2; break;
		case 0x0F02: value = angle != angleTarget ? 0 : 2; break;
		default: value = 0; break;
		}
		return tcpFrame((byte) id, request[5], request[6], 0, value);
	}

	/** Serves the custom protocol on address:port; returns the port bound. */
	public int serveTcp(String address, int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 4, InetAddress.getByName(address));
		daemon("gripper-tcp", new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						socket.setTcpNoDelay(true);
						daemon("gripper-tcp-client", new Runnable() {
							public void run() {
								serveTcpClient(socket);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return server.getLocalPort();
	}

	private void serveTcpClient(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			tcpClients.add(out);
			byte[] request = new byte[14];
			while (readFully(in, request)) {
				byte[] reply = tcpRequest(request);
				synchronized (out) {
					out.write(reply);
					out.flush();
				}
			}
			tcpClients.remove(out);
			socket.close();
		} catch (IOException e) {
			// the client went away
		}
	}

	private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
		for (int done = 0; done < buffer.length;) {
			int n = in.read(buffer, done, buffer.length - done);
			if (n < 0) {
				return false;
			}
			done += n;
		}
		return true;
	}

	// ---- Modbus-RTU: read (03) and write (06) of one register, CRC-16/Modbus ----

	static int crc(byte[] bytes, int length) {
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++) {
			crc ^= bytes[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return crc;
	}

	private static byte[] withCrc(byte[] frame) {
		int crc = crc(frame, frame.length - 2);
		frame[frame.length - 2] = (byte) crc;
		frame[frame.length - 1] = (byte) (crc >> 8);
		return frame;
	}

	/** The reply to one 8-byte request with a good CRC, or null where this slave stays silent. */
	synchronized byte[] modbusRequest(byte[] request) {
		int slave = request[0] & 0xFF;
		int function = request[1] & 0xFF;
		int register = ((request[2] & 0xFF) << 8) | (request[3] & 0xFF);
		// For function 03, these two bytes are the register count in Modbus-RTU. This stub ignores
		// that count and always answers with exactly one register, while a Modbus slave answers
		// with as many registers as were asked for.
		int value = ((request[4] & 0xFF) << 8) | (request[5] & 0xFF);
		if (3 == function && 0xFF == slave && 0x0302 == register) {
			return withCrc(new byte[] { (byte) id, 3, 2, (byte) (id >> 8), (byte) id, 0, 0 });
		}
		if (slave != id) {
			return null;
		}
		if (6 == function) {
			switch (register) {
			case 0x0100: startInitialize(); break;
			case 0x0101: force = value; break;
			case 0x0103: moveTo(value); break;
			case 0x0104: speed = value; break;
			case 0x0105: rotationTarget = (short) value; break;
			case 0x0107: rotateSpeed = value; break;
			case 0x0108: rotateForce = value; break;
			case 0x0500: // emergency stop (0) halts the fingers; open (1) or close (2): the gripper must be initialised again
				if (0 == value) {
					target = position;
					break;
				}
				initialized = 0;
				position = target = (1 == value) ? 1000 : 0;
				break;
			default: break; // the id confirmation, maximum current and others are only echoed
			}
			return request.clone();
		}
		int read;
		switch (register) {
		case 0x0101: read = force; break;
		case 0x0104: read = speed; break;
		case 0x0107: read = rotateSpeed; break;
		case 0x0108: read = rotateForce; break;
		case 0x0200: case 0x020A: read = initialized; break;
		case 0x0201: read = state.ordinal(); break; // 0 moving, 1 arrived, 2 gripped, 3 dropped
		case 0x0202: read = (int) Math.round(position); break;
		case 0x0208: read = ((int) Math.round(rotation)) & 0xFFFF; break;
		case 0x020B: read = rotation != rotationTarget ? 0 : 1; break;
		case 0x0302: read = id; break;
		case 0x0A00: read = modelCode; break;
		case 0x0A02: read = 0x0102; break;
		default: read = 0; break;
		}
		return withCrc(new byte[] { (byte) id, 3, 2, (byte) (read >> 8), (byte) read, 0, 0 });
	}

	/** Serves Modbus-RTU on a serial device, e.g. one end of a socat pty pair. */
	public void serveSerial(String path) throws IOException {
		final RandomAccessFile port = new RandomAccessFile(path, "rw");
		daemon("gripper-serial", new Runnable() {
			public void run() {
				byte[] buffer = new byte[256];
				int length = 0;
				try {
					while (true) {
						int n = port.read(buffer, length, buffer.length - length);
						if (n < 0) {
							return;
						}
						length += n;
						while (length >= 8) {
							// Frames are found by testing each 8-byte window's CRC and sliding one
							// byte on a mismatch. This stub ignores the silent interval between
							// characters that Modbus-RTU uses to mark where a frame starts.
							if (crc(buffer, 6) != ((buffer[6] & 0xFF) | ((buffer[7] & 0xFF) << 8))) {
								// out of step: drop a byte
								System.arraycopy(buffer, 1, buffer, 0, --length);
								continue;
							}
							byte[] reply = modbusRequest(Arrays.copyOf(buffer, 8));
							System.arraycopy(buffer, 8, buffer, 0, length -= 8);
							if (null != reply) {
								port.write(reply);
							}
						}
					}
				} catch (IOException e) {
					System.err.println("serial port " + e);
				}
			}
		});
	}

	/** Answers the discovery broadcast on UDP port 5000, naming address:tcpPort. */
	public void serveDiscovery(final String address, final int tcpPort) throws IOException {
		final DatagramSocket socket = new DatagramSocket(5000);
		daemon("gripper-discovery", new Runnable() {
			public void run() {
				byte[] buffer = new byte[256];
				try {
					while (true) {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						if ("gripper.exampleGET".equals(new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII))) {
							byte[] reply = Arrays.copyOf("gripper.example".getBytes(StandardCharsets.US_ASCII), 26);
							byte[] ip = InetAddress.getByName(address).getAddress();
							reply[15] = (byte) id;
							reply[16] = (byte) (modelCode >> 8);
							reply[17] = (byte) modelCode;
							reply[18] = 1;
							reply[19] = 6;
							System.arraycopy(ip, 0, reply, 20, 4);
							reply[24] = (byte) (tcpPort >> 8);
							reply[25] = (byte) tcpPort;
							socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
						}
					}
				} catch (IOException e) {
					System.err.println("discovery " + e);
				}
			}
		});
	}

	private static void daemon(String name, Runnable runnable) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Gripper [--id N] [--model HEX] [--dh3] [--object PERCENT] [--tcp PORT [--address IP] [--discovery]] [--serial PATH]
	 * Then type "drop" to drop a gripped object, "object PERCENT" or "object none" to place one, "quit" to end.
	 */
	public static void main(String[] args) throws Exception {
		List<String> list = Arrays.asList(args);
		String id = option(list, "--id", "1");
		String object = option(list, "--object", null);
		Gripper gripper = new Gripper(Integer.parseInt(id), Integer.parseInt(option(list, "--model", "0000"), 16), list.contains("--dh3"),
				null == object ? null : Double.valueOf(object));
		String address = option(list, "--address", "127.0.0.1");
		if (list.contains("--tcp")) {
			int port = gripper.serveTcp(address, Integer.parseInt(option(list, "--tcp", "0")));
			System.out.println("gripper " + id + ": TCP on " + address + ":" + port);
			if (list.contains("--discovery")) {
				gripper.serveDiscovery(address, port);
			}
		}
		if (list.contains("--serial")) {
			gripper.serveSerial(option(list, "--serial", null));
			System.out.println("gripper " + id + ": Modbus-RTU on " + option(list, "--serial", null));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; null != (line = in.readLine());) {
			String[] words = line.trim().split("\\s+");
			if ("quit".equals(words[0])) {
				System.exit(0);
			} else if ("drop".equals(words[0])) {
				gripper.drop();
			} else if ("object".equals(words[0]) && 2 == words.length) {
				gripper.placeObject("none".equals(words[1]) ? null : Double.valueOf(words[1]));
			}
		}
		// no more input: serve until stopped
		Thread.currentThread().join();
	}

	private static String option(List<String> list, String name, String otherwise) {
		int index = list.indexOf(name);
		return 0 <= index && index + 1 < list.size() ? list.get(index + 1) : otherwise;
	}
}
