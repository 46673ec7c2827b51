/*
 * STAND-IN FOR A DEVICE: a step-counting BLE bracelet, which these machines lack. It holds the
 * steps of each half hour (or of another interval, countEvery) and the sleep records of each day,
 * is found by a scan while switched on
 * (under the name the app lists, "Quintic BLE", as a test gives it), and answers the SDK's
 * commands with the frames that the band profile (com.zenbeza...BraceletNewDevice) parses:
 *   5A 01 parameters    -> 5B 01 00 id(8) protocol(2) firmware(2) type(5)
 *   5A 0B 00 01 bind    -> 5B 0B 00 01 00 1E, then waits for the wearer's tap (tap())
 *   5A 0B 00 02 confirm -> 5B 0B 00 02 (the bind is done)
 *   5A 03 steps         -> per day: 5B 03 01 LL(2) nn(4) 03 YY MM DD 1E 30, the 96 bytes of the 48
 *                          half hours (every 15 minutes: 0F 60, 192 bytes) in packets 5B 05 sn + 17
 *                          bytes, then 5B 03 FE (5B 03 FF after the
 *                          last day); a header with LL 0 when it holds no steps
 *   5A 07 sleep         -> the same per day with 07, records start(2) minutes state, header
 *                          5B 07 01 LL(2) nn(4) 07 YY MM DD NN
 * The SDK stand-in's service (VLBleServiceManager) connects to it in place of a GATT connection.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bracelet {

	/** The phone's side of a connection. */
	public interface Link {
		void onNotify(byte[] frame);

		void onTapped();

		void onLost();
	}

	private static final List<Bracelet> SWITCHED_ON = new CopyOnWriteArrayList<Bracelet>();
	private int minutes = 30;

	private final String name;
	private final String address;
	private final TreeMap<String, int[]> steps = new TreeMap<String, int[]>();
	private final TreeMap<String, List<int[]>> sleep = new TreeMap<String, List<int[]>>();
	private volatile Link link;
	private boolean bindAsked;
	private boolean bound;

	public Bracelet(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/** Bands a scan finds now. */
	public static List<Bracelet> inRange() {
		return new ArrayList<Bracelet>(SWITCHED_ON);
	}

	public static Bracelet inRange(String address) {
		for (Bracelet band : SWITCHED_ON) {
			if (band.address.equalsIgnoreCase(address)) {
				return band;
			}
		}
		return null;
	}

	public void switchOn() {
		if (!SWITCHED_ON.contains(this)) {
			SWITCHED_ON.add(this);
		}
	}

	/** Out of reach: a connected phone loses it. */
	public void switchOff() {
		SWITCHED_ON.remove(this);
		Link was = link;
		link = null;
		if (was != null) {
			was.onLost();
		}
	}

	/** Counts steps in intervals of this many minutes from now on, instead of half hours. */
	public synchronized void countEvery(int minutes) {
		this.minutes = minutes;
	}

	/** Counts steps taken at that time, into its interval. */
	public synchronized void walk(Calendar at, int count) {
		String day = day(at);
		int[] slots = steps.get(day);
		if (slots == null) {
			slots = new int[24 * 60 / minutes];
			steps.put(day, slots);
		}
		int slot = (at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE)) / minutes;
		slots[slot] = Math.min(0xffff, slots[slot] + count);
	}

	/** Records sleep from that time, in records of at most 255 minutes. */
	public synchronized void sleep(Calendar start, int minutes, int state) {
		List<int[]> records = sleep.get(day(start));
		if (records == null) {
			records = new ArrayList<int[]>();
			sleep.put(day(start), records);
		}
		int from = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE);
		while (minutes > 0) {
			int part = Math.min(255, minutes);
			records.add(new int[] { from, part, state });
			from += part;
			minutes -= part;
		}
	}

	/** The wearer taps the band: accepts a pending bind request. */
	public void tap() {
		Link to = link;
		boolean asked;
		synchronized (this) {
			asked = bindAsked;
		}
		if (asked && to != null) {
			to.onTapped();
		}
	}

	public synchronized boolean isBound() {
		return bound;
	}

	public void connect(Link phone) {
		link = phone;
	}

	public void disconnect() {
		link = null;
	}

	/** A command written by the phone; the answer goes back as notifications. */
	public synchronized void receive(byte[] cmd) {
		if (cmd.length < 2 || cmd[0] != 0x5A) {
			return;
		}
		switch (cmd[1]) {
		case 0x01:
			send(bytes(0x5B, 0x01, 0x00, 0x51, 0x42, 0, 0, address.hashCode() >> 24, address.hashCode() >> 16,
					address.hashCode() >> 8, address.hashCode(), 0x00, 0x01, 0x01, 0x02, 'Q', 'B', 'A', 'N', 'D'));
			break;
		case 0x0B:
			if (cmd.length > 3 && cmd[3] == 0x01) {
				bindAsked = true;
				send(bytes(0x5B, 0x0B, 0x00, 0x01, 0x00, 0x1E));
			} else if (cmd.length > 3 && cmd[3] == 0x02 && bindAsked) {
				bindAsked = false;
				bound = true;
				send(bytes(0x5B, 0x0B, 0x00, 0x02));
			}
			break;
		case 0x03:
			Map<String, byte[]> sport = new TreeMap<String, byte[]>();
			for (Map.Entry<String, int[]> day : steps.entrySet()) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				for (int count : day.getValue()) {
					data.write(count >> 8);
					data.write(count);
				}
				sport.put(day.getKey(), data.toByteArray());
			}
			sendDays(0x03, sport, 24 * 60 / minutes);
			break;
		case 0x07:
			Map<String, byte[]> nights = new TreeMap<String, byte[]>();
			for (Map.Entry<String, List<int[]>> day : sleep.entrySet()) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				for (int[] record : day.getValue()) {
					data.write(record[0] >> 8);
					data.write(record[0]);
					data.write(record[1]);
					data.write(record[2]);
				}
				nights.put(day.getKey(), data.toByteArray());
			}
			sendDays(0x07, nights, -1);
			break;
		default:
			break;
		}
	}

	/** Each day: header, data packets of 17 bytes (the last one not padded), FE; FF after the last day. */
	private void sendDays(int kind, Map<String, byte[]> days, int records) {
		if (days.isEmpty()) {
			send(kind == 0x03 ? bytes(0x5B, kind, 0x01, 0, 0, 0, 0, 0, 0, kind, 0, 0, 0, minutes, 0)
					: bytes(0x5B, kind, 0x01, 0, 0, 0, 0, 0, 0, kind, 0, 0, 0, 0));
			return;
		}
		int left = days.size();
		for (Map.Entry<String, byte[]> day : days.entrySet()) {
			byte[] data = day.getValue();
			int packets = (data.length + 16) / 17;
			int year = Integer.parseInt(day.getKey().substring(0, 4)) - 2000;
			int month = Integer.parseInt(day.getKey().substring(4, 6));
			int date = Integer.parseInt(day.getKey().substring(6, 8));
			if (kind == 0x03) {
				send(bytes(0x5B, kind, 0x01, data.length >> 8, data.length, 0, packets, 0, 0, kind, year, month, date, minutes, records));
			} else {
				send(bytes(0x5B, kind, 0x01, data.length >> 8, data.length, 0, packets, 0, 0, kind, year, month, date, data.length / 4));
			}
			for (int p = 0; p < packets; p++) {
				int from = p * 17;
				int to = Math.min(data.length, from + 17);
				byte[] packet = new byte[3 + to - from];
				packet[0] = 0x5B;
				packet[1] = 0x05;
				packet[2] = (byte) (p + 2);
				System.arraycopy(data, from, packet, 3, to - from);
				send(packet);
			}
			send(bytes(0x5B, kind, --left == 0 ? 0xFF : 0xFE));
		}
	}

	private void send(byte[] frame) {
		Link to = link;
		if (to != null) {
			to.onNotify(frame);
		}
	}

	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	private static String day(Calendar at) {
		return String.format(Locale.ENGLISH, "%04d%02d%02d", at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1,
				at.get(Calendar.DAY_OF_MONTH));
	}
}
