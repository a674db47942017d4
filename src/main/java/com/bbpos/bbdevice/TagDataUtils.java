/*
 * Builds a TLV string from tags DF8560 to DF8563 of a parsed tag list and hands it, or a
 * ready-made string, to saveExternalDukptTable on the engine's key commands. Each tag value that
 * is present is re-wrapped with HexUtils.toTlv and appended in the fixed order DF8560, DF8561,
 * DF8562, DF8563. The string is sent only when it is non-empty and the engine reports ready;
 * otherwise a default ControllerResult is returned.
 */
package com.bbpos.bbdevice;

import java.util.List;

class TagDataUtils {

	/**
	 * Has an empty body, so the log calls below have no effect.
	 */
	private static void log(String s) {
	}

	/**
	 * A tag whose value is null, or whose toTlv result is null, is skipped, so with no usable tags
	 * the result is "".
	 */
	static String concatTagValues(List<TlvData> tagDatas, DeviceController controller) {
		String tag_DF8560 = TlvParser.getTag(tagDatas, "DF8560").value;
		String tag_DF8561 = TlvParser.getTag(tagDatas, "DF8561").value;
		String tag_DF8562 = TlvParser.getTag(tagDatas, "DF8562").value;
		String tag_DF8563 = TlvParser.getTag(tagDatas, "DF8563").value;

		String txnData = "";

		if (tag_DF8560 != null) {
			String temp_df8560 = HexUtils.toTlv(tag_DF8560, "DF8560");
			if (temp_df8560 != null) {
				txnData += temp_df8560;
			}
		}
		if (tag_DF8561 != null) {
			String temp_df8561 = HexUtils.toTlv(tag_DF8561, "DF8561");
			if (temp_df8561 != null) {
				txnData += temp_df8561;
			}
		}
		if (tag_DF8562 != null) {
			String temp_df8562 = HexUtils.toTlv(tag_DF8562, "DF8562");
			if (temp_df8562 != null) {
				txnData += temp_df8562;
			}
		}
		if (tag_DF8563 != null) {
			String temp_df8563 = HexUtils.toTlv(tag_DF8563, "DF8563");
			if (temp_df8563 != null) {
				txnData += temp_df8563;
			}
		}

		return txnData;
	}

	/**
	 * Builds the same string as concatTagValues and then sends it only under the non-empty and
	 * ready condition.
	 */
	static ControllerResult loadDukptTableFromTags(List<TlvData> tagDatas, DeviceController controller) {
		String tag_DF8560 = TlvParser.getTag(tagDatas, "DF8560").value;
		String tag_DF8561 = TlvParser.getTag(tagDatas, "DF8561").value;
		String tag_DF8562 = TlvParser.getTag(tagDatas, "DF8562").value;
		String tag_DF8563 = TlvParser.getTag(tagDatas, "DF8563").value;

		String txnData = "";

		if (tag_DF8560 != null) {
			String temp_df8560 = HexUtils.toTlv(tag_DF8560, "DF8560");
			if (temp_df8560 != null) {
				txnData += temp_df8560;
			}
		}
		if (tag_DF8561 != null) {
			String temp_df8561 = HexUtils.toTlv(tag_DF8561, "DF8561");
			if (temp_df8561 != null) {
				txnData += temp_df8561;
			}
		}

		if (tag_DF8562 != null) {
			String temp_df8562 = HexUtils.toTlv(tag_DF8562, "DF8562");
			if (temp_df8562 != null) {
				txnData += temp_df8562;
			}
		}

		if (tag_DF8563 != null) {
			String temp_df8563 = HexUtils.toTlv(tag_DF8563, "DF8563");
			if (temp_df8563 != null) {
				txnData += temp_df8563;
			}
		}

		if (!txnData.equalsIgnoreCase("") && controller.engine.isReady()) {

			//saveExternalDukptTable
			log("[saveExternalDukptTable] begin");
			ControllerResult result = controller.engine.getCommandHandler().getKeyCommands().saveExternalDukptTable(txnData);
			log("[saveExternalDukptTable] end");
			return result;
		}
		else {
			return new ControllerResult();
		}
	}

	/**
	 * Sends the given string unchanged under the same condition; dukptTable must not be null,
	 * because equalsIgnoreCase is called on it.
	 */
	static ControllerResult loadDukptTable(String dukptTable, DeviceController controller) {

		String txnData = dukptTable;

		if (!txnData.equalsIgnoreCase("") && controller.engine.isReady()) {

			//saveExternalDukptTable
			log("[saveExternalDukptTable] begin");
			ControllerResult result = controller.engine.getCommandHandler().getKeyCommands().saveExternalDukptTable(txnData);
			log("[saveExternalDukptTable] end");
			return result;
		}
		else {
			return new ControllerResult();
		}
	}

}
