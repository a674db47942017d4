/*
 * Checks and decodes raw byte frames from a card reader. extractPayload matches a frame's first
 * byte against the FrameType codes and lengths, verifies a trailing table-driven CRC, and returns
 * either a trimmed copy of the frame or a one-byte status. toDecodeResult maps that status to a
 * ReaderController.DecodeResult. parseFields reads fixed offsets of a checked data frame into a
 * caller-owned HashMap as hex or digit strings, and hasRequiredFields then inspects that same map,
 * so parseFields must fill it first. The two methods agree only through the string key constants
 * declared below.
 */
package net.galravan.reader;

import java.util.HashMap;

final class CardTrackParser {
  /**
   * Returned only when extractPayload gets null; every such call gets this same zero-length
   * instance.
   */
  private static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * Keys for the field map: parseFields writes them and hasRequiredFields reads them, so renaming
   * one must keep both sides on the same constant.
   */
  private static String KEY_FORMAT_ID = "formatID";
  private static String KEY_KSN = "ksn";
  private static String KEY_ENC_TRACKS = "encTracks";
  private static String KEY_ENC_TRACK1 = "encTrack1";
  private static String KEY_ENC_TRACK2 = "encTrack2";
  private static String KEY_TRACK1_LENGTH = "track1Length";
  private static String KEY_TRACK2_LENGTH = "track2Length";
  private static String KEY_MASKED_PAN = "maskedPAN";
  private static String KEY_EXPIRY_DATE = "expiryDate";
  private static String KEY_SERVICE_CODE = "serviceCode";
  private static String KEY_CARDHOLDER_NAME = "cardholderName";

  /**
   * Each constant pairs the code expected in byte 0 with the frame's full length in bytes, the
   * final checksum byte included. extractPayload tries them in declaration order and returns the
   * first whose code, length and checksum all fit.
   */
  enum FrameType {
    /* Command frames */
    COMMAND_GET_FIRMWARE(0x00, 7),
    COMMAND_GET_BATTERY_VOLTAGE(0x09, 5),
    /**
     * The table length 13 is never used for matching, because frameLength reads this frame's
     * length from byte 1 instead.
     */
    COMMAND_GET_KSN(0x02, 13),
    COMMAND_ENABLE_SWIPE(0xF1, 5),
    /* Data frames */
    FORMAT_ID_6(0x06, 168),
    FORMAT_ID_8(0x08, 168),
    FORMAT_ID_31(0x31, 176),
    FORMAT_ID_32(0x32, 168),
    FORMAT_ID_36(0x36, 168),
    FORMAT_ID_37(0x37, 168),
    FORMAT_ID_38(0x38, 168),
    FORMAT_ID_45(0x45, 142),
    FORMAT_ID_49(0x49, 168),
    FORMAT_ID_52(0x52, 170);

    final int getCode() {
      return code;
    }

    FrameType(int code, int length) {
      this.code = code;
      this.length = length;
    }

    final int getLength() {
      return length;
    }
    /**
     * Adds 18 symbols to the frame length, then uses 8 samples per symbol at 2000 samples per
     * second. FORMAT_ID_6 gives (168 + 18) * 8 / 2000 = 0.744 s, and COMMAND_GET_FIRMWARE gives 25
     * * 8 / 2000 = 0.1 s. The integer product is divided by a double, so the fraction is kept.
     */
    final double getDurationSeconds() {
      int symbolCount = length + 18;
      int samplesPerSymbol = 8;
      double sampleRate = 2000.0;

      return (symbolCount * samplesPerSymbol) / sampleRate;
    }

    private final int code;
    private final int length;
  }

  /**
   * Returns a checked frame or a one-byte status: 0xF0 timeout, 0xFF swipe fail, 0xFE when a code
   * and length fit but no checksum matched, and 0xFD otherwise. Null input returns EMPTY_BYTES
   * instead of a status.
   */
  static byte[] extractPayload(byte[] data) {
    if (data == null) return EMPTY_BYTES;
    boolean formatMatch = false;
    // An empty array skips matching and the status checks, so the result is 0xFD.
    if (0 < data.length) {
      for (FrameType type : FrameType.values()) {
        int needed = frameLength(type, data);
        // A negative length only comes from the KSN type when data has two bytes or fewer, so that
        // type is skipped.
        if (0 > needed) continue;
        // Masking makes the byte unsigned, so 0xF1 compares as 241 rather than -15.
        int code = 0xFF & data[0];
        boolean isMatch = code == type.getCode();
        boolean isEnough = data.length >= needed;
        if (!isMatch || !isEnough) continue;

        int len = frameLength(type, data);
        if ((0 <= len) && (len <= data.length)) {
          // k is the index of the checksum byte, the frame's last byte. Only bytes 0 to k-1 are
          // hashed, the code byte included.
          int k = len - 1;
          byte B;
          int T, C, i;
          // A 256-entry lookup table indexed by the running value XOR the next byte; each step
          // replaces the running value with the entry.
          int[] crc_table = {
              0x00,  // 0x00
              0x07,  // 0x01
              0x0e,  // 0x02
              0x09,  // 0x03
              0x1c,  // 0x04
              0x1b,  // 0x05
              0x12,  // 0x06
              0x15,  // 0x07
              0x38,  // 0x08
              0x3f,  // 0x09
              0x36,  // 0x0a
              0x31,  // 0x0b
              0x24,  // 0x0c
              0x23,  // 0x0d
              0x2a,  // 0x0e
              0x2d,  // 0x0f
              0x70,  // 0x10
              0x77,  // 0x11
              0x7e,  // 0x12
              0x79,  // 0x13
              0x6c,  // 0x14
              0x6b,  // 0x15
              0x62,  // 0x16
              0x65,  // 0x17
              0x48,  // 0x18
              0x4f,  // 0x19
              0x46,  // 0x1a
              0x41,  // 0x1b
              0x54,  // 0x1c
              0x53,  // 0x1d
              0x5a,  // 0x1e
              0x5d,  // 0x1f
              0xe0,  // 0x20
              0xe7,  // 0x21
              0xee,  // 0x22
              0xe9,  // 0x23
              0xfc,  // 0x24
              0xfb,  // 0x25
              0xf2,  // 0x26
              0xf5,  // 0x27
              0xd8,  // 0x28
              0xdf,  // 0x29
              0xd6,  // 0x2a
              0xd1,  // 0x2b
              0xc4,  // 0x2c
              0xc3,  // 0x2d
              0xca,  // 0x2e
              0xcd,  // 0x2f
              0x90,  // 0x30
              0x97,  // 0x31
              0x9e,  // 0x32
              0x99,  // 0x33
              0x8c,  // 0x34
              0x8b,  // 0x35
              0x82,  // 0x36
              0x85,  // 0x37
              0xa8,  // 0x38
              0xaf,  // 0x39
              0xa6,  // 0x3a
              0xa1,  // 0x3b
              0xb4,  // 0x3c
              0xb3,  // 0x3d
              0xba,  // 0x3e
              0xbd,  // 0x3f
              0xc7,  // 0x40
              0xc0,  // 0x41
              0xc9,  // 0x42
              0xce,  // 0x43
              0xdb,  // 0x44
              0xdc,  // 0x45
              0xd5,  // 0x46
              0xd2,  // 0x47
              0xff,  // 0x48
              0xf8,  // 0x49
              0xf1,  // 0x4a
              0xf6,  // 0x4b
              0xe3,  // 0x4c
              0xe4,  // 0x4d
              0xed,  // 0x4e
              0xea,  // 0x4f
              0xb7,  // 0x50
              0xb0,  // 0x51
              0xb9,  // 0x52
              0xbe,  // 0x53
              0xab,  // 0x54
              0xac,  // 0x55
              0xa5,  // 0x56
              0xa2,  // 0x57
              0x8f,  // 0x58
              0x88,  // 0x59
              0x81,  // 0x5a
              0x86,  // 0x5b
              0x93,  // 0x5c
              0x94,  // 0x5d
              0x9d,  // 0x5e
              0x9a,  // 0x5f
              0x27,  // 0x60
              0x20,  // 0x61
              0x29,  // 0x62
              0x2e,  // 0x63
              0x3b,  // 0x64
              0x3c,  // 0x65
              0x35,  // 0x66
              0x32,  // 0x67
              0x1f,  // 0x68
              0x18,  // 0x69
              0x11,  // 0x6a
              0x16,  // 0x6b
              0x03,  // 0x6c
              0x04,  // 0x6d
              0x0d,  // 0x6e
              0x0a,  // 0x6f
              0x57,  // 0x70
              0x50,  // 0x71
              0x59,  // 0x72
              0x5e,  // 0x73
              0x4b,  // 0x74
              0x4c,  // 0x75
              0x45,  // 0x76
              0x42,  // 0x77
              0x6f,  // 0x78
              0x68,  // 0x79
              0x61,  // 0x7a
              0x66,  // 0x7b
              0x73,  // 0x7c
              0x74,  // 0x7d
              0x7d,  // 0x7e
              0x7a,  // 0x7f
              0x89,  // 0x80
              0x8e,  // 0x81
              0x87,  // 0x82
              0x80,  // 0x83
              0x95,  // 0x84
              0x92,  // 0x85
              0x9b,  // 0x86
              0x9c,  // 0x87
              0xb1,  // 0x88
              0xb6,  // 0x89
              0xbf,  // 0x8a
              0xb8,  // 0x8b
              0xad,  // 0x8c
              0xaa,  // 0x8d
              0xa3,  // 0x8e
              0xa4,  // 0x8f
              0xf9,  // 0x90
              0xfe,  // 0x91
              0xf7,  // 0x92
              0xf0,  // 0x93
              0xe5,  // 0x94
              0xe2,  // 0x95
              0xeb,  // 0x96
              0xec,  // 0x97
              0xc1,  // 0x98
              0xc6,  // 0x99
              0xcf,  // 0x9a
              0xc8,  // 0x9b
              0xdd,  // 0x9c
              0xda,  // 0x9d
              0xd3,  // 0x9e
              0xd4,  // 0x9f
              0x69,  // 0xa0
              0x6e,  // 0xa1
              0x67,  // 0xa2
              0x60,  // 0xa3
              0x75,  // 0xa4
              0x72,  // 0xa5
              0x7b,  // 0xa6
              0x7c,  // 0xa7
              0x51,  // 0xa8
              0x56,  // 0xa9
              0x5f,  // 0xaa
              0x58,  // 0xab
              0x4d,  // 0xac
              0x4a,  // 0xad
              0x43,  // 0xae
              0x44,  // 0xaf
              0x19,  // 0xb0
              0x1e,  // 0xb1
              0x17,  // 0xb2
              0x10,  // 0xb3
              0x05,  // 0xb4
              0x02,  // 0xb5
              0x0b,  // 0xb6
              0x0c,  // 0xb7
              0x21,  // 0xb8
              0x26,  // 0xb9
              0x2f,  // 0xba
              0x28,  // 0xbb
              0x3d,  // 0xbc
              0x3a,  // 0xbd
              0x33,  // 0xbe
              0x34,  // 0xbf
              0x4e,  // 0xc0
              0x49,  // 0xc1
              0x40,  // 0xc2
              0x47,  // 0xc3
              0x52,  // 0xc4
              0x55,  // 0xc5
              0x5c,  // 0xc6
              0x5b,  // 0xc7
              0x76,  // 0xc8
              0x71,  // 0xc9
              0x78,  // 0xca
              0x7f,  // 0xcb
              0x6a,  // 0xcc
              0x6d,  // 0xcd
              0x64,  // 0xce
              0x63,  // 0xcf
              0x3e,  // 0xd0
              0x39,  // 0xd1
              0x30,  // 0xd2
              0x37,  // 0xd3
              0x22,  // 0xd4
              0x25,  // 0xd5
              0x2c,  // 0xd6
              0x2b,  // 0xd7
              0x06,  // 0xd8
              0x01,  // 0xd9
              0x08,  // 0xda
              0x0f,  // 0xdb
              0x1a,  // 0xdc
              0x1d,  // 0xdd
              0x14,  // 0xde
              0x13,  // 0xdf
              0xae,  // 0xe0
              0xa9,  // 0xe1
              0xa0,  // 0xe2
              0xa7,  // 0xe3
              0xb2,  // 0xe4
              0xb5,  // 0xe5
              0xbc,  // 0xe6
              0xbb,  // 0xe7
              0x96,  // 0xe8
              0x91,  // 0xe9
              0x98,  // 0xea
              0x9f,  // 0xeb
              0x8a,  // 0xec
              0x8d,  // 0xed
              0x84,  // 0xee
              0x83,  // 0xef
              0xde,  // 0xf0
              0xd9,  // 0xf1
              0xd0,  // 0xf2
              0xd7,  // 0xf3
              0xc2,  // 0xf4
              0xc5,  // 0xf5
              0xcc,  // 0xf6
              0xcb,  // 0xf7
              0xe6,  // 0xf8
              0xe1,  // 0xf9
              0xe8,  // 0xfa
              0xef,  // 0xfb
              0xfa,  // 0xfc
              0xfd,  // 0xfd
              0xf4,  // 0xfe
              0xf3   // 0xff
          };

          C = 0x00;                        /* initialize CRC        */
          for (i = 0; i < k; i++) {
            B = data[i];                   /* get a byte of data    */
            // The mask turns the sign-extended byte XOR into an index from 0 to 255, so bytes of
            // 0x80 and above cannot produce a negative index.
            T = (C ^ B) & 0x00FF;          /* xor crc and data      */
            C = crc_table[T];              /* calculate crc         */
          }
          // Casting keeps the low 8 bits, so a running value of 0xE0 becomes -32 and equals a
          // stored byte 0xE0, which Java also reads as -32.
          if ((byte) C == data[k]) {
            int length = frameLength(type, data);
            // Only the frame's own length is copied, so trailing bytes are dropped. A 200-byte
            // buffer starting with 0x06 yields 168 bytes.
            byte[] frame = new byte[length];
            System.arraycopy(data, 0, frame, 0, length);
            return frame;
          }
        }
        // Reached when code and length fit but the checksum did not. The loop still tries the
        // remaining types, and if none succeeds the result is 0xFE.
        formatMatch = true;
      }
      // Checked only after every type has failed. Neither 0xF0 nor 0xFF is a FrameType code, so
      // these bytes never collide with a real frame.
      if (isTimeoutFrame(data)) return buildSingleByte(0xF0);
      if (isSwipeFailFrame(data)) return buildSingleByte(0xFF);
    }
    // 0xFE separates a recognised but corrupt frame from data that fit no type at all (0xFD).
    if (formatMatch) return buildSingleByte(0xFE);

    return buildSingleByte(0xFD);
  }

  /**
   * Wraps a status code in a 1-byte array; the cast keeps only the low 8 bits of value.
   */
  private static byte[] buildSingleByte(int value) {
    byte[] array = new byte[1];
    array[0] = (byte)value;
    return array;
  }

  /**
   * KSN frames have a variable length: 3 plus the length byte at index 1. For example, data[1] =
   * 10 gives 13. The length byte is read as unsigned, so the length is never below 3. Every other
   * type uses its fixed table length.
   */
  private static int frameLength(FrameType type, byte[] data) {
    // Returns -1 when data is too short to hold the length byte, which tells extractPayload to
    // skip this type.
    if (type.getCode() == FrameType.COMMAND_GET_KSN.getCode()) {
      if (data.length > 2) {
        return 3 + (0xFF & data[1]);
      }
      return -1;
    }
    return type.getLength();
  }

  /**
   * frame must hold at least one byte. A key that parseFields stored with a null value counts as
   * missing, the same as an absent key. The formatID and track-length keys are never checked.
   */
  static boolean hasRequiredFields(byte[] frame, HashMap<String, String> fields) {
    String ksn = fields.get(KEY_KSN);
    String encTracks = fields.get(KEY_ENC_TRACKS);
    String encTrack1 = fields.get(KEY_ENC_TRACK1);
    String encTrack2 = fields.get(KEY_ENC_TRACK2);
    String maskedPan = fields.get(KEY_MASKED_PAN);
    String expiryDate = fields.get(KEY_EXPIRY_DATE);
    String serviceCode = fields.get(KEY_SERVICE_CODE);
    String name = fields.get(KEY_CARDHOLDER_NAME);
    int code = 0xFF & frame[0];
    // These seven codes need the KSN, combined encrypted tracks, masked PAN, expiry and name.
    if ((code == FrameType.FORMAT_ID_6.getCode()) ||
        (code == FrameType.FORMAT_ID_8.getCode()) ||
        (code == FrameType.FORMAT_ID_31.getCode()) ||
        (code == FrameType.FORMAT_ID_32.getCode()) ||
        (code == FrameType.FORMAT_ID_36.getCode()) ||
        (code == FrameType.FORMAT_ID_37.getCode()) ||
        (code == FrameType.FORMAT_ID_38.getCode())) {
      return
          (ksn != null) &&
              (encTracks != null) &&
              (maskedPan != null) &&
              (expiryDate != null) &&
              (name != null);
    }
    // Code 0x45 only needs the KSN and combined encrypted tracks, since parseFields stores null
    // PAN, expiry and name for it.
    if (code == FrameType.FORMAT_ID_45.getCode()) {
      return
          (ksn != null) &&
              (encTracks != null);
    }
    // Code 0x49 needs each track's encrypted slice separately, instead of the combined value.
    if (code == FrameType.FORMAT_ID_49.getCode()) {
      return
          (ksn != null) &&
              (encTrack1 != null) &&
              (encTrack2 != null) &&
              (maskedPan != null) &&
              (expiryDate != null) &&
              (name != null);
    }
    // Code 0x52 also needs the service code that parseFields extracts only for this code.
    if (code == FrameType.FORMAT_ID_52.getCode()) {
      return
          (ksn != null) &&
              (encTracks != null) &&
              (maskedPan != null) &&
              (expiryDate != null) &&
              (name != null) &&
              (serviceCode != null);
    }
    // Command codes and any unlisted code are never complete.
    return false;
  }

  /**
   * Overwrites the map entries for one frame and stores null wherever a field does not apply or
   * the frame is too short. frame must hold at least one byte.
   */
  static void parseFields(byte[] frame, HashMap<String, String> fields) {
    // Adding 0x100 forces two lowercase hex digits after the leading 1 is cut off. For example,
    // 0x06 gives "106" and then "06", and 0x31 gives "31".
    String value = Integer.toString(0x100 + (0xFF & frame[0]), 16).substring(1);
    value = new String(value);
    // The 06 and 08 renaming affects only the stored formatID. Every other step below still uses
    // the raw code.
    if (value.equalsIgnoreCase("06")) {
      value = "36";
    }
    else if (value.equalsIgnoreCase("08")) {
      value = "38";
    }
    fields.put(KEY_FORMAT_ID, value);
    // Each of these puts runs even when the value is null, so stale entries from an earlier frame
    // are replaced.
    value = getKsn(frame);
    fields.put(KEY_KSN, value);
    value = Integer.toString(getTrack1Length(frame));
    fields.put(KEY_TRACK1_LENGTH, value);
    value = Integer.toString(getTrack2Length(frame));
    fields.put(KEY_TRACK2_LENGTH, value);
    value = maskPan(frame);
    fields.put(KEY_MASKED_PAN, value);
    value = getExpiryDate(frame);
    fields.put(KEY_EXPIRY_DATE, value);
    value = getCardholderName(frame);
    fields.put(KEY_CARDHOLDER_NAME, value);
    int code = 0xFF & frame[0];
    if (code == FrameType.FORMAT_ID_49.getCode()) {
      // format 49 carries each track encrypted separately
      int trackLength = 0;
      value = null;
      // A track length of 0xFF leaves the value null. Otherwise the length is rounded up to whole
      // 8-byte blocks, so 37 becomes 8 * 5 = 40 bytes starting at offset 47.
      if (((0xFF & frame[0]) == FrameType.FORMAT_ID_49.getCode()) &&
          (0xFF != (trackLength = getTrack1Length(frame)))) {
        value = sliceHex(frame, 47, 8 * ((trackLength + 7) / 8));
      }
      fields.put(KEY_ENC_TRACK1, value);
      value = null;
      if (((0xFF & frame[0]) == FrameType.FORMAT_ID_49.getCode()) &&
          (0xFF != (trackLength = getTrack2Length(frame)))) {
        // Track 2 starts at offset 127. A 20-byte track becomes 24 bytes, or null if the slice
        // would run past the frame end.
        value = sliceHex(frame, 127, 8 * ((trackLength + 7) / 8));
      }
      fields.put(KEY_ENC_TRACK2, value);
    }
    else {
      if ((code == FrameType.FORMAT_ID_6.getCode()) ||
          (code == FrameType.FORMAT_ID_8.getCode()) ||
          (code == FrameType.FORMAT_ID_32.getCode()) ||
          (code == FrameType.FORMAT_ID_36.getCode()) ||
          (code == FrameType.FORMAT_ID_38.getCode()) ||
          (code == FrameType.FORMAT_ID_52.getCode())) {
        // A fixed 120-byte slice at offset 47, which ends at 167 and fits within the 168 or 170
        // bytes of these frames.
        value = sliceHex(frame, 47, 8 * 15);
      } else if (code == FrameType.FORMAT_ID_31.getCode()) {
        // Code 0x31 takes 128 bytes from offset 47, ending at 175 within its 176-byte frame.
        value = sliceHex(frame, 47, 8 * 16);
      } else if (code == FrameType.FORMAT_ID_45.getCode()) {
        // Code 0x45 takes 128 bytes from offset 13, ending at 141 within its 142-byte frame.
        value = sliceHex(frame, 13, 8 * 16);
      }
      else {
        // Any other code stores null under encTracks.
        value = null;
      }
      fields.put(KEY_ENC_TRACKS, value);
    }
    if (code == FrameType.FORMAT_ID_52.getCode()) {
      // The service code takes both nibbles of byte 167 and the high nibble of byte 168. For
      // example, bytes 0x20 and 0x1F give "201".
      if (((0xFF & frame[0]) == FrameType.FORMAT_ID_52.getCode()) && (169 <= frame.length)) {
        value = new String();
        value += (char)('0' + ((0xF0 & frame[167]) >> 4));
        value += (char)('0' + (0x0F & frame[167]));
        value += (char)('0' + ((0xF0 & frame[168]) >> 4));
      }
      else {
        value = null;
      }
      fields.put(KEY_SERVICE_CODE, value);
    }
  }

  /**
   * Reads byte 0 only, so frame must not be empty.
   */
  static boolean isTimeoutFrame(byte[] frame) {
    return (0xFF & frame[0]) == 0xF0;
  }

  /**
   * Returns the KSN as lowercase hex, two characters per byte, or null for a code with no KSN or a
   * frame too short to hold it.
   */
  static String getKsn(byte[] frame) {
    int offset = 0;
    int length = 0;
    // A KSN command frame stores its byte count at index 1 and the KSN from index 2. A count of 10
    // copies bytes 2 to 11 into 20 hex characters.
    if ((0xFF & frame[0]) == FrameType.COMMAND_GET_KSN.getCode()) {
      offset = 1;
      length = 0xFF & frame[offset++];
      // A stored count of 0x10 is read as 8 bytes.
      if (length == 0x10) {
        length = 8;
      }
    }
    else if (
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_6.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_8.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_31.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_32.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_36.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_38.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_49.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_52.getCode())) {
      // Data frames carry a 10-byte KSN at bytes 35 to 44, just before the track lengths at 45 and
      // 46.
      offset = 35;
      length = 10;
    }
    else if ((0xFF & frame[0]) == FrameType.FORMAT_ID_45.getCode()) {
      offset = 1;
      length = 10;
    }
    else {
      return null;
    }
    // A bounds check that returns null rather than letting the copy throw.
    if (offset + length > frame.length) return null;

    byte[] ksn = new byte[length];
    for (int i = offset; i < (offset + length); ++i) {
      ksn[i - offset] = frame[i];
    }
    return toHex(ksn);
  }

  /**
   * Copies length bytes from offset and hex-encodes them, or returns null if the range passes the
   * frame end.
   */
  private static String sliceHex(byte[] frame, int offset, int length) {
    if (offset + length > frame.length) return null;

    byte[] slice = new byte[length];
    for (int i = offset; i < (offset + length); ++i) {
      slice[i - offset] = frame[i];
    }
    return toHex(slice);
  }

  private static boolean isSwipeFailFrame(byte[] frame) {
    return (0xFF & frame[0]) == 0xFF;
  }

  /**
   * Returns the unsigned byte at 45 (or at 11 for 0x45), or 0 for other codes or frames too short.
   * The value 0xFF is returned unchanged, and parseFields treats it as an absent track.
   */
  private static int getTrack1Length(byte[] frame) {
    int offset = 0;
    if (((0xFF & frame[0]) == FrameType.FORMAT_ID_6.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_8.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_31.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_32.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_36.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_38.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_49.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_52.getCode())) {
      offset = 45;
    }
    else if ((0xFF & frame[0]) == FrameType.FORMAT_ID_45.getCode()) {
      offset = 11;
    }
    else {
      return 0;
    }
    if (offset + 1 > frame.length) return 0;

    int length = 0xFF & frame[offset];
    return length;
  }

  /**
   * Same rule as getTrack1Length, one byte later: offset 46, or 12 for 0x45.
   */
  private static int getTrack2Length(byte[] frame) {
    int offset = 0;
    if (((0xFF & frame[0]) == FrameType.FORMAT_ID_6.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_8.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_31.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_32.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_36.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_38.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_49.getCode()) ||
        ((0xFF & frame[0]) == FrameType.FORMAT_ID_52.getCode())) {
      offset = 46;
    }
    else if ((0xFF & frame[0]) == FrameType.FORMAT_ID_45.getCode()) {
      offset = 12;
    }
    else {
      return 0;
    }
    if (offset + 1 > frame.length) return 0;

    int length = 0xFF & frame[offset];
    return length;
  }

  /**
   * Builds the first 6 digits from bytes 2 to 4 and the last 4 from bytes 5 and 6, with X filling
   * the middle. For example, frame[1] = 16 gives 6 + 6 X + 4 = 16 characters. A nibble above 9
   * becomes a character past '9', such as '?' for 0xF.
   */
  private static String maskPan(byte[] frame) {
    if (((0xFF & frame[0]) != FrameType.FORMAT_ID_6 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_8 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_31.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_32.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_36.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_38.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_49.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_52.getCode())) {
      return null;
    }
    // At least 7 bytes are needed because indexes up to 6 are read.
    if ((5 > frame.length) || (7 > frame.length)) return null;

    String uPan = new String();
    // If byte 1 is below 10, maskLength goes negative, no X is added, and the result is 10 digits.
    int maskLength = 0xFF & frame[1];
    maskLength -= 10;
    for (int i = 0; i < 3; ++i) {
      uPan += (char)('0' + ((0xF0 & frame[i + 2]) >> 4));
      uPan += (char)('0' + (0x0F & frame[i + 2]));
    }
    for (int i = 0; i < maskLength; ++i) {
      uPan += 'X';
    }
    for (int i = 0; i < 2; ++i) {
      uPan += (char)('0' + ((0xF0 & frame[i + 5]) >> 4));
      uPan += (char)('0' + (0x0F & frame[i + 5]));
    }
    return uPan;
  }

  /**
   * Byte 8's digits come first, then byte 7's, so bytes 0x12 at 7 and 0x25 at 8 give "2512".
   */
  private static String getExpiryDate(byte[] frame) {
    if (((0xFF & frame[0]) != FrameType.FORMAT_ID_6 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_8 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_31.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_32.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_36.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_38.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_49.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_52.getCode())) {
      return null;
    }
    if (9 > frame.length) return null;

    String date = new String();
    date += (char)('0' + ((0xF0 & frame[8]) >> 4));
    date += (char)('0' + (0x0F & frame[8]));
    date += (char)('0' + ((0xF0 & frame[7]) >> 4));
    date += (char)('0' + (0x0F & frame[7]));
    return date;
  }

  /**
   * Reads 26 bytes from index 9 to 34 as characters and cuts the result at the first '^'. Without
   * a '^', all 26 characters are kept, trailing padding included.
   */
  private static String getCardholderName(byte[] frame) {
    if (((0xFF & frame[0]) != FrameType.FORMAT_ID_6 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_8 .getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_31.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_32.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_36.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_38.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_49.getCode()) &&
        ((0xFF & frame[0]) != FrameType.FORMAT_ID_52.getCode())) {
      return null;
    }
    if (35 > frame.length) return null;

    String name = new String();
    for (int i = 0; i < 26; ++i) {
      name += (char)frame[i + 9];
    }
    int index = name.indexOf("^");
    if (index != -1) {
      name = name.substring(0, index);
    }
    return name;
  }

  /**
   * Writes two lowercase hex digits per byte, using the same +0x100 trick as parseFields. For
   * example, 0x0A becomes "0a".
   */
  private static String toHex(byte[] bytes) {
    if (bytes == null) return null;

    StringBuilder buffer = new StringBuilder(bytes.length);
    for (byte aByte : bytes) buffer.append(Integer.toString(0x100 + (0xFF & aByte), 16).substring(1));
    return buffer.toString();
  }

  /**
   * Maps the one-byte statuses from extractPayload. 0xF0 and any real frame fall through to
   * DECODE_UNKNOWN_ERROR. value must hold at least one byte.
   */
  static ReaderController.DecodeResult toDecodeResult(byte[] value) {
    if (isSwipeFailFrame(value)) return ReaderController.DecodeResult.DECODE_SWIPE_FAIL;
    if ((0xFF & value[0]) == 0xFE) return ReaderController.DecodeResult.DECODE_CRC_ERROR;
    if ((0xFF & value[0]) == 0xFD) return ReaderController.DecodeResult.DECODE_COMM_ERROR;

    return ReaderController.DecodeResult.DECODE_UNKNOWN_ERROR;
  }
}
