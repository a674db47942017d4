/*
 * Builds the raw audio bytes sent to the reader for a command: a square wave of 2-byte frames at
 * 44100 frames per second. buildCommandTone chooses the duration from
 * DeviceQuirks.legacyAudioDevice and a repeat factor from the command, and generateTone renders
 * the frames.
 */
package net.galravan.reader;

import java.io.ByteArrayOutputStream;

final class ToneGenerator {
  private static final char[] inPhaseLow = new char[]{0, 0};
  private static final char[] inPhaseHigh = new char[]{255, 255};
  private static final char[] antiPhaseLow = new char[]{0, 255};
  private static final char[] antiPhaseHigh = new char[]{255, 0};
  private static boolean initialized = false;

  /**
   * ENABLE_SWIPE uses factor 5, or 9 when secure, and GET_KSN uses 0.5 whatever secure is; both
   * last 0.2 s, or 0.6 s on legacy devices.
   */
  static byte[] buildCommandTone(Command command, boolean secure) {
    if (command == Command.ENABLE_SWIPE) {
      double period = 0.2D;
      if (DeviceQuirks.legacyAudioDevice) {
        period = 0.6000000000000001D;
      }

      double repeat = 5.0D;
      if (secure) {
        repeat = 9.0D;
      }

      return generateInPhaseTone(period, repeat);
    } else {
      return command == Command.GET_KSN ? generateInPhaseTone(DeviceQuirks.legacyAudioDevice ? 0.6000000000000001D : 0.2D, 0.5D) : new byte[0];
    }
  }

  private static byte[] generateInPhaseTone(double s, double repeatN) {
    return generateTone(s, Phase.IN_PHASE, repeatN);
  }

  // Writes a square wave of 2-byte samples at 44100 Hz, alternating between the low and high pattern.
  private static byte[] generateTone(double length, Phase phase, double repeat) {
    if (length <= 0.0D) {
      return new byte[0];
    } else {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();

      try {
        char[] oneTwo = phase == Phase.IN_PHASE ? inPhaseLow : antiPhaseLow;
        char[] twoTwo = phase == Phase.IN_PHASE ? inPhaseHigh : antiPhaseHigh;
        byte[] oneThree = new byte[2];
        byte[] twoThree = new byte[2];
        // For example, 0.2 s gives 8820 frames, which is 17640 bytes.
        int samplesToWrite = (int)(length * 44100.0D);

        for (int i = 0; i < 2; ++i) {
          // The casts keep the low 8 bits, so 255 becomes the byte 0xFF.
          oneThree[i] = (byte) oneTwo[i];
          twoThree[i] = (byte) twoTwo[i];
        }

        // Holds frames per half-cycle: repeat 5 gives 4.41, a full cycle of 8.82 frames, 44100 /
        // 8.82 = 5000 Hz; repeat 0.5 gives 500 Hz.
        double frequency = 22.05D / repeat;

        for (int i = 0; i < samplesToWrite; ++i) {
          // Rounding makes the first half-cycle shorter: with 4.41, frames 0 to 2 are low and
          // frame 3 (3 / 4.41 = 0.68) turns high.
          int phasePoint = (int) Math.round((double) i / frequency) % 2;
          if (phasePoint == 0) {
            bos.write(oneThree);
          } else {
            bos.write(twoThree);
          }
        }

        return bos.toByteArray();
      } catch (Exception e) {
        return new byte[0];
      }
    }
  }

  enum Command {
    GET_KSN(144), ENABLE_SWIPE(144);

    private Command(int value) {
    }
  }

  enum Phase {
    IN_PHASE,
    ANTI_PHASE;
  }
}
