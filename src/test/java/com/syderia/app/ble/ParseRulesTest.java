/*
 * Byte-level tests of the rules that watch sync relies on. InWatch.recv holds the pieces of a big
 * packet and broadcasts it once it is whole, while other packets pass at once. AnalysisBlueData
 * reads sport, UV, version and watch-info records as little-endian fields.
 * InWatchBlueUtils.getSnStr reads a serial from each model's scan record. Packets are built by the
 * helpers at the end: checked() frames a body with type, length and check bytes, le() writes
 * little-endian numbers, and cat() joins arrays. setUp resets InWatch so no piece left from
 * another test joins this test's packets.
 */
package com.syderia.app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syderia.app.bluetooth.InWatchBlueUtils;
import com.syderia.app.bluetooth.plus.AnalysisBlueData;
import com.syderia.app.bluetooth.plus.model.BlueDataSport;
import com.syderia.app.bluetooth.plus.model.BlueDataUv;
import com.syderia.app.bluetooth.plus.model.BlueDataVersion;
import com.syderia.app.bluetooth.plus.model.BlueDataWatchInfo;
import com.syderia.app.bluetooth.plus.sdk.mosaicdata.InWatch;
import com.syderia.app.data.model.UserInfo;
import com.syderia.cloud.ValueStorage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The byte rules sync rests on: reassembly of big packets, record layouts, serials (WatchJobsTest syncs a night). */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

	/**
	 * Base time in seconds; it fits the 4-byte time fields.
	 */
	private static final int T = 1500000000;

	@Before
	public void setUp() {
		UserInfo.clear();
		UserInfo.loadLoginUser(7001).userWeight = 120;
		ValueStorage.put("inwatch_sn", "HER0123456789AB");
		InWatch.getInstace().reset();
	}

	@Test
	public void bigPacketIsJoinedFromItsPiecesAndOthersPassAtOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// Each sport record is 11 bytes: a 4-byte time, a 1-byte type and three 2-byte values. Two
		// records give a 22-byte body and a 28-byte packet.
		byte[] sport = checked(7, le(T, 4), new byte[] { 1 }, le(300, 2), le(250, 2), le(900, 2),
				le(T + 900, 4), new byte[] { 0 }, le(120, 2), le(90, 2), le(900, 2));
		// Sent as pieces of 4, 20 and 4 bytes. The first holds only the header, and nothing may be
		// broadcast until the last piece arrives.
		InWatch.recv(Arrays.copyOfRange(sport, 0, 4), app);
		InWatch.recv(Arrays.copyOfRange(sport, 4, 24), app);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		InWatch.recv(Arrays.copyOfRange(sport, 24, sport.length), app);
		// A type-12 packet with length 6: four ASCII digits and a 2-byte value. It has no check
		// bytes and is broadcast as soon as it arrives.
		byte[] version = cat(new byte[] { 12, 0, 6, 0 }, "1023".getBytes(StandardCharsets.US_ASCII), le(3800, 2));
		InWatch.recv(version, app);
		// a big packet whose check bytes are wrong is broadcast whole all the same
		byte[] bad = checked(6, le(T, 4), new byte[] { 5, 0 });
		bad[bad.length - 1] ^= 1;
		InWatch.recv(Arrays.copyOfRange(bad, 0, 4), app);
		InWatch.recv(Arrays.copyOfRange(bad, 4, bad.length), app);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Three broadcasts, in arrival order, each carrying the packet's full bytes.
		assertEquals(3, sent.size());
		assertArrayEquals(sport, sent.get(0).getByteArrayExtra(InWatch.EXTRA_BLE_DATA));
		assertArrayEquals(version, sent.get(1).getByteArrayExtra(InWatch.EXTRA_BLE_DATA));
		assertArrayEquals(bad, sent.get(2).getByteArrayExtra(InWatch.EXTRA_BLE_DATA));
	}

	@Test
	public void recordLayoutsReadLittleEndianFields() {
		// Three records; the middle one has 0 steps.
		byte[] sport = checked(7, le(T, 4), new byte[] { 1 }, le(300, 2), le(250, 2), le(900, 2),
				le(T + 900, 4), new byte[] { 0 }, le(0, 2), le(0, 2), le(900, 2),
				le(T + 1800, 4), new byte[] { 2 }, le(40, 2), le(30, 2), le(600, 2));
		List<BlueDataSport> steps = AnalysisBlueData.getSportRecord(sport);
		assertEquals(2, steps.size()); // the zero-step record is dropped
		BlueDataSport run = steps.get(0);
		assertEquals(T, run.getTime());
		// The record's type byte is mapped: raw 1 reads as sport type 4 and raw 2, two lines
		// below, as 12.
		assertEquals(4, run.getSportType());
		assertEquals(300, run.getSteps());
		assertEquals(250, run.getDistance());
		assertEquals(900, run.getDuration());
		assertEquals(12, steps.get(1).getSportType());

		// UV records are 6 bytes each: a 4-byte time and a 2-byte value.
		List<BlueDataUv> uv = AnalysisBlueData.getUvRecord(checked(6, le(T, 4), new byte[] { 3, 0 }, le(T + 60, 4),
				new byte[] { 9, 0 }));
		assertEquals(2, uv.size());
		assertEquals(T + 60, uv.get(1).getTime());
		assertEquals(9, uv.get(1).getUv());

		BlueDataVersion version = AnalysisBlueData.getVersion(cat(new byte[] { 12, 0, 6, 0 },
				"1023".getBytes(StandardCharsets.US_ASCII), le(2750, 2)));
		// The version digits "1023" are read as "23", their last two characters, and the 2-byte
		// value 2750 as power 50.
		assertEquals("23", version.getVersionStr());
		assertEquals(50, version.getPower());

		// The header length 13 covers a 4-byte time, a 1-byte state, a 4-byte count and two 2-byte
		// values.
		BlueDataWatchInfo info = AnalysisBlueData.getWatchInfo(cat(new byte[] { 0, 0, 13, 0 }, le(T, 4),
				new byte[] { 1 }, le(70000, 4), le(200, 2), le(900, 2)));
		assertEquals(T, info.getTime());
		assertEquals(1, info.getSleepState());
		// 70000 is above 65535, so the day's steps need the 4-byte field.
		assertEquals(70000, info.getDaySteps());
		assertEquals(200, info.getHourRuns());
		assertEquals(900, info.getHourSteps());
	}

	@Test
	public void serialIsReadFromEachModelsAdvertisement() {
		// A scan record with flags, a manufacturer-data structure (type 0xFF) holding the serial
		// as ASCII, and a name structure (type 0x09).
		byte[] her = record(ad(0xFF, "HER0123456789AB".getBytes(StandardCharsets.US_ASCII)), ad(0x09, "HER".getBytes()));
		assertEquals("HER0123456789AB", InWatchBlueUtils.getSnStr(her, "HER", 0));
		assertNull(InWatchBlueUtils.getSnStr(her, "HER", 4)); // bind_type asks for another model
		// For this model the serial is the 8 manufacturer-data bytes written as lowercase hex.
		byte[] fusion = record(ad(0xFF, hex("a80101010a123456")), ad(0x09, "Fusion+".getBytes()));
		assertEquals("a80101010a123456", InWatchBlueUtils.getSnStr(fusion, "Fusion+", 0));
		// The hex digits start at position 64, which is byte 32. The serial is read from byte 33,
		// after the 00 byte.
		assertEquals("a8111150123456789abc",
				InWatchBlueUtils.getSnStr(withHex(64, "00a8111150123456789abc"), "Color", 0));
		// Here the serial's hex starts at position 30, which is byte 15.
		assertEquals("a8010101160123456789ab",
				InWatchBlueUtils.getSnStr(withHex(30, "a8010101160123456789ab"), "Young", 0));
		byte[] pi = new byte[62];
		// For this model, 20 ASCII bytes are read from offset 13 of the 62-byte record.
		System.arraycopy("PI012345678901234567".getBytes(StandardCharsets.US_ASCII), 0, pi, 13, 20);
		assertEquals("PI012345678901234567", InWatchBlueUtils.getSnStr(pi, "PI", 0));
	}

	/** [type, 0, L_lo, L_hi, body, x, ~x] with x = XOR(body) + 1, L counting the check bytes. */
	static byte[] checked(int type, byte[]... parts) {
		// Example: a body of {5, 0} gives x = 5 ^ 0 + 1 = 6 and n = 4, so the packet is {6, 0, 4,
		// 0, 5, 0, 6, -7} for type 6.
		byte[] body = cat(parts);
		int x = 0;
		for (byte b : body) {
			// The mask keeps negative bytes from sign-extending into the check value.
			x ^= b & 0xFF;
		}
		x++;
		int n = body.length + 2;
		// The length goes little-endian into bytes 2 and 3; ~x keeps only its low byte once cast.
		return cat(new byte[] { (byte) type, 0, (byte) n, (byte) (n >> 8) }, body, new byte[] { (byte) x, (byte) ~x });
	}

	/**
	 * Low byte first, with bits above bytes × 8 dropped; le(300, 2) gives {44, 1}.
	 */
	static byte[] le(int value, int bytes) {
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	static byte[] cat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			o.write(p, 0, p.length);
		}
		return o.toByteArray();
	}

	private static byte[] ad(int type, byte[] data) {
		// An advertising structure: a length byte counting the type byte plus the data, then the
		// type, then the data.
		return cat(new byte[] { (byte) (data.length + 1), (byte) type }, data);
	}

	/** A 62-byte scan record: the flags structure, then the given structures. */
	private static byte[] record(byte[]... structures) {
		// Arrays.copyOf pads the record with zeros to 62 bytes.
		return Arrays.copyOf(cat(new byte[] { 2, 1, 6 }, cat(structures)), 62);
	}

	/** A 62-byte record of zeros with hex digits written from hex position at. */
	private static byte[] withHex(int at, String digits) {
		// 124 '0' characters, which decode to the 62 bytes of a record.
		StringBuilder s = new StringBuilder(new String(new char[124]).replace('\0', '0'));
		s.replace(at, at + digits.length(), digits);
		return hex(s.toString());
	}

	private static byte[] hex(String s) {
		// With an odd length, the last character is ignored.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
