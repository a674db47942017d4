/*
 * Holds a single static formatter rendering dates as digits from year to hour.
 */
package com.gardazo.august.common.wbaes;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WhiteBoxAESUtil {
	
	private static SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyyMMddHH",Locale.CHINA);

}
