package com.midavo.mobile.aprivapay.eventbus;

import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;

public class SaleUpdateEvent
{
	/**
	 * A {@link Sale} object.
	 */
	public Sale sale;

	/**
	 * A constructor.
	 *
	 * @param inSale A {@link Sale} object.
	 */
	public SaleUpdateEvent(Sale inSale)
	{
		// The sale reference is stored as is, and since the field is public, subscribers can
		// replace it.
		this.sale = inSale;
	}
}
