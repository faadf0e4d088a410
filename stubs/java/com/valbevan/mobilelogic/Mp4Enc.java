// Stand-in for the maker's device SDK (simulated recorders): its MP4 muxer for local recordings.
package com.valbevan.mobilelogic;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the frames it is given as the samples of one video track of a minimal ISO-BMFF file:
 * ftyp, mdat (the frames, in order) and moov (mvhd, trak/tkhd/mdia/mdhd/hdlr/minf/vmhd/dinf/stbl
 * with stsd avc1/hvc1, stts, stsc, stsz, stco). All methods return 0 on success and -1 otherwise.
 */
public class Mp4Enc {
	private static final Map<Long, Writer> writers = new HashMap<Long, Writer>();
	private static long nextHandle = 1;

	private static class Writer {
		RandomAccessFile file;
		long mdatStart;
		int codec, fps = 25, width, height;
		final List<Integer> sizes = new ArrayList<Integer>();
	}

	public static synchronized long getInstance() {
		long h = nextHandle++;
		writers.put(h, new Writer());
		return h;
	}

	public static synchronized int setCodecType(long h, int type) {
		Writer w = writers.get(h);
		if (w == null) return -1;
		w.codec = type;
		return 0;
	}

	public static synchronized int setVideoFrameRate(long h, int fps) {
		Writer w = writers.get(h);
		if (w == null || fps <= 0) return -1;
		w.fps = fps;
		return 0;
	}

	public static synchronized int setVideoSize(long h, int width, int height) {
		Writer w = writers.get(h);
		if (w == null) return -1;
		w.width = width;
		w.height = height;
		return 0;
	}

	public static synchronized int startWrite(long h, String path) {
		Writer w = writers.get(h);
		if (w == null) return -1;
		stop(h);
		try {
			RandomAccessFile f = new RandomAccessFile(path, "rw");
			f.setLength(0);
			f.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' });
			w.mdatStart = f.getFilePointer();
			f.write(new byte[] { 0, 0, 0, 8, 'm', 'd', 'a', 't' });
			w.file = f;
			w.sizes.clear();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int insertVideoBuffer(long h, byte[] data, int len) {
		Writer w = writers.get(h);
		if (w == null || w.file == null || data == null || len <= 0) return -1;
		try {
			w.file.write(data, 0, len);
			w.sizes.add(len);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized int stop(long h) {
		Writer w = writers.get(h);
		if (w == null || w.file == null) return -1;
		try {
			RandomAccessFile f = w.file;
			long end = f.getFilePointer();
			f.seek(w.mdatStart);
			f.writeInt((int) (end - w.mdatStart));
			f.seek(end);
			f.write(moov(w));
			f.close();
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			w.file = null;
		}
	}

	private static byte[] moov(Writer w) throws IOException {
		int n = w.sizes.size(), duration = n * 1000 / w.fps;
		Box stsd = new Box("stsd").i(0).i(1);
		Box entry = new Box(w.codec == 1 ? "hvc1" : "avc1").i(0).s(0).s(1).zeros(16).s(w.width).s(w.height)
				.i(0x00480000).i(0x00480000).i(0).s(1).zeros(32).s(24).s(-1);
		stsd.add(entry);
		Box stts = new Box("stts").i(0).i(n > 0 ? 1 : 0);
		if (n > 0) stts.i(n).i(1000 / w.fps);
		Box stsc = new Box("stsc").i(0).i(n > 0 ? 1 : 0);
		if (n > 0) stsc.i(1).i(n).i(1);
		Box stsz = new Box("stsz").i(0).i(0).i(n);
		for (int s : w.sizes) stsz.i(s);
		Box stco = new Box("stco").i(0).i(n > 0 ? 1 : 0);
		if (n > 0) stco.i((int) w.mdatStart + 8);
		Box stbl = new Box("stbl").add(stsd).add(stts).add(stsc).add(stsz).add(stco);
		Box dinf = new Box("dinf").add(new Box("dref").i(0).i(1).add(new Box("url ").i(1)));
		Box minf = new Box("minf").add(new Box("vmhd").i(1).zeros(8)).add(dinf).add(stbl);
		Box hdlr = new Box("hdlr").i(0).i(0).str("vide").zeros(12).str("VideoHandler").zeros(1);
		Box mdhd = new Box("mdhd").i(0).i(0).i(0).i(1000).i(duration).s(0x55c4).s(0);
		Box mdia = new Box("mdia").add(mdhd).add(hdlr).add(minf);
		Box tkhd = new Box("tkhd").i(3).i(0).i(0).i(1).i(0).i(duration).zeros(8).s(0).s(0).s(0).s(0)
				.matrix().i(w.width << 16).i(w.height << 16);
		Box mvhd = new Box("mvhd").i(0).i(0).i(0).i(1000).i(duration).i(0x00010000).s(0x0100).zeros(10)
				.matrix().zeros(24).i(2);
		return new Box("moov").add(mvhd).add(new Box("trak").add(tkhd).add(mdia)).bytes();
	}

	private static class Box {
		final String type;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(buf);

		Box(String type) {
			this.type = type;
		}

		Box i(int v) throws IOException {
			out.writeInt(v);
			return this;
		}

		Box s(int v) throws IOException {
			out.writeShort(v);
			return this;
		}

		Box zeros(int n) throws IOException {
			out.write(new byte[n]);
			return this;
		}

		Box str(String s) throws IOException {
			out.writeBytes(s);
			return this;
		}

		Box matrix() throws IOException {
			return i(0x00010000).i(0).i(0).i(0).i(0x00010000).i(0).i(0).i(0).i(0x40000000);
		}

		Box add(Box child) throws IOException {
			out.write(child.bytes());
			return this;
		}

		byte[] bytes() throws IOException {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(all);
			d.writeInt(8 + buf.size());
			d.writeBytes(type);
			d.write(buf.toByteArray());
			return all.toByteArray();
		}
	}
}
