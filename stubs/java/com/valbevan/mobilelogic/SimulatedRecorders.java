// Stand-in for the maker's device SDK (simulated recorders): the table of recorders that Logic works against.
package com.valbevan.mobilelogic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The simulated recorders. The table comes from the system property {@code vss.devices}: either the
 * name of a file or the table itself. Entries are separated by new lines or ';', '#' starts a comment,
 * and each entry has the comma-separated fields
 * {@code kind,address,port,user,password,channels,online,multiPreview,recordsPerDay[,audio]}:
 * kind {@code ip} = reached by address or domain (protocol 0, found by the LAN search) or {@code p2p}
 * = reached by P2P uuid (protocol 1; port and user are ignored); online, multiPreview and audio are
 * 1/0 (audio defaults to 1); recordsPerDay is the number of recordings each channel has on every day.
 * Without the property the table is {@link #DEFAULT_TABLE}. Tests change it with put/setOnline/reset.
 */
public final class SimulatedRecorders {
	public static final String DEFAULT_TABLE = "ip,dvr1.example,8000,admin,123456,4,1,1,3;"
			+ "p2p,VSSP2P0000000002,0,,123456,1,0,0,0";

	/** One simulated recorder and what has been done to it. */
	public static class Recorder {
		public boolean p2p;
		public String address;
		public int port;
		public String user;
		public String pwd;
		public int channels;
		public volatile boolean online;
		public boolean multiPreview;
		public int recordsPerDay;
		public boolean audio;
		/** bytes received through sendTalkData, and whether an intercom is open */
		public volatile long talkBytes;
		public volatile boolean talking;
		/** multi-preview (zero channel) screen: split 1/4/9/16, selected channel (0-based), page, last key */
		public volatile int split = 4, prevSplit = 4, selected, page, lastKey = -1, digitBase;
		private final Map<Integer, Ptz> ptz = new HashMap<Integer, Ptz>();

		public synchronized Ptz ptz(int channel) {
			Ptz p = ptz.get(channel);
			if (p == null) ptz.put(channel, p = new Ptz());
			return p;
		}
	}

	/** PTZ state of one channel. */
	public static class Ptz {
		public int pan, tilt, zoom, focus, iris;
		public boolean autoFocus;
		/** e.g. "control 3 5", "camera 2", "callPreset 4", "setPreset 4", "cruise 1 true", "pattern 2 false" */
		public String last = "";
		public final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
		public final Set<Integer> cruises = new HashSet<Integer>();
		public final Set<Integer> patterns = new HashSet<Integer>();
	}

	private static final List<Recorder> table = new ArrayList<Recorder>();

	static {
		reset();
	}

	private SimulatedRecorders() {
	}

	/** Reloads the table from the vss.devices setting (or the default table). */
	public static void reset() {
		String spec = System.getProperty("vss.devices");
		if (spec == null || spec.trim().isEmpty()) spec = DEFAULT_TABLE;
		else if (new File(spec).isFile()) {
			try {
				spec = new String(Files.readAllBytes(new File(spec).toPath()), StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IllegalArgumentException("vss.devices: " + e);
			}
		}
		List<Recorder> list = new ArrayList<Recorder>();
		for (String line : spec.split("[;\\n]")) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#")) list.add(parse(line));
		}
		synchronized (table) {
			table.clear();
			table.addAll(list);
		}
		Logic.instance().recordersChanged();
	}

	/** Adds or replaces (same kind and address) a recorder given as one table entry. */
	public static Recorder put(String entry) {
		Recorder r = parse(entry);
		synchronized (table) {
			Recorder old = find(r.p2p, r.address, -1);
			if (old != null) table.remove(old);
			table.add(r);
		}
		Logic.instance().recordersChanged();
		return r;
	}

	private static Recorder parse(String entry) {
		String[] f = entry.split(",", -1);
		if (f.length < 9) throw new IllegalArgumentException("recorder entry needs 9 fields: " + entry);
		Recorder r = new Recorder();
		r.p2p = f[0].trim().equalsIgnoreCase("p2p");
		r.address = f[1].trim();
		r.port = Integer.parseInt(f[2].trim());
		r.user = f[3].trim();
		r.pwd = f[4].trim();
		r.channels = Integer.parseInt(f[5].trim());
		r.online = f[6].trim().equals("1");
		r.multiPreview = f[7].trim().equals("1");
		r.recordsPerDay = Integer.parseInt(f[8].trim());
		r.audio = f.length < 10 || f[9].trim().equals("1");
		return r;
	}

	public static Recorder get(String address) {
		synchronized (table) {
			for (Recorder r : table) if (r.address.equalsIgnoreCase(address)) return r;
		}
		return null;
	}

	/** Switches a recorder on or off; registered devices that use it report the change. */
	public static void setOnline(String address, boolean online) {
		Recorder r = get(address);
		if (r == null) throw new IllegalArgumentException("no recorder " + address);
		r.online = online;
		Logic.instance().recordersChanged();
	}

	static List<Recorder> all() {
		synchronized (table) {
			return new ArrayList<Recorder>(table);
		}
	}

	/** port < 0 matches any port; P2P recorders ignore the port. */
	static Recorder find(boolean p2p, String address, int port) {
		if (address == null) return null;
		synchronized (table) {
			for (Recorder r : table)
				if (r.p2p == p2p && r.address.equalsIgnoreCase(address.trim()) && (p2p || port < 0 || r.port == port)) return r;
		}
		return null;
	}
}
