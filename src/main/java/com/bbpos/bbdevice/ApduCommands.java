/*
 * Defines a fixed table of two-byte codes as static final byte arrays, built once when the class
 * is first initialized and read directly by other classes in this package; the class is
 * package-private and has no methods. The values are made three ways: by parsing four-character
 * hex strings with HexUtils.hexToByteArray, by parsing them with CardDataUtils.hexToByteArray, or
 * by writing the two bytes as literals. Fields initialize in the order written. Only the array
 * references are final, so the bytes inside stay writable and are shared by every reader; code
 * that must alter a code should copy it first. A parse that throws here fails the whole class's
 * initialization, not just one field.
 */
package com.bbpos.bbdevice;

// Two-byte command codes exchanged with the device.
final class ApduCommands{
    /**
     * The digits in a field name do not spell its bytes: commandA000 holds the bytes written 8000,
     * while commandA002 is the field holding A000. Look a code up by its value rather than by its
     * name. If HexUtils reads two characters per byte in order, this string yields 0x80 then 0x00.
     */
    static final byte[] commandA000 = HexUtils.hexToByteArray("8000");
    /**
     * Many entries sit in neighbouring pairs like this one and the line above. The second code's
     * low byte is one more than the first's, 0x00 to 0x01, and its first byte lacks the 0x80 bit
     * that the first code has. Some entries break that pattern: commandA005 and commandA006 both
     * start with 0x00. Check each value rather than inferring it from a neighbour.
     */
    static final byte[] commandA001 = HexUtils.hexToByteArray("0001");
    /**
     * This pair repeats the pair above with 0x20 added to each first byte. 0x80 becomes 0xA0 and
     * 0x00 becomes 0x20, while the low bytes 0x00 and 0x01 stay the same.
     */
    static final byte[] commandA002 = HexUtils.hexToByteArray("A000");
    static final byte[] commandA003 = HexUtils.hexToByteArray("2001");
    static final byte[] commandA004 = HexUtils.hexToByteArray("8004");
    static final byte[] commandA005 = HexUtils.hexToByteArray("0005");
    static final byte[] commandA006 = HexUtils.hexToByteArray("0006");
    static final byte[] commandA007 = HexUtils.hexToByteArray("8007");
    static final byte[] commandA008 = HexUtils.hexToByteArray("0008");
    static final byte[] commandA009 = HexUtils.hexToByteArray("8009");
    /**
     * Here the order within the pair is flipped relative to commandA000 and commandA001. The code
     * without the 0x80 bit comes first (0x00 0x26) and the one with it second (0x80 0x27). The
     * next two lines add 0x20 to the first bytes again, giving 0x20 0x26 and 0xA0 0x27.
     */
    static final byte[] commandA010 = HexUtils.hexToByteArray("0026");
    static final byte[] commandA011 = HexUtils.hexToByteArray("8027");
    static final byte[] commandA012 = HexUtils.hexToByteArray("2026");
    static final byte[] commandA013 = HexUtils.hexToByteArray("A027");
    static final byte[] commandA014 = HexUtils.hexToByteArray("0290");
    static final byte[] commandA015 = HexUtils.hexToByteArray("8291");
    /**
     * From commandA016 the low bytes run in steps of one, 0x0A through 0x0F, with the 0x80 bit
     * alternating on and off. commandA022 then holds 0x00 0x10 without it.
     */
    static final byte[] commandA016 = HexUtils.hexToByteArray("800A");
    static final byte[] commandA017 = HexUtils.hexToByteArray("000B");
    static final byte[] commandA018 = HexUtils.hexToByteArray("800C");
    static final byte[] commandA019 = HexUtils.hexToByteArray("000D");
    static final byte[] commandA020 = HexUtils.hexToByteArray("800E");
    static final byte[] commandA021 = HexUtils.hexToByteArray("000F");
    static final byte[] commandA022 = HexUtils.hexToByteArray("0010");
    static final byte[] commandA023 = HexUtils.hexToByteArray("8032");
    static final byte[] commandA024 = HexUtils.hexToByteArray("0033");
    /**
     * The first bytes move to 0x81 and 0x01 here. commandA027 and commandA028 are the 0x20-shifted
     * copies, 0xA1 0x00 and 0x21 0x01, of the pair just above them.
     */
    static final byte[] commandA025 = HexUtils.hexToByteArray("8100");
    static final byte[] commandA026 = HexUtils.hexToByteArray("0101");
    static final byte[] commandA027 = HexUtils.hexToByteArray("A100");
    static final byte[] commandA028 = HexUtils.hexToByteArray("2101");
    static final byte[] commandA029 = HexUtils.hexToByteArray("0102");
    static final byte[] commandA030 = HexUtils.hexToByteArray("8103");
    static final byte[] commandA031 = HexUtils.hexToByteArray("2102");
    static final byte[] commandA032 = HexUtils.hexToByteArray("A103");
    static final byte[] commandA033 = HexUtils.hexToByteArray("8104");
    static final byte[] commandA034 = HexUtils.hexToByteArray("0105");
    static final byte[] commandA035 = HexUtils.hexToByteArray("0106");
    static final byte[] commandA036 = HexUtils.hexToByteArray("8107");
    static final byte[] commandA037 = HexUtils.hexToByteArray("2106");
    static final byte[] commandA038 = HexUtils.hexToByteArray("A107");
    static final byte[] commandA039 = HexUtils.hexToByteArray("8108");
    static final byte[] commandA040 = HexUtils.hexToByteArray("0109");
    static final byte[] commandA041 = HexUtils.hexToByteArray("010A");
    static final byte[] commandA042 = HexUtils.hexToByteArray("810B");
    static final byte[] commandA043 = HexUtils.hexToByteArray("8116");
    static final byte[] commandA044 = HexUtils.hexToByteArray("0117");
    static final byte[] commandA045 = HexUtils.hexToByteArray("0118");
    static final byte[] commandA046 = HexUtils.hexToByteArray("8119");
    static final byte[] commandA047 = HexUtils.hexToByteArray("010C");
    static final byte[] commandA048 = HexUtils.hexToByteArray("810D");
    static final byte[] commandA049 = HexUtils.hexToByteArray("810E");
    static final byte[] commandA050 = HexUtils.hexToByteArray("010F");
    static final byte[] commandA051 = HexUtils.hexToByteArray("0110");
    static final byte[] commandA052 = HexUtils.hexToByteArray("8111");
    static final byte[] commandA053 = HexUtils.hexToByteArray("0112");
    static final byte[] commandA054 = HexUtils.hexToByteArray("8113");
    static final byte[] commandA055 = HexUtils.hexToByteArray("8114");
    static final byte[] commandA056 = HexUtils.hexToByteArray("0115");
    /**
     * The first bytes move to 0x82 and 0x02. Further on, commandA073 and commandA074 add the
     * 0x20-shifted copies 0x22 0x12 and 0xA2 0x13 of commandA071 and commandA072.
     */
    static final byte[] commandA057 = HexUtils.hexToByteArray("8200");
    static final byte[] commandA058 = HexUtils.hexToByteArray("0201");
    static final byte[] commandA059 = HexUtils.hexToByteArray("8202");
    static final byte[] commandA060 = HexUtils.hexToByteArray("0203");
    static final byte[] commandA061 = HexUtils.hexToByteArray("0204");
    static final byte[] commandA062 = HexUtils.hexToByteArray("8205");
    static final byte[] commandA063 = HexUtils.hexToByteArray("8206");
    static final byte[] commandA064 = HexUtils.hexToByteArray("0207");
    static final byte[] commandA065 = HexUtils.hexToByteArray("0208");
    static final byte[] commandA066 = HexUtils.hexToByteArray("8209");
    static final byte[] commandA067 = HexUtils.hexToByteArray("020A");
    static final byte[] commandA068 = HexUtils.hexToByteArray("820B");
    static final byte[] commandA069 = HexUtils.hexToByteArray("820C");
    static final byte[] commandA070 = HexUtils.hexToByteArray("020D");
    static final byte[] commandA071 = HexUtils.hexToByteArray("0212");
    static final byte[] commandA072 = HexUtils.hexToByteArray("8213");
    static final byte[] commandA073 = HexUtils.hexToByteArray("2212");
    static final byte[] commandA074 = HexUtils.hexToByteArray("A213");
    static final byte[] commandA075 = HexUtils.hexToByteArray("8214");
    static final byte[] commandA076 = HexUtils.hexToByteArray("0215");
    static final byte[] commandA077 = HexUtils.hexToByteArray("8218");
    static final byte[] commandA078 = HexUtils.hexToByteArray("0219");
    static final byte[] commandA079 = HexUtils.hexToByteArray("0226");
    static final byte[] commandA080 = HexUtils.hexToByteArray("8227");
    static final byte[] commandA081 = HexUtils.hexToByteArray("0228");
    static final byte[] commandA082 = HexUtils.hexToByteArray("8229");
    static final byte[] commandA083 = HexUtils.hexToByteArray("822A");
    static final byte[] commandA084 = HexUtils.hexToByteArray("022B");
    static final byte[] commandA085 = HexUtils.hexToByteArray("822C");
    static final byte[] commandA086 = HexUtils.hexToByteArray("022D");
    static final byte[] commandA087 = HexUtils.hexToByteArray("822E");
    static final byte[] commandA088 = HexUtils.hexToByteArray("022F");
    static final byte[] commandA089 = HexUtils.hexToByteArray("0230");
    static final byte[] commandA090 = HexUtils.hexToByteArray("8231");
    static final byte[] commandA091 = HexUtils.hexToByteArray("0232");
    static final byte[] commandA092 = HexUtils.hexToByteArray("8233");
    static final byte[] commandA093 = HexUtils.hexToByteArray("8234");
    static final byte[] commandA094 = HexUtils.hexToByteArray("0235");
    static final byte[] commandA095 = HexUtils.hexToByteArray("8236");
    static final byte[] commandA096 = HexUtils.hexToByteArray("0237");
    static final byte[] commandA097 = HexUtils.hexToByteArray("8238");
    static final byte[] commandA098 = HexUtils.hexToByteArray("0239");
    static final byte[] commandA099 = HexUtils.hexToByteArray("823A");
    static final byte[] commandA100 = HexUtils.hexToByteArray("023B");


    /**
     * The 0x02/0x82 run carries straight on across the change of letter in the names. commandA100
     * holds 0x02 0x3B and commandB000 holds 0x02 0x3C, so name letters do not mark value families.
     */
    static final byte[] commandB000 = HexUtils.hexToByteArray("023C");
    static final byte[] commandB001 = HexUtils.hexToByteArray("823D");
    static final byte[] commandB002 = HexUtils.hexToByteArray("023E");
    static final byte[] commandB003 = HexUtils.hexToByteArray("823F");
    static final byte[] commandB004 = HexUtils.hexToByteArray("0240");
    static final byte[] commandB005 = HexUtils.hexToByteArray("8241");
    /**
     * The low bytes skip from 0x41 to 0x48 here, so in this run no 0x02 or 0x82 code uses 0x42 to
     * 0x47.
     */
    static final byte[] commandB006 = HexUtils.hexToByteArray("0248");
    static final byte[] commandB007 = HexUtils.hexToByteArray("8249");
    static final byte[] commandB008 = HexUtils.hexToByteArray("8250");
    static final byte[] commandB009 = HexUtils.hexToByteArray("0251");
    static final byte[] commandB010 = HexUtils.hexToByteArray("8252");
    static final byte[] commandB011 = HexUtils.hexToByteArray("0253");
    static final byte[] commandB012 = HexUtils.hexToByteArray("8254");
    static final byte[] commandB013 = HexUtils.hexToByteArray("0255");
    static final byte[] commandB014 = HexUtils.hexToByteArray("8260");
    static final byte[] commandB015 = HexUtils.hexToByteArray("0261");
    static final byte[] commandB016 = HexUtils.hexToByteArray("8262");
    static final byte[] commandB017 = HexUtils.hexToByteArray("0263");
    static final byte[] commandB018 = HexUtils.hexToByteArray("8264");
    static final byte[] commandB019 = HexUtils.hexToByteArray("0265");
    static final byte[] commandB020 = HexUtils.hexToByteArray("0266");
    static final byte[] commandB021 = HexUtils.hexToByteArray("8267");
    static final byte[] commandB022 = HexUtils.hexToByteArray("8270");
    static final byte[] commandB023 = HexUtils.hexToByteArray("0271");
    static final byte[] commandB024 = HexUtils.hexToByteArray("8272");
    static final byte[] commandB025 = HexUtils.hexToByteArray("0273");


    /**
     * This pair goes back to first bytes 0x80 and 0x00. commandA022 already holds 0x00 0x10, which
     * shares a low byte with this 0x80 0x10 but differs in the first byte, so they are different
     * codes.
     */
    static final byte[] commandB026 = HexUtils.hexToByteArray("8010");
    static final byte[] commandB027 = HexUtils.hexToByteArray("0011");
    static final byte[] commandB028 = HexUtils.hexToByteArray("A010");
    static final byte[] commandB029 = HexUtils.hexToByteArray("2011");
    static final byte[] commandB030 = HexUtils.hexToByteArray("8300");
    static final byte[] commandB031 = HexUtils.hexToByteArray("0301");
    static final byte[] commandB032 = HexUtils.hexToByteArray("8274");
    static final byte[] commandB033 = HexUtils.hexToByteArray("0275");
    static final byte[] commandB034 = HexUtils.hexToByteArray("0276");
    static final byte[] commandB035 = HexUtils.hexToByteArray("8277");
    static final byte[] commandB036 = HexUtils.hexToByteArray("8278");
    static final byte[] commandB037 = HexUtils.hexToByteArray("0279");
    static final byte[] commandB038 = HexUtils.hexToByteArray("027A");
    static final byte[] commandB039 = HexUtils.hexToByteArray("827B");
    static final byte[] commandB040 = HexUtils.hexToByteArray("827C");
    static final byte[] commandB041 = HexUtils.hexToByteArray("027D");
    static final byte[] commandB042 = HexUtils.hexToByteArray("027E");
    static final byte[] commandB043 = HexUtils.hexToByteArray("827F");
    static final byte[] commandB044 = HexUtils.hexToByteArray("8280");
    static final byte[] commandB045 = HexUtils.hexToByteArray("0281");
    static final byte[] commandB046 = HexUtils.hexToByteArray("8282");
    static final byte[] commandB047 = HexUtils.hexToByteArray("0283");
    static final byte[] commandB048 = HexUtils.hexToByteArray("8284");
    static final byte[] commandB049 = HexUtils.hexToByteArray("0285");
    static final byte[] commandB050 = HexUtils.hexToByteArray("8286");
    static final byte[] commandB051 = HexUtils.hexToByteArray("0287");
    static final byte[] commandB052 = HexUtils.hexToByteArray("8288");
    static final byte[] commandB053 = HexUtils.hexToByteArray("0289");
    static final byte[] commandB054 = HexUtils.hexToByteArray("828A");
    static final byte[] commandB055 = HexUtils.hexToByteArray("028B");


    /**
     * Codes starting 0x8D are spread over more than one block: commandC043 and commandC044 later
     * hold 0x8D 0x40 and 0x0D 0x41.
     */
    static final byte[] commandB056 = HexUtils.hexToByteArray("8D42");
    static final byte[] commandB057 = HexUtils.hexToByteArray("0D43");
    /**
     * Within this group the low bytes are not in field order. commandB058 holds 0x8D 0x45 and
     * commandB059 holds 0x0D 0x44, so here the 0x8D code has the higher low byte, unlike 0x8D 0x42
     * and 0x0D 0x43 just above.
     */
    static final byte[] commandB058 = HexUtils.hexToByteArray("8D45");
    static final byte[] commandB059 = HexUtils.hexToByteArray("0D44");


    static final byte[] commandB060 = HexUtils.hexToByteArray("0210");
    static final byte[] commandB061 = HexUtils.hexToByteArray("8211");

    /**
     * The 0x8C/0x0C pairs here start at 0x32, 0x36, 0x3A and 0x3E, four apart. The same first
     * bytes appear again from commandB099 and commandC071 onward, so scan the whole table for a
     * clash before adding a code in this family.
     */
    static final byte[] commandB062 = HexUtils.hexToByteArray("8C32");
    static final byte[] commandB063 = HexUtils.hexToByteArray("0C33");
    static final byte[] commandB064 = HexUtils.hexToByteArray("8C36");
    static final byte[] commandB065 = HexUtils.hexToByteArray("0C37");
    static final byte[] commandB066 = HexUtils.hexToByteArray("8C3A");
    static final byte[] commandB067 = HexUtils.hexToByteArray("0C3B");
    static final byte[] commandB068 = HexUtils.hexToByteArray("8C3E");
    static final byte[] commandB069 = HexUtils.hexToByteArray("0C3F");


    static final byte[] commandB070 = HexUtils.hexToByteArray("8034");
    static final byte[] commandB071 = HexUtils.hexToByteArray("0035");
    static final byte[] commandB072 = HexUtils.hexToByteArray("8036");
    static final byte[] commandB073 = HexUtils.hexToByteArray("0037");


    /**
     * This is the only entry whose first byte is 0x50, and it has no neighbouring partner code.
     */
    static final byte[] commandB074 = HexUtils.hexToByteArray("5001");


    /**
     * The 0x83/0x03 run jumps from 0x07 to 0x0A between commandB076 and commandB077. From
     * commandB077 on, the code without the 0x80 bit comes first in each pair, 0x03 0x0A before
     * 0x83 0x0B.
     */
    static final byte[] commandB075 = HexUtils.hexToByteArray("8306");
    static final byte[] commandB076 = HexUtils.hexToByteArray("0307");
    static final byte[] commandB077 = HexUtils.hexToByteArray("030A");
    static final byte[] commandB078 = HexUtils.hexToByteArray("830B");
    static final byte[] commandB079 = HexUtils.hexToByteArray("030C");
    static final byte[] commandB080 = HexUtils.hexToByteArray("830D");
    static final byte[] commandB081 = HexUtils.hexToByteArray("030E");
    static final byte[] commandB082 = HexUtils.hexToByteArray("830F");
    static final byte[] commandB083 = HexUtils.hexToByteArray("0310");
    static final byte[] commandB084 = HexUtils.hexToByteArray("8311");


    static final byte[] commandB085 = HexUtils.hexToByteArray("8130");
    static final byte[] commandB086 = HexUtils.hexToByteArray("0131");


    /**
     * This pair continues 0x01/0x81 with low bytes 0x32 and 0x33. The next lines switch back to
     * the 0x83/0x03 run at 0x12 and then to 0x01/0x81 at 0x28, so one group holds codes from two
     * first-byte families.
     */
    static final byte[] commandB087 = HexUtils.hexToByteArray("0132");
    static final byte[] commandB088 = HexUtils.hexToByteArray("8133");
    static final byte[] commandB089 = HexUtils.hexToByteArray("8312");
    static final byte[] commandB090 = HexUtils.hexToByteArray("0313");
    static final byte[] commandB091 = HexUtils.hexToByteArray("0314");
    static final byte[] commandB092 = HexUtils.hexToByteArray("8315");
    static final byte[] commandB093 = HexUtils.hexToByteArray("8316");
    static final byte[] commandB094 = HexUtils.hexToByteArray("0317");
    static final byte[] commandB095 = HexUtils.hexToByteArray("0128");
    static final byte[] commandB096 = HexUtils.hexToByteArray("8129");
    static final byte[] commandB097 = HexUtils.hexToByteArray("012A");
    static final byte[] commandB098 = HexUtils.hexToByteArray("812B");
    /**
     * These two share the low byte 0x96, with first bytes 0x0C and 0x2C, which are 0x20 apart.
     * commandC071 later holds 0x8C 0x96, the same low byte with the 0x80 bit set.
     */
    static final byte[] commandB099 = HexUtils.hexToByteArray("0C96");
    static final byte[] commandB100 = HexUtils.hexToByteArray("2C96");


    /**
     * Each name letter ends at 100 before the next begins, so commandB100 is followed by
     * commandC000 and commandC100 by commandD000. The names run A000 to A100, B000 to B100, C000
     * to C100 and D000 to D043.
     */
    static final byte[] commandC000 = HexUtils.hexToByteArray("802A");
    static final byte[] commandC001 = HexUtils.hexToByteArray("8134");
    static final byte[] commandC002 = HexUtils.hexToByteArray("0135");
    static final byte[] commandC003 = HexUtils.hexToByteArray("0136");
    static final byte[] commandC004 = HexUtils.hexToByteArray("8137");
    static final byte[] commandC005 = HexUtils.hexToByteArray("0318");
    static final byte[] commandC006 = HexUtils.hexToByteArray("8319");
    static final byte[] commandC007 = HexUtils.hexToByteArray("829C");
    static final byte[] commandC008 = HexUtils.hexToByteArray("029D");
    static final byte[] commandC009 = HexUtils.hexToByteArray("02A2");
    static final byte[] commandC010 = HexUtils.hexToByteArray("82A3");
    static final byte[] commandC011 = HexUtils.hexToByteArray("824A");
    static final byte[] commandC012 = HexUtils.hexToByteArray("024B");
    /**
     * The 0x82/0x02 codes at low bytes 0x4A to 0x4F come with 0x20-shifted copies starting 0xA2
     * and 0x22. Those copies do not follow the base pairs one for one: 0x22 0x4B and 0x22 0x4C sit
     * next to each other.
     */
    static final byte[] commandC013 = HexUtils.hexToByteArray("A24A");
    static final byte[] commandC014 = HexUtils.hexToByteArray("224B");
    static final byte[] commandC015 = HexUtils.hexToByteArray("224C");
    static final byte[] commandC016 = HexUtils.hexToByteArray("A24D");
    static final byte[] commandC017 = HexUtils.hexToByteArray("824E");
    static final byte[] commandC018 = HexUtils.hexToByteArray("024F");
    static final byte[] commandC019 = HexUtils.hexToByteArray("A24E");
    static final byte[] commandC020 = HexUtils.hexToByteArray("224F");
    static final byte[] commandC021 = HexUtils.hexToByteArray("8E42");
    static final byte[] commandC022 = HexUtils.hexToByteArray("0E43");
    static final byte[] commandC023 = HexUtils.hexToByteArray("8054");
    static final byte[] commandC024 = HexUtils.hexToByteArray("0055");
    /**
     * These four are built with CardDataUtils.hexToByteArray instead of HexUtils. They only hold
     * the intended two bytes if that helper parses the same two-character hex pairs in the same
     * byte order. Keep that in mind before switching helpers.
     */
    static final byte[] commandC025 = CardDataUtils.hexToByteArray("8E46");
    static final byte[] commandC026 = CardDataUtils.hexToByteArray("0E47");
    static final byte[] commandC027 = CardDataUtils.hexToByteArray("8E48");
    static final byte[] commandC028 = CardDataUtils.hexToByteArray("0E49");
    /**
     * From here the hex strings go back to HexUtils.hexToByteArray. Only commandC025 to
     * commandC028 and commandD030 to commandD035 use CardDataUtils.
     */
    static final byte[] commandC029 = HexUtils.hexToByteArray("0146");
    static final byte[] commandC030 = HexUtils.hexToByteArray("8147");
    static final byte[] commandC031 = HexUtils.hexToByteArray("8148");
    static final byte[] commandC032 = HexUtils.hexToByteArray("0149");
    static final byte[] commandC033 = HexUtils.hexToByteArray("8E4C");
    static final byte[] commandC034 = HexUtils.hexToByteArray("0E4D");
    /**
     * Literal arrays need the (byte) cast on any value above 0x7F. 0x83 is 131, outside the byte
     * range of -128 to 127, so the cast stores 131 - 256 = -125. Values up to 0x7F, such as 0x03
     * and 0x1A, fit without it, and casting them changes nothing.
     */
    static final byte[] commandC035 = new byte[] {(byte)0x83, (byte)0x1A};
    static final byte[] commandC036 = new byte[] {(byte)0x03, (byte)0x1B};
    static final byte[] commandC037 = new byte[] {(byte)0x83, (byte)0x1C};
    static final byte[] commandC038 = new byte[] {(byte)0x03, (byte)0x1D};
    static final byte[] commandC039 = new byte[] {(byte)0x01, (byte)0x4A};
    static final byte[] commandC040 = new byte[] {(byte)0x81, (byte)0x4B};
    static final byte[] commandC041 = new byte[] {(byte)0x81, (byte)0x4C};
    static final byte[] commandC042 = new byte[] {(byte)0x01, (byte)0x4D};
    /**
     * 0x8D 0x40 and 0x0D 0x41 sit just below commandB056's 0x8D 0x42. Together with commandB056 to
     * commandB059, the 0x8D/0x0D codes cover low bytes 0x40 to 0x45 across two separate blocks.
     */
    static final byte[] commandC043 = new byte[] {(byte)0x8D, (byte)0x40};
    static final byte[] commandC044 = new byte[] {(byte)0x0D, (byte)0x41};
    static final byte[] commandC045 = HexUtils.hexToByteArray("8E4E");
    static final byte[] commandC046 = HexUtils.hexToByteArray("0E4F");
    /**
     * The pair at 0x5A and 0x5B reverses the order of the pair above it: the code without the 0x80
     * bit comes first.
     */
    static final byte[] commandC047 = HexUtils.hexToByteArray("0E5A");
    static final byte[] commandC048 = HexUtils.hexToByteArray("8E5B");
    static final byte[] commandC049 = HexUtils.hexToByteArray("0150");
    static final byte[] commandC050 = HexUtils.hexToByteArray("8151");
    static final byte[] commandC051 = HexUtils.hexToByteArray("014E");
    static final byte[] commandC052 = HexUtils.hexToByteArray("814F");
    /**
     * These continue the 0x01/0x81 run of commandC049 to commandC052 in literal form. commandC051
     * and commandC052, at 0x4E and 0x4F, come after 0x50 and 0x51 in field order, so field order
     * does not follow byte order here.
     */
    static final byte[] commandC053 = new byte[] {(byte)0x81, (byte)0x52};
    static final byte[] commandC054 = new byte[] {(byte)0x01, (byte)0x53};
    static final byte[] commandC055 = new byte[] {(byte)0x01, (byte)0x54};
    static final byte[] commandC056 = new byte[] {(byte)0x81, (byte)0x55};
    static final byte[] commandC057 = new byte[] {(byte)0x81, (byte)0x56};
    static final byte[] commandC058 = new byte[] {(byte)0x01, (byte)0x57};


    /**
     * These small groups all use first bytes 0x80 and 0x00, with low bytes listed as 0x44, 0x40,
     * 0x46, 0x4C, 0x4E and 0x50 rather than ascending. commandC023 and commandC024 above hold 0x80
     * 0x54 and 0x00 0x55 in the same family.
     */
    static final byte[] commandC059 = HexUtils.hexToByteArray("8044");
    static final byte[] commandC060 = HexUtils.hexToByteArray("0045");

    static final byte[] commandC061 = HexUtils.hexToByteArray("8040");
    static final byte[] commandC062 = HexUtils.hexToByteArray("0041");

    static final byte[] commandC063 = HexUtils.hexToByteArray("8046");
    static final byte[] commandC064 = HexUtils.hexToByteArray("0047");

    static final byte[] commandC065 = HexUtils.hexToByteArray("004C");
    static final byte[] commandC066 = HexUtils.hexToByteArray("804D");

    static final byte[] commandC067 = HexUtils.hexToByteArray("004E");
    static final byte[] commandC068 = HexUtils.hexToByteArray("804F");

    static final byte[] commandC069 = HexUtils.hexToByteArray("8050");
    static final byte[] commandC070 = HexUtils.hexToByteArray("0051");


    /**
     * Each pair here steps its low byte by two, from 0x96 up to 0x9B. The next two pairs jump to
     * 0x50 and 0x6E.
     */
    static final byte[] commandC071 = HexUtils.hexToByteArray("8C96");
    static final byte[] commandC072 = HexUtils.hexToByteArray("0C97");
    static final byte[] commandC073 = HexUtils.hexToByteArray("8C98");
    static final byte[] commandC074 = HexUtils.hexToByteArray("0C99");
    static final byte[] commandC075 = HexUtils.hexToByteArray("8C9A");
    static final byte[] commandC076 = HexUtils.hexToByteArray("0C9B");
    /**
     * commandC095 and commandC096 further down hold these same byte values, 0x8C 0x50 and 0x0C
     * 0x51, as separate arrays. A content comparison such as Arrays.equals treats the two names
     * alike. A comparison with == instead checks which array object was used, so the names are
     * only interchangeable under a content comparison.
     */
    static final byte[] commandC077 = HexUtils.hexToByteArray("8C50");
    static final byte[] commandC078 = HexUtils.hexToByteArray("0C51");
    static final byte[] commandC079 = HexUtils.hexToByteArray("8C6E");
    static final byte[] commandC080 = HexUtils.hexToByteArray("0C6F");


    /**
     * In literal form, (byte)0x8C stores -116 and (byte)0xE8 stores -24, each being the value
     * minus 256. When matching a code against an int from a stream, such as the 0 to 255 result of
     * InputStream.read(), mask the stored byte with 0xFF first: -116 & 0xFF gives back 140.
     */
    static final byte[] commandC081 = new byte[] {(byte)0x8C, (byte)0xE8};
    static final byte[] commandC082 = new byte[] {(byte)0x0C, (byte)0xE9};
    static final byte[] commandC083 = new byte[] {(byte)0x8C, (byte)0xEA};
    static final byte[] commandC084 = new byte[] {(byte)0x0C, (byte)0xEB};
    static final byte[] commandC085 = new byte[] {(byte)0x8C, (byte)0xF6};
    static final byte[] commandC086 = new byte[] {(byte)0x0C, (byte)0xF7};
    static final byte[] commandC087 = new byte[] {(byte)0x8C, (byte)0xEC};
    static final byte[] commandC088 = new byte[] {(byte)0x0C, (byte)0xED};
    static final byte[] commandC089 = new byte[] {(byte)0x8C, (byte)0x94};
    static final byte[] commandC090 = new byte[] {(byte)0x0C, (byte)0x95};
    static final byte[] commandC091 = HexUtils.hexToByteArray("8CF4");
    static final byte[] commandC092 = HexUtils.hexToByteArray("0CF5");
    static final byte[] commandC093 = HexUtils.hexToByteArray("8E04");
    static final byte[] commandC094 = HexUtils.hexToByteArray("0E05");
    /**
     * These hold the same byte values as commandC077 and commandC078, written as literals. See the
     * note on commandC077 before relying on either name by reference.
     */
    static final byte[] commandC095 = new byte[] {(byte)0x8C, (byte)0x50};
    static final byte[] commandC096 = new byte[] {(byte)0x0C, (byte)0x51};
    /**
     * The pairs from here to commandD011 each appear twice: once with first bytes 0x8E/0x0E or
     * 0x8C/0x0C, and once with 0x20 added (0xAE/0x2E or 0xAC/0x2C) and the same low bytes. For
     * example, 0x8E 0x08 and 0x0E 0x09 become 0xAE 0x08 and 0x2E 0x09.
     */
    static final byte[] commandC097 = new byte[] {(byte)0x8E, (byte)0x08};
    static final byte[] commandC098 = new byte[] {(byte)0x0E, (byte)0x09};

    static final byte[] commandC099 = new byte[] {(byte)0xAE, (byte)0x08};
    static final byte[] commandC100 = new byte[] {(byte)0x2E, (byte)0x09};
    static final byte[] commandD000 = new byte[] {(byte)0x8E, (byte)0x0A};
    static final byte[] commandD001 = new byte[] {(byte)0x0E, (byte)0x0B};
    static final byte[] commandD002 = new byte[] {(byte)0xAE, (byte)0x0A};
    static final byte[] commandD003 = new byte[] {(byte)0x2E, (byte)0x0B};
    static final byte[] commandD004 = new byte[] {(byte)0x8C, (byte)0x70};
    static final byte[] commandD005 = new byte[] {(byte)0x0C, (byte)0x71};
    static final byte[] commandD006 = new byte[] {(byte)0xAC, (byte)0x70};
    static final byte[] commandD007 = new byte[] {(byte)0x2C, (byte)0x71};
    static final byte[] commandD008 = new byte[] {(byte)0x8E, (byte)0x26};
    static final byte[] commandD009 = new byte[] {(byte)0x0E, (byte)0x27};
    static final byte[] commandD010 = new byte[] {(byte)0xAE, (byte)0x26};
    static final byte[] commandD011 = new byte[] {(byte)0x2E, (byte)0x27};
    /**
     * This is the only pair whose first bytes are 0x8F and 0x0F.
     */
    static final byte[] commandD012 = new byte[] {(byte)0x8F, (byte)0x00};
    static final byte[] commandD013 = new byte[] {(byte)0x0F, (byte)0x01};
    static final byte[] commandD014 = new byte[] {(byte)0x8C, (byte)0x20};
    static final byte[] commandD015 = new byte[] {(byte)0x0C, (byte)0x21};
    static final byte[] commandD016 = new byte[] {(byte)0x8C, (byte)0x02};
    static final byte[] commandD017 = new byte[] {(byte)0x0C, (byte)0x03};
    /**
     * These 0x8E/0x0E codes at low bytes 0x00 to 0x03 sit below commandC093's 0x8E 0x04 and
     * commandC097's 0x8E 0x08, filling the lowest values of that family.
     */
    static final byte[] commandD018 = new byte[] {(byte)0x8E, (byte)0x00};
    static final byte[] commandD019 = new byte[] {(byte)0x0E, (byte)0x01};
    static final byte[] commandD020 = new byte[] {(byte)0x8E, (byte)0x02};
    static final byte[] commandD021 = new byte[] {(byte)0x0E, (byte)0x03};
    static final byte[] commandD022 = new byte[] {(byte)0x8C, (byte)0xE2};
    static final byte[] commandD023 = new byte[] {(byte)0x0C, (byte)0xE3};
    static final byte[] commandD024 = new byte[] {(byte)0x8C, (byte)0x14};
    static final byte[] commandD025 = new byte[] {(byte)0x0C, (byte)0x15};
    static final byte[] commandD026 = new byte[] {(byte)0x8C, (byte)0x16};
    static final byte[] commandD027 = new byte[] {(byte)0x0C, (byte)0x17};
    static final byte[] commandD028 = new byte[] {(byte)0x8C, (byte)0xE4};
    static final byte[] commandD029 = new byte[] {(byte)0x0C, (byte)0xE5};


    /**
     * These are again parsed with CardDataUtils rather than HexUtils. The same assumption applies
     * as for commandC025: that helper must yield exactly two bytes in the order written.
     */
    static final byte[] commandD030 = CardDataUtils.hexToByteArray("0028");
    static final byte[] commandD031 = CardDataUtils.hexToByteArray("8029");
    /**
     * After the 0x00/0x80 pair above, these two pairs use 0x01/0x81. In commandD034 and
     * commandD035 the code with the 0x80 bit comes first, the reverse of commandD032 and
     * commandD033.
     */
    static final byte[] commandD032 = CardDataUtils.hexToByteArray("0140");
    static final byte[] commandD033 = CardDataUtils.hexToByteArray("8141");
    static final byte[] commandD034 = CardDataUtils.hexToByteArray("8142");
    static final byte[] commandD035 = CardDataUtils.hexToByteArray("0143");


    /**
     * The last table block fills 0x8C/0x0C low bytes 0xDA to 0xE1 in order. With commandD022,
     * commandD023, commandD028 and commandD029 it covers 0xDA through 0xE5, and commandC081 to
     * commandC088 cover 0xE8 through 0xED. No field here uses 0xE6 or 0xE7 with these first bytes.
     */
    static final byte[] commandD036 = new byte[] {(byte)0x8C, (byte)0xDA};
    static final byte[] commandD037 = new byte[] {(byte)0x0C, (byte)0xDB};
    static final byte[] commandD038 = new byte[] {(byte)0x8C, (byte)0xDC};
    static final byte[] commandD039 = new byte[] {(byte)0x0C, (byte)0xDD};
    static final byte[] commandD040 = new byte[] {(byte)0x8C, (byte)0xDE};
    static final byte[] commandD041 = new byte[] {(byte)0x0C, (byte)0xDF};
    static final byte[] commandD042 = new byte[] {(byte)0x8C, (byte)0xE0};
    static final byte[] commandD043 = new byte[] {(byte)0x0C, (byte)0xE1};

    /**
     * The commands the command classes send by name. They take the free 8Bxx range, one even low
     * byte each, so none clashes with the table above.
     */
    static final byte[] commandAbort = new byte[] {(byte)0x8B, (byte)0x00};
    static final byte[] commandCancel = new byte[] {(byte)0x8B, (byte)0x02};
    static final byte[] cancelTransactionCode = new byte[] {(byte)0x8B, (byte)0x04};
    static final byte[] commandReset = new byte[] {(byte)0x8B, (byte)0x06};
    static final byte[] openCommandCode = new byte[] {(byte)0x8B, (byte)0x08};
    static final byte[] commandConfigureFlag = new byte[] {(byte)0x8B, (byte)0x0A};
    static final byte[] commandGetDeviceInfo = new byte[] {(byte)0x8B, (byte)0x0C};
    static final byte[] commandGetKsn = new byte[] {(byte)0x8B, (byte)0x0E};
    static final byte[] commandLoadSessionKey = new byte[] {(byte)0x8B, (byte)0x10};
    static final byte[] commandLoadWorkingKeys = new byte[] {(byte)0x8B, (byte)0x12};
    static final byte[] commandTypeZeroData = new byte[] {(byte)0x8B, (byte)0x14};
    static final byte[] commandTypeZeroData52 = new byte[] {(byte)0x8B, (byte)0x16};
    static final byte[] commandOtherTypeData = new byte[] {(byte)0x8B, (byte)0x18};
    static final byte[] commandOtherTypeData57 = new byte[] {(byte)0x8B, (byte)0x1A};
    static final byte[] commandReadBlock = new byte[] {(byte)0x8B, (byte)0x1C};
    static final byte[] commandResetDevice = new byte[] {(byte)0x8B, (byte)0x1E};
    static final byte[] commandSelectModeZero = new byte[] {(byte)0x8B, (byte)0x20};
    static final byte[] commandSelectModeOther = new byte[] {(byte)0x8B, (byte)0x22};
    static final byte[] commandSendRaw = new byte[] {(byte)0x8B, (byte)0x24};
    static final byte[] commandSetData = new byte[] {(byte)0x8B, (byte)0x26};
    static final byte[] commandSetDeviceId = new byte[] {(byte)0x8B, (byte)0x28};
    static final byte[] commandSetDisplayMode = new byte[] {(byte)0x8B, (byte)0x2A};
    static final byte[] commandSetEnabled = new byte[] {(byte)0x8B, (byte)0x2C};
    static final byte[] commandSetFlag = new byte[] {(byte)0x8B, (byte)0x2E};
    static final byte[] commandSetTimeout = new byte[] {(byte)0x8B, (byte)0x30};
    static final byte[] commandSingleField = new byte[] {(byte)0x8B, (byte)0x32};
    static final byte[] commandStatus = new byte[] {(byte)0x8B, (byte)0x34};
    static final byte[] commandSwitchConnection = new byte[] {(byte)0x8B, (byte)0x36};
    static final byte[] commandThreeFields = new byte[] {(byte)0x8B, (byte)0x38};
    static final byte[] commandTwoFields = new byte[] {(byte)0x8B, (byte)0x3A};
    static final byte[] commandTwoFieldsAlt = new byte[] {(byte)0x8B, (byte)0x3C};
    static final byte[] commandTwoFieldsExt = new byte[] {(byte)0x8B, (byte)0x3E};
    static final byte[] commandWriteDataPrimary = new byte[] {(byte)0x8B, (byte)0x40};
    static final byte[] commandWriteDataSecondary = new byte[] {(byte)0x8B, (byte)0x42};
    /**
     * This is the last code in the 0x8B block. Its low byte 0x44 is 68, and the block uses every
     * even value from 0x00 up to it, 35 codes in all. The next even value free is 0x46, and no
     * field here uses an odd low byte after 0x8B.
     */
    static final byte[] reprintReceiptCode = new byte[] {(byte)0x8B, (byte)0x44};
}
