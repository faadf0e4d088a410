// Stand-in for the maker's device SDK (simulated recorders): the device logic the app talks to.
package com.valbevan.mobilelogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Works against the table of {@link SimulatedRecorders}. Channels are 0-based; stream 0 = main
 * (640x360, 10 fps), 1 = sub (320x180, 10 fps). Frames are generated YUV420 images (a moving bar on a
 * channel-coloured picture); their "encoded" form is this format: "VSF1", frameType, channel,
 * width(2), height(2), index(4), bar(4), then the luma subsampled by 4 (key frame) or 8.
 * Audio is 8 kHz 16-bit mono PCM (a tone). Device errors: 0 ok, -2 cannot connect (unknown or
 * offline recorder), -3 wrong user/password, -5 no such channel (no video), -31 no multi-preview.
 * All callbacks arrive on background threads.
 */
public class Logic {
	private static final Logic s_instance = new Logic();
	private static final int FPS = 10;
	private static final int[] COL_U = { 84, 200, 60, 160, 110, 220, 40, 150 };
	private static final int[] COL_V = { 200, 84, 100, 40, 230, 160, 150, 60 };

	private volatile LogicListener m_listener;
	private volatile LogicSearchListener m_search;
	private volatile LogicRealPlayListener m_realPlay;
	private volatile LogicTalkListener m_talk;
	private volatile LogicPlayBackListener m_playBack;
	private volatile LogicMultiPreviewListener m_multi;
	private ExecutorService m_events;
	private final LOGIC_SERVER_STATE m_server = new LOGIC_SERVER_STATE();
	private final Map<Integer, LOGIC_DEVICE_LOGIN_PARAM> m_params = new HashMap<Integer, LOGIC_DEVICE_LOGIN_PARAM>();
	private final Map<Integer, LOGIC_DEVICE_STATE> m_states = new HashMap<Integer, LOGIC_DEVICE_STATE>();
	private final Map<String, Live> m_lives = new ConcurrentHashMap<String, Live>();
	private final Map<String, Back> m_backs = new ConcurrentHashMap<String, Back>();
	private final Map<Integer, Multi> m_multis = new ConcurrentHashMap<Integer, Multi>();

	private Logic() {
		m_server.error = 1;
		m_server.server = "";
	}

	public static Logic instance() {
		return s_instance;
	}

	// ---- listeners and events

	public void setListener(LogicListener l) { m_listener = l; }
	public void setSearchListener(LogicSearchListener l) { m_search = l; }
	public void setRealPlayListener(LogicRealPlayListener l) { m_realPlay = l; }
	public void setTalkListener(LogicTalkListener l) { m_talk = l; }
	public void setPlayBackListener(LogicPlayBackListener l) { m_playBack = l; }
	public void setMultiPreviewListener(LogicMultiPreviewListener l) { m_multi = l; }

	private synchronized void post(final Runnable r) {
		if (m_events == null) m_events = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "logic-events");
				t.setDaemon(true);
				return t;
			}
		});
		m_events.execute(new Runnable() {
			public void run() {
				try {
					r.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---- server and devices

	/** Connects to the NAT/P2P server named in the param (online when a server name is given). */
	public int init(LOGIC_INIT_PARAM param) {
		synchronized (m_server) {
			m_server.server = param.server == null ? "" : param.server;
		}
		refresh(true);
		return m_server.online ? 0 : -2;
	}

	public LOGIC_SERVER_STATE getServerState() {
		synchronized (m_server) {
			LOGIC_SERVER_STATE s = new LOGIC_SERVER_STATE();
			s.online = m_server.online;
			s.error = m_server.error;
			s.server = m_server.server;
			return s;
		}
	}

	/** Re-checks the server and every device; reports the states that changed (all when force). */
	public void refresh(boolean force) {
		boolean changed;
		synchronized (m_server) {
			boolean online = !m_server.server.isEmpty();
			int error = online ? 0 : -2;
			changed = force || online != m_server.online || error != m_server.error;
			m_server.online = online;
			m_server.error = error;
		}
		if (changed) {
			final LOGIC_SERVER_STATE s = getServerState();
			post(new Runnable() {
				public void run() {
					LogicListener l = m_listener;
					if (l != null) l.onServerStateChange(s);
				}
			});
		}
		Integer[] dids;
		synchronized (m_params) {
			dids = m_params.keySet().toArray(new Integer[0]);
		}
		for (Integer did : dids) recheck(did, force);
	}

	void recordersChanged() {
		refresh(false);
	}

	void putDevice(int did, LOGIC_DEVICE_LOGIN_PARAM param) {
		synchronized (m_params) {
			m_params.put(did, param);
		}
		post(new Runnable() {
			public void run() {
				recheck(did, true);
			}
		});
	}

	void removeDevice(int did) {
		synchronized (m_params) {
			m_params.remove(did);
			m_states.remove(did);
		}
		for (Live l : m_lives.values()) if (l.did == did) stopRealPlay(did, l.ch, l.stream);
		for (Back b : m_backs.values()) if (b.did == did) stopPlayBack(did, b.ch, b.stream);
		stopMultiPreview(did);
	}

	private void recheck(final int did, boolean force) {
		LOGIC_DEVICE_LOGIN_PARAM p;
		synchronized (m_params) {
			p = m_params.get(did);
		}
		if (p == null) return;
		final LOGIC_DEVICE_STATE s = checkDevice(p, 0);
		synchronized (m_params) {
			if (m_params.get(did) != p) return;
			LOGIC_DEVICE_STATE old = m_states.put(did, s);
			if (!force && old != null && old.online == s.online && old.error == s.error
					&& old.channels == s.channels && old.multiPreview == s.multiPreview) return;
		}
		post(new Runnable() {
			public void run() {
				LogicListener l = m_listener;
				if (l != null) l.onDeviceStateChange(did, copy(s));
			}
		});
	}

	private static LOGIC_DEVICE_STATE copy(LOGIC_DEVICE_STATE s) {
		LOGIC_DEVICE_STATE c = new LOGIC_DEVICE_STATE();
		c.online = s.online;
		c.error = s.error;
		c.channels = s.channels;
		c.multiPreview = s.multiPreview;
		return c;
	}

	/** Logs in to a recorder that need not be registered (protocol 0 = address+port+user, 1 = P2P uuid). */
	public LOGIC_DEVICE_STATE checkDevice(LOGIC_DEVICE_LOGIN_PARAM p, int timeoutMs) {
		LOGIC_DEVICE_STATE s = new LOGIC_DEVICE_STATE();
		SimulatedRecorders.Recorder r = SimulatedRecorders.find(p.protocol == 1, p.ip, p.port);
		if (r == null || !r.online) s.error = -2;
		else if (!r.pwd.equals(p.pwd) || (!r.p2p && !r.user.equals(p.user))) s.error = -3;
		else {
			s.online = true;
			s.channels = r.channels;
			s.multiPreview = r.multiPreview;
		}
		return s;
	}

	/** The last known state of a registered device (offline with error -2 when unknown). */
	public LOGIC_DEVICE_STATE getDeviceState(int did) {
		synchronized (m_params) {
			LOGIC_DEVICE_STATE s = m_states.get(did);
			if (s != null) return copy(s);
		}
		LOGIC_DEVICE_STATE s = new LOGIC_DEVICE_STATE();
		s.error = -2;
		return s;
	}

	/** The recorder behind a did when it is registered, reachable and logged in; else null. */
	private SimulatedRecorders.Recorder recorder(int did) {
		LOGIC_DEVICE_LOGIN_PARAM p;
		synchronized (m_params) {
			p = m_params.get(did);
		}
		if (p == null || checkDevice(p, 0).error != 0) return null;
		return SimulatedRecorders.find(p.protocol == 1, p.ip, p.port);
	}

	public int searchDevice() {
		post(new Runnable() {
			public void run() {
				for (SimulatedRecorders.Recorder r : SimulatedRecorders.all()) {
					LogicSearchListener l = m_search;
					if (l != null && !r.p2p && r.online) l.onSearchDevice(r.address, r.port);
				}
			}
		});
		return 0;
	}

	// ---- generated pictures and sound

	/**
	 * A YUV420 picture of cols x cols cells showing channels first.. (black past chCount), grid lines,
	 * a white border round cell sel and a bar that moves with n.
	 */
	static byte[][] picture(int w, int h, int cols, int first, int chCount, int sel, long n) {
		byte[] y = new byte[w * h], u = new byte[w * h / 4], v = new byte[w * h / 4];
		int cw = w / cols, chh = h / cols, bar = (int) (n * 6 % Math.max(1, cw - 8));
		for (int j = 0; j < h; j++) {
			int cy = Math.min(j / chh, cols - 1), yy = j - cy * chh;
			for (int i = 0; i < w; i++) {
				int cx = Math.min(i / cw, cols - 1), xx = i - cx * cw, cell = cy * cols + cx, val;
				if (cols > 1 && (xx == 0 || yy == 0)) val = 16;
				else if (cell == sel && (xx < 3 || yy < 3 || xx >= cw - 3 || yy >= chh - 3)) val = 235;
				else if (first + cell >= chCount) val = 16;
				else if (xx >= bar && xx < bar + 8) val = 235;
				else val = 40 + yy * 120 / chh;
				y[j * w + i] = (byte) val;
			}
		}
		for (int j = 0; j < h / 2; j++)
			for (int i = 0; i < w / 2; i++) {
				int cell = Math.min(2 * j / chh, cols - 1) * cols + Math.min(2 * i / cw, cols - 1), ch = first + cell;
				u[j * (w / 2) + i] = (byte) (ch < chCount ? COL_U[ch % 8] : 128);
				v[j * (w / 2) + i] = (byte) (ch < chCount ? COL_V[ch % 8] : 128);
			}
		return new byte[][] { y, u, v };
	}

	static LOGIC_VFRAME_INFO vframe(int w, int h, boolean key, int index, long startMs) {
		LOGIC_VFRAME_INFO f = new LOGIC_VFRAME_INFO();
		f.frameType = key ? 0 : 1;
		f.width = w;
		f.height = h;
		f.index = index;
		f.pts = (int) (System.currentTimeMillis() - startMs);
		f.time = (int) (System.currentTimeMillis() / 1000);
		f.fps = FPS;
		return f;
	}

	/** The encoded form of a picture (format in the class comment). */
	static byte[] encode(byte[] y, LOGIC_VFRAME_INFO f, int ch, long n) {
		int sub = f.frameType == 0 ? 4 : 8, sw = f.width / sub, sh = f.height / sub;
		byte[] d = new byte[18 + sw * sh];
		d[0] = 'V'; d[1] = 'S'; d[2] = 'F'; d[3] = '1';
		d[4] = (byte) f.frameType;
		d[5] = (byte) ch;
		d[6] = (byte) (f.width >> 8); d[7] = (byte) f.width;
		d[8] = (byte) (f.height >> 8); d[9] = (byte) f.height;
		for (int k = 0; k < 4; k++) {
			d[10 + k] = (byte) (f.index >> (24 - 8 * k));
			d[14 + k] = (byte) (n >> (24 - 8 * k));
		}
		for (int j = 0; j < sh; j++)
			for (int i = 0; i < sw; i++) d[18 + j * sw + i] = y[j * sub * f.width + i * sub];
		return d;
	}

	/** 8 kHz 16-bit little-endian PCM: a tone of 400 + 100*ch Hz starting at sample 'from'. */
	static byte[] tone(int ch, long from, int samples) {
		byte[] d = new byte[samples * 2];
		for (int k = 0; k < samples; k++) {
			int s = (int) (3000 * Math.sin(2 * Math.PI * (400 + 100 * ch) * (from + k) / 8000.0));
			d[2 * k] = (byte) s;
			d[2 * k + 1] = (byte) (s >> 8);
		}
		return d;
	}

	public byte[] yuv2rgb32(byte[] y, byte[] u, byte[] v, int w, int h) {
		return yuv2rgb(y, u, v, w, h, false);
	}

	public byte[] yuv2rgb565(byte[] y, byte[] u, byte[] v, int w, int h) {
		return yuv2rgb(y, u, v, w, h, true);
	}

	/** BT.601 YUV420 planes to RGBA bytes (ARGB_8888 memory order) or little-endian RGB565. */
	private static byte[] yuv2rgb(byte[] y, byte[] u, byte[] v, int w, int h, boolean rgb565) {
		int cw = (w + 1) / 2;
		if (y == null || u == null || v == null || w <= 0 || h <= 0 || y.length < w * h
				|| u.length < cw * ((h + 1) / 2) || v.length < cw * ((h + 1) / 2)) return null;
		byte[] out = new byte[w * h * (rgb565 ? 2 : 4)];
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++) {
				int c = (j / 2) * cw + i / 2;
				int yy = (y[j * w + i] & 0xff) - 16, uu = (u[c] & 0xff) - 128, vv = (v[c] & 0xff) - 128;
				int r = clamp((298 * yy + 409 * vv + 128) >> 8);
				int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
				int b = clamp((298 * yy + 516 * uu + 128) >> 8);
				int o = j * w + i;
				if (rgb565) {
					int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
					out[2 * o] = (byte) p;
					out[2 * o + 1] = (byte) (p >> 8);
				} else {
					out[4 * o] = (byte) r;
					out[4 * o + 1] = (byte) g;
					out[4 * o + 2] = (byte) b;
					out[4 * o + 3] = (byte) 255;
				}
			}
		return out;
	}

	private static int clamp(int x) {
		return x < 0 ? 0 : (x > 255 ? 255 : x);
	}

	// ---- real play

	private class Live extends Thread {
		final int did, ch, stream;
		final boolean decode;
		final LOGIC_REALPLAY_STATE state = new LOGIC_REALPLAY_STATE();
		volatile boolean running = true, forceI;
		volatile int flux;

		Live(int did, int ch, int stream, boolean decode) {
			super("realplay-" + did + "-" + ch + "-" + stream);
			setDaemon(true);
			this.did = did;
			this.ch = ch;
			this.stream = stream;
			this.decode = decode;
			state.start = true;
		}

		LOGIC_REALPLAY_STATE state() {
			synchronized (state) {
				LOGIC_REALPLAY_STATE s = new LOGIC_REALPLAY_STATE();
				s.error = state.error;
				s.ok = state.ok;
				s.start = state.start;
				return s;
			}
		}

		void report(int error, boolean ok) {
			synchronized (state) {
				state.error = error;
				state.ok = ok;
			}
			LogicRealPlayListener l = m_realPlay;
			if (l != null && running) l.onRealPlayStateChange(did, ch, stream, state());
		}

		public void run() {
			try {
				report(0, false);
				sleep(100);
				SimulatedRecorders.Recorder r = recorder(did);
				if (r == null) report(-2, false);
				else if (ch < 0 || ch >= r.channels) report(-5, false);
				else play(r);
			} catch (InterruptedException e) {
				// stopped
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void play(SimulatedRecorders.Recorder r) throws InterruptedException {
			report(0, true);
			int w = stream == 0 ? 640 : 320, h = stream == 0 ? 360 : 180;
			long start = System.currentTimeMillis(), second = start;
			int bytes = 0;
			for (int n = 0; running; n++) {
				if (recorder(did) == null) {
					report(-2, false);
					return;
				}
				boolean key = n % FPS == 0 || forceI;
				forceI = false;
				byte[][] yuv = picture(w, h, 1, ch, r.channels, -1, n);
				LOGIC_VFRAME_INFO f = vframe(w, h, key, n, start);
				byte[] data = encode(yuv[0], f, ch, n);
				byte[] pcm = r.audio ? tone(ch, (long) n * 8000 / FPS, 8000 / FPS) : null;
				LogicRealPlayListener l = m_realPlay;
				if (l != null && running) {
					l.onRealPlayVideo(did, ch, stream, f, data);
					if (decode) l.onRealPlayDecoderYUV(did, ch, stream, f, yuv[0], yuv[1], yuv[2]);
					if (pcm != null) l.onRealPlayAudio(did, ch, stream, new LOGIC_AFRAME_INFO(), pcm);
				}
				bytes += data.length + (pcm == null ? 0 : pcm.length);
				long now = System.currentTimeMillis();
				if (now - second >= 1000) {
					flux = (int) (bytes * 1000L / (now - second));
					bytes = 0;
					second = now;
				}
				long next = start + (n + 1) * 1000L / FPS;
				if (next > now) Thread.sleep(next - now);
			}
		}
	}

	private static String key(int did, int ch, int stream) {
		return did + "/" + ch + "/" + stream;
	}

	public int startRealPlay(int did, int ch, int streamType, boolean decode) {
		String k = key(did, ch, streamType);
		synchronized (m_lives) {
			Live old = m_lives.get(k);
			if (old != null && old.isAlive()) return 0;
			Live l = new Live(did, ch, streamType, decode);
			m_lives.put(k, l);
			l.start();
		}
		return 0;
	}

	public int stopRealPlay(int did, int ch, int streamType) {
		Live l = m_lives.remove(key(did, ch, streamType));
		if (l == null) return -1;
		l.running = false;
		l.interrupt();
		return 0;
	}

	public LOGIC_REALPLAY_STATE getRealPlayState(int did, int ch, int streamType) {
		Live l = m_lives.get(key(did, ch, streamType));
		return l == null ? new LOGIC_REALPLAY_STATE() : l.state();
	}

	/** Bytes per second sent by the stream during the last second. */
	public int getRealPlayFlux(int did, int ch, int streamType) {
		Live l = m_lives.get(key(did, ch, streamType));
		return l == null ? 0 : l.flux;
	}

	public int forceIframe(int did, int ch, int streamType) {
		Live l = m_lives.get(key(did, ch, streamType));
		if (l == null) return -1;
		l.forceI = true;
		return 0;
	}

	// ---- PTZ (kept in the recorder's per-channel state)

	private SimulatedRecorders.Ptz ptz(int did, int ch, String last) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null || ch < 0 || ch >= r.channels) return null;
		SimulatedRecorders.Ptz p = r.ptz(ch);
		p.last = last;
		return p;
	}

	/** cmd 0 up, 1 down, 2 left, 3 right, 4/5 zoom in/out, 7/8 focus +/-, 9/10 iris +/-, 32..35 up-left, up-right, down-left, down-right. */
	public int ptzControl(int did, int ch, int cmd, int speed) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "control " + cmd + " " + speed);
		if (p == null) return -1;
		synchronized (p) {
			switch (cmd) {
			case 0: p.tilt += speed; break;
			case 1: p.tilt -= speed; break;
			case 2: p.pan -= speed; break;
			case 3: p.pan += speed; break;
			case 4: p.zoom += speed; break;
			case 5: p.zoom -= speed; break;
			case 7: p.focus += speed; p.autoFocus = false; break;
			case 8: p.focus -= speed; p.autoFocus = false; break;
			case 9: p.iris += speed; break;
			case 10: p.iris -= speed; break;
			case 32: p.tilt += speed; p.pan -= speed; break;
			case 33: p.tilt += speed; p.pan += speed; break;
			case 34: p.tilt -= speed; p.pan -= speed; break;
			case 35: p.tilt -= speed; p.pan += speed; break;
			default: return -1;
			}
		}
		return 0;
	}

	/** cmd 2 = autofocus. */
	public int ptzCtrlCamera(int did, int ch, int cmd) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "camera " + cmd);
		if (p == null || cmd != 2) return -1;
		p.autoFocus = true;
		return 0;
	}

	public int ptzSetPreset(int did, int ch, int n) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "setPreset " + n);
		if (p == null) return -1;
		synchronized (p) {
			p.presets.put(n, new int[] { p.pan, p.tilt, p.zoom });
		}
		return 0;
	}

	public int ptzCallPreset(int did, int ch, int n) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "callPreset " + n);
		if (p == null) return -1;
		synchronized (p) {
			int[] pos = p.presets.get(n);
			if (pos == null) return -1;
			p.pan = pos[0];
			p.tilt = pos[1];
			p.zoom = pos[2];
		}
		return 0;
	}

	public int ptzCtrlCreise(int did, int ch, int n, boolean start) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "cruise " + n + " " + start);
		if (p == null) return -1;
		synchronized (p) {
			if (start) p.cruises.add(n);
			else p.cruises.remove(n);
		}
		return 0;
	}

	public int ptzCtrlPattern(int did, int ch, int n, boolean start) {
		SimulatedRecorders.Ptz p = ptz(did, ch, "pattern " + n + " " + start);
		if (p == null) return -1;
		synchronized (p) {
			if (start) p.patterns.add(n);
			else p.patterns.remove(n);
		}
		return 0;
	}

	// ---- talk

	public int startTalk(final int did) {
		post(new Runnable() {
			public void run() {
				SimulatedRecorders.Recorder r = recorder(did);
				if (r != null) r.talking = true;
				LogicTalkListener l = m_talk;
				if (l != null) l.onTalkResult(did, r != null ? 0 : -2);
			}
		});
		return 0;
	}

	/** The recorder counts the bytes and echoes them back through onTalkAudio. */
	public int sendTalkData(final int did, byte[] data) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null || !r.talking || data == null) return -1;
		r.talkBytes += data.length;
		final byte[] echo = data.clone();
		post(new Runnable() {
			public void run() {
				LogicTalkListener l = m_talk;
				if (l != null) l.onTalkAudio(did, new LOGIC_AFRAME_INFO(), echo);
			}
		});
		return 0;
	}

	public int stopTalk(int did) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null) return -1;
		r.talking = false;
		return 0;
	}

	// ---- recordings and playback

	static long millis(LOGIC_TIME t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}

	static LOGIC_TIME time(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		LOGIC_TIME t = new LOGIC_TIME();
		t.year = c.get(Calendar.YEAR);
		t.month = c.get(Calendar.MONTH) + 1;
		t.day = c.get(Calendar.DAY_OF_MONTH);
		t.hour = c.get(Calendar.HOUR_OF_DAY);
		t.minute = c.get(Calendar.MINUTE);
		t.second = c.get(Calendar.SECOND);
		return t;
	}

	/**
	 * Each channel records recordsPerDay times a day: recording i starts at i * (24h / count) and
	 * lasts half of that slot, at most an hour. The result is clipped to [from, to].
	 */
	static ArrayList<LOGIC_RECORD_INFO> records(SimulatedRecorders.Recorder r, long from, long to) {
		ArrayList<LOGIC_RECORD_INFO> list = new ArrayList<LOGIC_RECORD_INFO>();
		if (r.recordsPerDay <= 0) return list;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(from);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long slot = 86400000L / r.recordsPerDay, len = Math.min(3600000L, slot / 2) / 1000 * 1000;
		for (long day = c.getTimeInMillis(); day <= to; c.add(Calendar.DATE, 1), day = c.getTimeInMillis())
			for (int i = 0; i < r.recordsPerDay; i++) {
				long s = Math.max(from, day + i * slot / 1000 * 1000), e = Math.min(to, day + i * slot / 1000 * 1000 + len);
				if (e - s < 1000) continue;
				LOGIC_RECORD_INFO info = new LOGIC_RECORD_INFO();
				info.start = time(s);
				info.end = time(e);
				list.add(info);
			}
		return list;
	}

	/** Answers with the recordings in [start, end], then with an empty list that marks the end. */
	public int queryRecord(final int did, final int ch, final int streamType, LOGIC_TIME start, LOGIC_TIME end) {
		final long from = millis(start), to = millis(end);
		post(new Runnable() {
			public void run() {
				SimulatedRecorders.Recorder r = recorder(did);
				ArrayList<LOGIC_RECORD_INFO> list = r == null || ch < 0 || ch >= r.channels
						? new ArrayList<LOGIC_RECORD_INFO>() : records(r, from, to);
				LogicPlayBackListener l = m_playBack;
				if (l != null && !list.isEmpty()) l.onQueryRecord(did, ch, streamType, list);
				l = m_playBack;
				if (l != null) l.onQueryRecord(did, ch, streamType, new ArrayList<LOGIC_RECORD_INFO>());
			}
		});
		return 0;
	}

	private class Back extends Thread {
		final int did, ch, stream;
		final boolean decode;
		final long[][] recs;
		final long end;
		volatile boolean running = true, paused, noPace;
		volatile double rate = 1;
		volatile long pos, seek = -1;

		Back(int did, int ch, int stream, boolean decode, long[][] recs, long start, long end) {
			super("playback-" + did + "-" + ch + "-" + stream);
			setDaemon(true);
			this.did = did;
			this.ch = ch;
			this.stream = stream;
			this.decode = decode;
			this.recs = recs;
			this.pos = start;
			this.end = end;
		}

		/** The position moved into the next recording, or -1 past the last one. */
		long snap(long p) {
			for (long[] r : recs)
				if (p < r[1]) return Math.max(p, r[0]);
			return -1;
		}

		public void run() {
			try {
				int w = 640, h = 360, frameMs = 1000 / FPS;
				long started = System.currentTimeMillis();
				boolean key = true;
				for (int n = 0; running; n++) {
					if (seek >= 0) {
						pos = seek;
						seek = -1;
						key = true;
					}
					if (paused) {
						Thread.sleep(50);
						continue;
					}
					long p = snap(pos);
					LogicPlayBackListener l = m_playBack;
					SimulatedRecorders.Recorder r = recorder(did);
					if (p < 0 || p > end || r == null) {
						LOGIC_VFRAME_INFO f = vframe(w, h, false, n, started);
						if (l != null && running) l.onPlayBackVideo(did, ch, stream, time(Math.min(pos, end)), f, new byte[0]);
						break;
					}
					if (p != pos) key = true;
					long frame = p / frameMs;
					LOGIC_TIME t = time(p);
					byte[][] yuv = picture(w, h, 1, ch, r.channels, -1, frame);
					LOGIC_VFRAME_INFO f = vframe(w, h, key || frame % FPS == 0, n, started);
					key = false;
					if (l != null && running) {
						if (decode) l.onPlayBackDecoderYUV(did, ch, stream, t, f, yuv[0], yuv[1], yuv[2]);
						l.onPlayBackVideo(did, ch, stream, t, f, encode(yuv[0], f, ch, frame));
						if (r.audio && rate == 1 && !noPace)
							l.onPlayBackAudio(did, ch, stream, t, new LOGIC_AFRAME_INFO(), tone(ch, p * 8, 8000 / FPS));
					}
					pos = p + frameMs;
					if (!noPace) Thread.sleep((long) (frameMs / rate));
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** Plays the given recordings from start (stream 1 decoded; stream 0 = raw "cut" frames, then an empty frame). */
	public int startPlayBack(int did, int ch, int streamType, LOGIC_TIME start, LOGIC_TIME end,
			ArrayList<LOGIC_RECORD_INFO> records, boolean decode) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null) return -2;
		if (ch < 0 || ch >= r.channels) return -5;
		if (records == null || records.isEmpty()) return -1;
		long[][] recs = new long[records.size()][];
		for (int i = 0; i < recs.length; i++)
			recs[i] = new long[] { millis(records.get(i).start), millis(records.get(i).end) };
		Arrays.sort(recs, new java.util.Comparator<long[]>() {
			public int compare(long[] a, long[] b) {
				return Long.compare(a[0], b[0]);
			}
		});
		stopPlayBack(did, ch, streamType);
		Back b = new Back(did, ch, streamType, decode, recs, millis(start), millis(end));
		m_backs.put(key(did, ch, streamType), b);
		b.start();
		return 0;
	}

	public int stopPlayBack(int did, int ch, int streamType) {
		Back b = m_backs.remove(key(did, ch, streamType));
		if (b == null) return -1;
		b.running = false;
		b.interrupt();
		return 0;
	}

	public int seekPlayBack(int did, int ch, int streamType, LOGIC_TIME t) {
		Back b = m_backs.get(key(did, ch, streamType));
		if (b == null) return -1;
		b.seek = millis(t);
		return 0;
	}

	/** cmd 0 play at normal speed, 1 pause, 2 slow (1/2), 3 fast (x2), 4 no pacing (as fast as possible). */
	public int controlPlayBack(int did, int ch, int streamType, int cmd) {
		Back b = m_backs.get(key(did, ch, streamType));
		if (b == null) return -1;
		switch (cmd) {
		case 0: b.paused = false; b.rate = 1; break;
		case 1: b.paused = true; break;
		case 2: b.paused = false; b.rate = 0.5; break;
		case 3: b.paused = false; b.rate = 2; break;
		case 4: b.noPace = true; break;
		default: return -1;
		}
		return 0;
	}

	// ---- multi-preview (the recorder's own screen) and its remote keyboard

	private class Multi extends Thread {
		final int did;
		final boolean decode;
		volatile boolean running = true;

		Multi(int did, boolean decode) {
			super("multipreview-" + did);
			setDaemon(true);
			this.did = did;
			this.decode = decode;
		}

		public void run() {
			long start = System.currentTimeMillis();
			try {
				for (int n = 0; running; n++) {
					SimulatedRecorders.Recorder r = recorder(did);
					if (r == null) break;
					int split = r.split, cols = (int) Math.sqrt(split);
					byte[][] yuv = picture(640, 360, cols, r.page * split, r.channels, r.selected - r.page * split, n);
					LOGIC_VFRAME_INFO f = vframe(640, 360, n % FPS == 0, n, start);
					LogicMultiPreviewListener l = m_multi;
					if (l != null && running) {
						l.onMultiPreviewVideo(did, f, encode(yuv[0], f, 0, n));
						if (decode) l.onMultiPreviewDecoderYUV(did, f, yuv[0], yuv[1], yuv[2]);
					}
					long next = start + (n + 1) * 1000L / FPS, now = System.currentTimeMillis();
					if (next > now) Thread.sleep(next - now);
				}
			} catch (InterruptedException e) {
				// stopped
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/** -2 when the device cannot be reached, -31 when it has no multi-preview. */
	public int startMultiPreview(int did, boolean decode) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null) return -2;
		if (!r.multiPreview) return -31;
		synchronized (m_multis) {
			Multi old = m_multis.get(did);
			if (old != null && old.isAlive()) return 0;
			Multi m = new Multi(did, decode);
			m_multis.put(did, m);
			m.start();
		}
		return 0;
	}

	public int stopMultiPreview(int did) {
		Multi m = m_multis.remove(did);
		if (m == null) return -1;
		m.running = false;
		m.interrupt();
		return 0;
	}

	/** split 1, 4, 9 or 16 views. */
	public int switchMultiPreview(int did, int split) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null || !r.multiPreview || (split != 1 && split != 4 && split != 9 && split != 16)) return -1;
		synchronized (r) {
			r.split = split;
			r.page = r.selected / split;
		}
		return 0;
	}

	/**
	 * Keys as the app numbers them: 1 enter (full view of the selection), 2 esc / 42 back (previous
	 * split), 3/4 up/down (a row), 5/6 left/right, 7..16 digits 0..9 (select channel tens+digit),
	 * 40 "10+" (adds ten to the next digit), 38/39 page up/down, 30 Fn1 (next split 1/4/9/16).
	 */
	public int keyboardControl(int did, int key) {
		SimulatedRecorders.Recorder r = recorder(did);
		if (r == null || !r.multiPreview) return -1;
		synchronized (r) {
			int n = Math.max(1, r.channels), sel = r.selected, cols = (int) Math.sqrt(r.split);
			r.lastKey = key;
			if (key >= 7 && key <= 16) {
				int ch = r.digitBase + key - 7;
				r.digitBase = 0;
				if (ch >= 1 && ch <= n) sel = ch - 1;
			} else if (key == 40) r.digitBase += 10;
			else if (key == 3) sel -= cols;
			else if (key == 4) sel += cols;
			else if (key == 5) sel--;
			else if (key == 6) sel++;
			else if (key == 38) sel -= r.split;
			else if (key == 39) sel += r.split;
			else if (key == 1 && r.split != 1) {
				r.prevSplit = r.split;
				r.split = 1;
			} else if ((key == 2 || key == 42) && r.split == 1) r.split = r.prevSplit;
			else if (key == 30) r.split = r.split == 1 ? 4 : r.split == 4 ? 9 : r.split == 9 ? 16 : 1;
			r.selected = ((sel % n) + n) % n;
			r.page = r.selected / r.split;
		}
		return 0;
	}
}
