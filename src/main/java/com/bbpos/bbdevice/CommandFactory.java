/*
 * Builds framed byte packets to send to a device and, once at class load, picks per-phone audio
 * settings from the phone's model name. The static initializer reads Build.MODEL and
 * Build.MANUFACTURER and stores a sample rate, an alternate-audio flag and input and output gains
 * in private statics. createBluetoothCommand and createBluetoothResponse each lay out a packet,
 * append a ChecksumUtil checksum, then wrap it between 0xaa and 0xbb with 0xcc escapes. Both log
 * the unescaped packet through DebugLogger and the static controller, so controller must be set
 * first. The hex helpers mostly delegate to Utils.
 */
package com.bbpos.bbdevice;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

final class CommandFactory {

	final static byte[] HEADER_BYTES = {(byte) 0x2a, (byte) 0xd4, (byte) 0xcb, (byte) 0xf9};

	/**
	 * Audio parameters set once per process by the static initializer; the gains start at 16, may
	 * be raised for listed models, and are then multiplied by four when the rate is 11025.
	 */
	private static int inputGain;
	private static int outputGain;
	private static double sampleRate;
	private static int useAlternateAudio;

	/**
	 * Shared by every caller because it is static; createBluetoothCommand and
	 * createBluetoothResponse call controller.debugLog unconditionally, so it must be assigned
	 * before either runs.
	 */
	static BBDeviceController controller;

	static {
		// A model matches either by exact name, ignoring case, or by a substring of its
		// upper-cased name, so a longer name such as "SAMSUNG-SGH-I337" still matches the
		// "SGH-I337" entry.
		String productName = Build.MODEL;

		// device-specific audio settings, picked by model name
		if (productName.equalsIgnoreCase("TOOKY T1982")
				|| productName.equalsIgnoreCase("Lenovo A65")
				|| productName.equalsIgnoreCase("Lenovo A298t")
				|| productName.equalsIgnoreCase("Lenovo A360")
				|| productName.equalsIgnoreCase("Lenovo A520")
				|| productName.equalsIgnoreCase("Lenovo A690")
				|| productName.equalsIgnoreCase("Lenovo K800")
				|| productName.equalsIgnoreCase("Lenovo S899T")
				|| productName.equalsIgnoreCase("Lenovo S920")
				|| productName.equalsIgnoreCase("Lenovo P70")
				|| productName.equalsIgnoreCase("A500")
				|| productName.equalsIgnoreCase("ADR6410LVW")
				|| productName.equalsIgnoreCase("LT18i")
				|| productName.equalsIgnoreCase("MB612")
				|| productName.equalsIgnoreCase("MT865")
				|| productName.equalsIgnoreCase("ZTE U788+")
				|| productName.equalsIgnoreCase("ZTE U880s")
				|| productName.equalsIgnoreCase("ZTE U970")
				|| productName.equalsIgnoreCase("ZTE-T U812")
				|| productName.equalsIgnoreCase("HTC T328w")
				|| productName.equalsIgnoreCase("HTC Z560e")
				|| productName.equalsIgnoreCase("HTC One")
				|| productName.equalsIgnoreCase("HTC One S")
				|| productName.equalsIgnoreCase("HTC One X")
				|| productName.equalsIgnoreCase("HTC X920e")
				|| productName.equalsIgnoreCase("R811")
				|| productName.equalsIgnoreCase("C6603")
				|| productName.equalsIgnoreCase("T9200")
				|| productName.equalsIgnoreCase("U9500")
				|| productName.equalsIgnoreCase("T-Mobile myTouch 3G Slide")
				|| productName.equalsIgnoreCase("vivo Y1")
				|| productName.equalsIgnoreCase("7260A")
				|| productName.equalsIgnoreCase("TCLW989")
				|| productName.equalsIgnoreCase("G17")
				|| productName.equalsIgnoreCase("GT-I8250")
				|| productName.equalsIgnoreCase("F-05E")
				|| productName.equalsIgnoreCase("MT620")
				|| productName.equalsIgnoreCase("Lenovo A710e")
				|| productName.equalsIgnoreCase("C771")
				|| productName.equalsIgnoreCase("5860E")
				|| productName.equalsIgnoreCase("Prism")
				|| productName.equalsIgnoreCase("Huawei-U8665")
				|| productName.equalsIgnoreCase("Huawei-M835")
				|| productName.equalsIgnoreCase("DROID3")
				|| productName.equalsIgnoreCase("MOTWX435KT")
				|| productName.equalsIgnoreCase("GT-S6102")
				|| productName.equalsIgnoreCase("HUAWEI U8825D")
				|| productName.equalsIgnoreCase("E5670")
				|| productName.equalsIgnoreCase("Lenovo K860")
				|| productName.equalsIgnoreCase("ZTE N881E")
				|| productName.equalsIgnoreCase("HUAWEI G6-C00")
				|| productName.equalsIgnoreCase("LT22i")
				|| productName.equalsIgnoreCase("ZTE N9120")
				|| productName.equalsIgnoreCase("HTC 603e")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9500")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9505")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9506")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SHV-E300")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-I337")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-I537")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-M919")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I545")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SPH-L720")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-R970")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9502")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9508")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I959")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-N045")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SC-04E")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SC-01D")
		) {
			// The first group is checked first, so a model named in both rate groups, such as
			// "A500", "TOOKY T1982", "GT-I8250" or "ZTE N881E", gets rate 3000 and flag 0; the
			// second group's values never reach it.
			useAlternateAudio = 0;
			sampleRate = 3000;
		}
		else if (productName.equalsIgnoreCase("Lenovo A288t")
				|| productName.equalsIgnoreCase("Lenovo S720")
				|| productName.equalsIgnoreCase("M030")
				|| productName.equalsIgnoreCase("M031")
				|| productName.equalsIgnoreCase("A500")
				|| productName.equalsIgnoreCase("ADR6410LVW")
				|| productName.equalsIgnoreCase("Milestone 2")
				|| productName.equalsIgnoreCase("DROID2")
				|| productName.equalsIgnoreCase("ZTE N881E")
				|| productName.equalsIgnoreCase("Hyundai H6")
				|| productName.equalsIgnoreCase("MT680")
				|| productName.equalsIgnoreCase("LG-P970")
				|| productName.equalsIgnoreCase("R801")
				|| productName.equalsIgnoreCase("TOOKY T1982")
				|| productName.equalsIgnoreCase("GT-I8250")
				|| productName.equalsIgnoreCase("HTC One X+")
				|| productName.equalsIgnoreCase("HUAWEI T8950")
				|| productName.equalsIgnoreCase("Lenovo K900")
				|| productName.equalsIgnoreCase("HUAWEI U8815")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-N7100")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-N7102")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-N7105")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-N7105")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-N7108")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I605")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-R950")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-I317")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-T889")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SPH-L900")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-N719")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-N025")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SC-02E")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SHV-E250")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-P7500")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-P7510")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I905")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-P5100")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-P5110")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-P5113")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I915")
				) {
			// Second group: the alternate-audio flag is 1 and the rate is 11025.
			useAlternateAudio = 1;
			sampleRate = 11025;
		}
		else {
			// Any model in neither list keeps flag 0 with rate 11025.
			useAlternateAudio = 0;
			sampleRate = 11025;
		}

		// Baseline gains for every model; the chain below overrides one or both, and the 11025
		// scaling step runs after it.
		inputGain = 16;
		outputGain = 16;

		// The gain chain is independent of the rate chain and only its first matching branch
		// applies, so a model listed in several gain groups, such as "GT-I8250" or "Lenovo A65",
		// takes the value from the earliest group.
		if (productName.equalsIgnoreCase("Q10")
				|| productName.equalsIgnoreCase("GT-I8250")
				|| productName.equalsIgnoreCase("Lenovo P700i")
				|| productName.equalsIgnoreCase("5860E")
				|| productName.equalsIgnoreCase("HYUNDAI H6")
				|| productName.equalsIgnoreCase("Lenovo A798t")
				|| productName.equalsIgnoreCase("Lenovo A690")
				|| productName.equalsIgnoreCase("TOOKY T85")
				|| productName.equalsIgnoreCase("L39H")
				|| productName.equalsIgnoreCase("C6902")
				|| productName.equalsIgnoreCase("C6903")
				|| productName.equalsIgnoreCase("C6906")
				|| productName.equalsIgnoreCase("T-Mobile G2")
				|| productName.equalsIgnoreCase("GHONG W100")
				|| productName.equalsIgnoreCase("Lenovo A65")
				|| productName.equalsIgnoreCase("GT-S7508")
				|| productName.equalsIgnoreCase("vivo S3")
				|| productName.equalsIgnoreCase("HUAWEI T8950")
				|| productName.equalsIgnoreCase("YUSUN--W 800")
				|| productName.equalsIgnoreCase("ZTE-T U830")
				|| productName.equalsIgnoreCase("HUAWEI G6-C00")
				|| productName.equalsIgnoreCase("Lenovo A390t")
				|| productName.equalsIgnoreCase("SCH-I739")
		) {
			outputGain = 50;
		} else if (productName.equalsIgnoreCase("8150")
				|| productName.equalsIgnoreCase("Lenovo K860")
				|| productName.equalsIgnoreCase("R801")
				|| productName.equalsIgnoreCase("P-07C")
				|| productName.equalsIgnoreCase("SCH-I400")
				|| productName.equalsIgnoreCase("SPH-M910")
		) {
			outputGain = 100;
		} else if (productName.equalsIgnoreCase("GT-N7005")
				|| productName.equalsIgnoreCase("LG-P769")
				|| productName.equalsIgnoreCase("SAMSUNG-SGH-I717")
				|| productName.equalsIgnoreCase("SPH-M830")
				|| productName.equalsIgnoreCase("SPH-M950")
				|| productName.equalsIgnoreCase("Lenovo A366t")
				|| productName.equalsIgnoreCase("Lenovo A520")
				|| productName.equalsIgnoreCase("Lenovo A500")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SM-N750")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SM-N9000")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SM-N9002")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SM-N9005")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SM-N9009")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9500")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9502")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9505")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9506")
				|| productName.toUpperCase(Locale.ENGLISH).contains("GT-I9508")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SHV-E300")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-I337")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-I537")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-M919")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SGH-N045")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-R970")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I545")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SCH-I959")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SC-04E")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SC-01D")
				|| productName.toUpperCase(Locale.ENGLISH).contains("SPH-L720")
				|| Build.MANUFACTURER.toUpperCase(Locale.ENGLISH).contains("SAMSUNG")
		) {
			// The manufacturer test makes this branch catch any phone whose manufacturer contains
			// "SAMSUNG" and that no earlier branch matched, giving output gain 25.
			outputGain = 25;
		} else if (productName.equalsIgnoreCase("M9")
				|| productName.equalsIgnoreCase("R821T")
				|| productName.equalsIgnoreCase("HTC One")
				|| productName.equalsIgnoreCase("HTC 802d")
				|| productName.equalsIgnoreCase("MT620")
				|| productName.equalsIgnoreCase("C771")
				|| productName.equalsIgnoreCase("Huawei-M835")
				|| productName.equalsIgnoreCase("E5670")
		) {
			// Both gains are raised to 50 here, unlike the other branches, which change only one
			// of the two.
			inputGain = 50;
			outputGain = 50;
		} else if (productName.equalsIgnoreCase("SGH-T769"))
		{
			// Only the input gain changes here; the output gain stays at 16 before scaling.
			inputGain = 25;
		} else if (productName.equalsIgnoreCase("Lenovo K900")
				|| productName.equalsIgnoreCase("DROID3")
				|| productName.equalsIgnoreCase("HTC 603e")
		) {
			inputGain = 50;
		}

		// Scaling uses the rate chosen above. For example, a default phone goes from 16 and 16 to
		// 64 and 64, while "GT-I9500" falls in the rate-3000 group and keeps input 16 and output
		// 25 unscaled.
		if (sampleRate == 11025) {
			inputGain = (int) Math.ceil(inputGain * 4);
			outputGain = (int) Math.ceil(outputGain * 4);
		}
	}

	/**
	 * Packet layout before framing: cla, tag, a two-byte big-endian data length, the data, then
	 * one checksum byte.
	 */
	static byte[] createBluetoothCommand(byte cla, byte tag, byte[] data) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		bout.write(cla);
		bout.write(tag);
		// The length is split high byte then low byte, so 300 data bytes give 0x01 0x2C. With null
		// data both bytes are 0 and no body follows, the same as an empty array. Only the low 16
		// bits of the length are kept.
		bout.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF)); // first byte of package size
		bout.write(data == null ? 0 : (byte) ((data.length) & 0xFF)); // last byte of package size

		// data
		if (data != null)
			bout.write(data, 0, data.length);

		// bout2 holds the same header and data without the checksum, so the checksum written into
		// bout covers every byte that comes before it.
		ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
		bout2.write(cla);
		bout2.write(tag);
		bout2.write(data == null ? 0 : (byte) ((data.length >> 8) & 0xFF));
		bout2.write(data == null ? 0 : (byte) ((data.length) & 0xFF));
		if (data != null)
			bout2.write(data, 0, data.length);

		bout.write(ChecksumUtil.calculate(bout2.toByteArray()));

		// copy of the unescaped packet, used for logging
		ByteArrayOutputStream bout3 = new ByteArrayOutputStream();
		// bout3 is the unescaped packet plus checksum. It is used only for the log lines, so the
		// logs never show the 0xcc escapes.
		bout3.write(bout2.toByteArray(), 0, bout2.size());
		bout3.write(ChecksumUtil.calculate(bout2.toByteArray()));

		byte[] array = bout.toByteArray();

		// frame with 0xaa ... 0xbb, escaping framing bytes with 0xcc
		bout.reset();
		// The escaping pass covers the whole packet, checksum included. Each 0xaa, 0xbb or 0xcc
		// byte gets a 0xcc before it, so an unescaped 0xbb can only be the frame end. For example,
		// payload 0x01 0xbb becomes 0xaa 0x01 0xcc 0xbb … 0xbb.
		bout.write(0xaa);
		for (int i = 0; i < array.length; i++) {
			if (array[i] == (byte) 0xaa || array[i] == (byte) 0xbb || array[i] == (byte) 0xcc) {
				bout.write(0xcc);
			}

			bout.write(array[i]);
		}
		bout.write(0xbb);

		DebugLogger.log("[CommandFactory] [createBluetoothCommand] out: " + Utils.toHexString(bout3.toByteArray()));
		// This call adds a timestamp prefix and needs controller to be non-null, or it throws
		// NullPointerException after the packet has been built.
		controller.debugLog("(" + Utils.getCurrentTime() + ") [CommandFactory] [createBluetoothCommand] out: " + Utils.toHexString(bout3.toByteArray()));

		return bout.toByteArray();
	}

	/**
	 * A response packet has no length field and no data: a fixed 0xf1 byte, cla and tag, then a
	 * checksum over those three bytes, framed and escaped the same way as a command.
	 */
	static byte[] createBluetoothResponse(byte cla, byte tag) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		bout.write(0xf1);
		bout.write(cla);
		bout.write(tag);

		ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
		bout2.write(0xf1);
		bout2.write(cla);
		bout2.write(tag);

		// The checksum comes from bout2, which holds only the three bytes before it, matching the
		// checksum rule for commands.
		bout.write(ChecksumUtil.calculate(bout2.toByteArray()));

		// copy of the unescaped packet, used for logging
		ByteArrayOutputStream bout3 = new ByteArrayOutputStream();
		bout3.write(bout2.toByteArray(), 0, bout2.size());
		bout3.write(ChecksumUtil.calculate(bout2.toByteArray()));

		byte[] array = bout.toByteArray();

		// frame with 0xaa ... 0xbb, escaping framing bytes with 0xcc
		bout.reset();
		bout.write(0xaa);
		for (int i = 0; i < array.length; i++) {
			if (array[i] == (byte) 0xaa || array[i] == (byte) 0xbb || array[i] == (byte) 0xcc) {
				bout.write(0xcc);
			}

			bout.write(array[i]);
		}
		bout.write(0xbb);

		DebugLogger.log("[CommandFactory] [createBluetoothResponse] out: " + Utils.toHexString(bout3.toByteArray()));
		// Unlike the command log, this line carries no timestamp.
		controller.debugLog("[CommandFactory] [createBluetoothResponse] out: " + Utils.toHexString(bout3.toByteArray()));

		return bout.toByteArray();
	}

	/*
 	 * data bytes to hex string
 	 */
	static String toHexString(byte[] in) {
		// Delegates to Utils; the output format is whatever Utils produces.
		return Utils.toHexString(in);
	}

	/*
	 * data byte to hex string
	 */
	static String toHexString(byte element) {
		return Utils.toHexString(element);
	}

	/**
	 * convert hex string to ascii
	 */
	static String fromHexString(String in) {
		// Returns "" for null input and for odd-length input after spaces are removed. Otherwise
		// it turns each two-digit pair into one char, so "41 42" gives "AB".
		String out = "";

		if (in == null) {
			return out;
		}

		// Spaces are removed before the even-length check, so "4 1 4 2" is read as "4142".
		if (in.contains(" ")) {
			in = in.replaceAll(" ", "");
		}

		// hex string has to be even
		if ((in.length() % 2) != 0) {
			// An odd count after space removal yields an empty string rather than decoding all but
			// the last digit.
			out = "";
		} else {
			char c = 0;
			StringBuilder sb = new StringBuilder();
			int i = 0;
			String s = "";
			while (i < in.length()) {
				s = in.substring(i, i + 2);
				// Each pair becomes a char with the same code, 0 to 255, with no charset decoding,
				// so "C3A9" gives two chars rather than one. A pair that is not valid hex makes
				// Integer.parseInt throw NumberFormatException, and that is not caught here.
				c = (char) Integer.parseInt(s, 16);
				sb.append(c);
				i += 2;
			}

			out = sb.toString();
		}

		return out;
	}

	static byte[] stringToBytes(String in) {
		// Delegates to Utils; how the string is turned into bytes is decided there.
		return Utils.stringToBytes(in);
	}
}
