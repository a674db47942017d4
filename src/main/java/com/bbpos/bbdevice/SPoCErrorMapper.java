/*
 * Turns integer error codes into the coarser BBDeviceController.SPoCError categories through one
 * static method that holds no state, so calls need no particular order. The method runs a chain of
 * equality tests. It starts from UNKNOWN and replaces that default only when a listed code
 * matches, so any unlisted value, negative numbers included, comes back as UNKNOWN. Codes sit in
 * numeric bands (1–6, 2000s, 2100s, up to 3100s), and most bands fold many distinct codes into a
 * single category.
 */
package com.bbpos.bbdevice;

/**
 * This class provides functionality to map SCRP error codes to BBDeviceController.SPoCError enums.
 */
final class SPoCErrorMapper {

	/**
	 * Codes are tested one by one from smallest to largest, and no code appears twice, so at most
	 * one branch fires. For example, 2205 matches its branch and returns ATTESTATION_FAILED, while
	 * 2218 matches nothing and returns UNKNOWN. A code above 3101 is compared against every branch
	 * before it reaches the return.
	 */
	static BBDeviceController.SPoCError errorFromCode(int scrpError) {
		// The UNKNOWN default is what lets unmatched codes fall through the whole chain and still
		// return a non-null value.
		BBDeviceController.SPoCError error = BBDeviceController.SPoCError.UNKNOWN;

		// Code 0 has an empty branch, so it keeps the UNKNOWN default. Code 2 below sets UNKNOWN
		// explicitly, which gives the same result as an unlisted code.
		if (scrpError == 0) {
			// Unknown Error
		} else if (scrpError == 1) {
			// The single-digit codes map almost one-to-one onto distinct categories. Only 0 and 2
			// land on UNKNOWN.
			error = BBDeviceController.SPoCError.REQUIRED_SDK_UPDATE;
		} else if (scrpError == 2) {
			error = BBDeviceController.SPoCError.UNKNOWN;
		} else if (scrpError == 3) {
			error = BBDeviceController.SPoCError.SCRP_DEVICE_TAMPERED;
		} else if (scrpError == 4) {
			error = BBDeviceController.SPoCError.REQUIRED_FIRMWARE_UPDATE;
		} else if (scrpError == 5) {
			error = BBDeviceController.SPoCError.SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH;
		} else if (scrpError == 6) {
			error = BBDeviceController.SPoCError.APP_DECOMMISSIONED;
		} else if (scrpError == 2000) {
			// PINPAD_LOST_FOCUS is reached from both 2000 and 2500. The neighbouring 2001 and 2002
			// map to UNKNOWN.
			error = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
		} else if (scrpError == 2001) {
			error = BBDeviceController.SPoCError.UNKNOWN;
		} else if (scrpError == 2002) {
			error = BBDeviceController.SPoCError.UNKNOWN;
		} else if (scrpError == 2100) {
			// Within the 2100 band, 2100 and 2101 give NO_NETWORK_CONNECTION, and 2102 through
			// 2108 all give SERVER_COMM_ERROR.
			error = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
		} else if (scrpError == 2101) {
			error = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
		} else if (scrpError == 2102) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2103) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2104) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2105) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2106) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2107) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2108) {
			error = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
		} else if (scrpError == 2200) {
			// The 2200 band defaults to ATTESTATION_FAILED with exceptions. 2224, 2248 and 2249
			// give COTS_DEVICE_NOT_SUPPORTED. 2225, 2242, 2244, 2245 and 2246 give
			// DEBUG_MODE_IS_ENABLED. The codes 2218, 2219 and 2229 through 2239 have no branch and
			// therefore return UNKNOWN.
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2201) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2202) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2203) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2204) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2205) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2206) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2207) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2208) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2209) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2210) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2211) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2212) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2213) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2214) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2215) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2216) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2217) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2220) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2221) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2222) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2223) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2224) {
			// This is the first exception inside the attestation band. 2223 just before it and
			// 2226 just after it both stay ATTESTATION_FAILED.
			error = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
		} else if (scrpError == 2225) {
			error = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
		} else if (scrpError == 2226) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2227) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2228) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2240) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2241) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2242) {
			// DEBUG_MODE_IS_ENABLED is not a contiguous run. 2243, between 2242 and 2244, maps
			// back to ATTESTATION_FAILED.
			error = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
		} else if (scrpError == 2243) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2244) {
			error = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
		} else if (scrpError == 2245) {
			error = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
		} else if (scrpError == 2246) {
			error = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
		} else if (scrpError == 2247) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2248) {
			error = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
		} else if (scrpError == 2249) {
			error = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
		} else if (scrpError == 2250) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2300) {
			// The 2300 band maps entirely to SETUP_ERROR. 2300 and 2302 through 2313 are listed,
			// but 2301 has no branch and yields UNKNOWN.
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2302) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2303) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2304) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2305) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2306) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2307) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2308) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2309) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2310) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2311) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2312) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2313) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2400) {
			// Every code from 2400 through 2409 maps to SETUP_ERROR, the same category as the 2300
			// band and 3100–3101.
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2401) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2402) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2403) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2404) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2405) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2406) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2407) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2408) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2409) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 2500) {
			error = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
		} else if (scrpError == 2600) {
			// In the 2600 band, 2600 through 2602 give SECURE_CHANNEL_ERROR. 2603 below is the one
			// code here that gives ATTESTATION_FAILED.
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2601) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2602) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2603) {
			error = BBDeviceController.SPoCError.ATTESTATION_FAILED;
		} else if (scrpError == 2700) {
			// Codes 2700 through 2704 and 2801 through 2808 all give SECURE_CHANNEL_ERROR. 2800
			// has no branch, so it returns UNKNOWN.
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2701) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2702) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2703) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2704) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2801) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2802) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2803) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2804) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2805) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2806) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2807) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2808) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 2900) {
			// 2900 is the only listed code in its band, and it is set to UNKNOWN explicitly. 2901
			// and above behave the same through the default.
			error = BBDeviceController.SPoCError.UNKNOWN;
		} else if (scrpError == 3000) {
			// Codes 3000 through 3010 form the last SECURE_CHANNEL_ERROR run. Together with the
			// 2600, 2700 and 2800 bands, this category covers the largest number of codes after
			// ATTESTATION_FAILED.
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3001) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3002) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3003) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3004) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3005) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3006) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3007) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3008) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3009) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3010) {
			error = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
		} else if (scrpError == 3100) {
			// 3100 and 3101 are the highest codes with a branch. Anything larger, such as 3102 or
			// 9999, returns UNKNOWN.
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		} else if (scrpError == 3101) {
			error = BBDeviceController.SPoCError.SETUP_ERROR;
		}

		// The method never returns null, because the default assigned at the start is a constant
		// and each branch assigns another constant. Callers can therefore switch on the result
		// directly, but UNKNOWN stands for both explicitly unknown codes and codes with no branch.
		return error;
	}

}
