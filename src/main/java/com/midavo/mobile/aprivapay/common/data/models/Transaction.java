/*
 * Holds the state of one payment transaction: identifiers, a money breakdown, recipients,
 * location, line items and the list of payments. It travels between Android components as a
 * Parcelable. A new instance takes its currency unit from the environment, gets a fresh guid and
 * starts with zeroed amounts. The Parcel constructor and writeToParcel must handle the fields in
 * the same order. Amounts are normally set with setAmounts, which then attaches the payment so
 * that a zero payment amount can be filled from calculateGrandTotal. validate checks the first
 * payment, the invoice number and the recipient lists, and equals and hashCode cover every field.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

/**
 * Abstract and without a CREATOR, so each concrete subclass has to supply its own creator that
 * calls the Parcel constructor.
 */
public abstract class Transaction implements Parcelable {

	/**
	 * Used with matches(), so the whole invoice number must be 0 to 20 ASCII letters or digits:
	 * "INV0042" passes, "INV-0042" fails on the hyphen, and a 21-character code fails on length.
	 */
	private static final Pattern invoiceNumberPattern = Pattern.compile("[a-zA-Z0-9]{0,20}$");

	protected String guid = "";

	/**
	 * Raw list of Payment objects; getFirstPayment, getPaymentPlan and validate look only at index
	 * 0, while hasPaymentPlan scans every entry.
	 */
	protected List payments = new ArrayList();

	/**
	 * Final and fixed at construction; every zero amount built by initAmounts uses it.
	 */
	protected final CurrencyUnit currencyUnit;
	protected String description = "";
	/**
	 * Null means no invoice number; validate skips the pattern check for null and for the empty
	 * string.
	 */
	protected String invoiceNumber = null;
	protected boolean digitalInvoiceNumber = false;
	protected List emailRecipients = new ArrayList();
	protected List smsRecipients = new ArrayList();
	protected String reference = "";
	protected String hostTransactionId = null;
	protected String transactionDbId = null;
	protected String merchantId = null;

	/**
	 * Zero in both coordinates is read as having no location by hasLocation.
	 */
	protected float longitude = 0.0f;
	protected float latitude = 0.0f;
	protected List paymentItems = new ArrayList();
	/**
	 * Distinct tax entries taken from the payment items, replaced as a whole by computeUniqueItems
	 * or setUniqueItems.
	 */
	private List uniqueItems = new ArrayList();

	private String orderId = null;
	/**
	 * Zero, the int default, means no type has been set; isUnset tests for it.
	 */
	protected int transactionType;
	protected Date date = null;
	protected int status = 0;
	protected boolean offline = false;

	/**
	 * Stored separately and changed only by setTotal; calculateGrandTotal computes its sum from
	 * the parts and neither reads nor writes this field.
	 */
	protected Money total;

	protected Money subtotal;
	protected Money tax;
	protected Money tip;
	protected Money surcharge;
	protected Money flatSurcharge;
	protected Money cashDiscount;
	
	protected SaveWithCashCalculationType saveWithCashCalculationType;
	
	protected String note;
	protected String comment;

	private InvoiceTransactionData invoiceTransactionData;

	/**
	 * Null when no invoice data is attached; otherwise the id comes from the attached
	 * InvoiceTransactionData.
	 */
	public String getInvoiceDataId() {
		if(invoiceTransactionData == null )
			return null;
		return invoiceTransactionData.getDigitalInvoiceId();
	}

	protected Transaction() {
		// The currency has to be fetched before initAmounts and the zero total, because each
		// Money.zero call needs it.
		currencyUnit = MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit();
		guid = MidavoMobileUtil.generateUuid();
		initAmounts();
		total = Money.zero(currencyUnit);
	}

	/**
	 * Restores state in exactly the order writeToParcel writes it; adding, removing or moving a
	 * field in one place without the other shifts every later read onto the wrong value.
	 */
	protected Transaction(Parcel src) {
		guid = ParcelHelper.readString(src);
		currencyUnit = ParcelHelper.readCurrencyUnit(src);

		description = ParcelHelper.readString(src);
		invoiceNumber = ParcelHelper.readString(src);
		digitalInvoiceNumber = ParcelHelper.readBoolean(src);
		reference = ParcelHelper.readString(src);

		hostTransactionId = ParcelHelper.readString(src);
		transactionDbId = ParcelHelper.readString(src);
		merchantId = ParcelHelper.readString(src);

		transactionType = ParcelHelper.readInt(src);

		subtotal = ParcelHelper.readMoney(src);
		tax = ParcelHelper.readMoney(src);
		tip = ParcelHelper.readMoney(src);
		surcharge = ParcelHelper.readMoney(src);
		flatSurcharge = ParcelHelper.readMoney(src);
		cashDiscount = ParcelHelper.readMoney(src);			
		total = ParcelHelper.readMoney(src);
		saveWithCashCalculationType = (SaveWithCashCalculationType) ParcelHelper.readEnum(src, SaveWithCashCalculationType.class);
		longitude = ParcelHelper.readFloat(src);
		latitude = ParcelHelper.readFloat(src);

		date = ParcelHelper.readDate(src);
		offline = ParcelHelper.readBoolean(src);
		status = ParcelHelper.readInt(src);

		payments = ParcelHelper.readArrayList(src);
		note = ParcelHelper.readString(src);
		comment = ParcelHelper.readString(src);
		emailRecipients = ParcelHelper.readArrayList(src);
		smsRecipients = ParcelHelper.readArrayList(src);
		// Payment items are read with PaymentItem.CREATOR while the other lists use the generic
		// list reader, so this stays paired with writeTypedList.
		paymentItems = ParcelHelper.readTypedList(src, PaymentItem.CREATOR);
		uniqueItems = ParcelHelper.readArrayList(src);
		orderId = ParcelHelper.readString(src);

		// Read last, matching the final writeParcelable; the class loader of
		// InvoiceTransactionData is passed so the object can be rebuilt.
		invoiceTransactionData = (InvoiceTransactionData) ParcelHelper.readParcelable(src, InvoiceTransactionData.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Money getSubtotal() {
		return subtotal;
	}

	public Money getSurcharge() {
		return surcharge;
	}

	public Money getTax() {
		return tax;
	}

	public List getUniqueItems() {
		return uniqueItems;
	}

	public Money getTip() {
		return tip;
	}

	/**
	 * Sums subtotal, tax, tip and surcharge, then subtracts the cash discount; flatSurcharge and
	 * total take no part. For 10.00 + 0.80 + 2.00 + 0.30 - 0.50 the result is 12.60. All five
	 * amounts must be set and share one currency, since Joda Money arithmetic rejects a different
	 * currency.
	 */
	public Money calculateGrandTotal() {
		Money sum = subtotal.plus(tax).plus(tip).plus(surcharge);
		return sum.minus(cashDiscount);
	}

	public String getTransactionDbId() {
		return transactionDbId;
	}

	/**
	 * True when either coordinate is non-zero; negative values also count.
	 */
	public boolean hasLocation() {
		return latitude != 0.0f || longitude != 0.0f;
	}

	/**
	 * Unlike getPaymentPlan, checks every payment and returns true at the first card payment that
	 * carries a plan; non-card payments are skipped.
	 */
	public boolean hasPaymentPlan() {
		for(Iterator i = payments.iterator(); i.hasNext();) {
			Payment p = (Payment)i.next();
			if(!(p instanceof CardPayment))
				continue;
			CardPayment cp = (CardPayment)p;
			if(cp.getPaymentPlan() != null)
				return true;
		}
		return false;
	}

	public boolean isDigitalInvoiceNumber() {
		return digitalInvoiceNumber;
	}

	/**
	 * True while transactionType still holds its default of zero.
	 */
	public boolean isUnset() {
		return transactionType == 0;
	}

	/**
	 * More than one entry can only come from repeated addPayment calls; setPayment leaves at most
	 * one.
	 */
	public boolean hasMultiplePayments() {
		return payments.size() > 1;
	}

	public void setDigitalInvoiceNumber(boolean digitalInvoiceNumber) {
		this.digitalInvoiceNumber = digitalInvoiceNumber;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
	
	public void setCashDiscount(Money cashDiscount) {
		this.cashDiscount = cashDiscount;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A null argument empties the current list in place instead of storing null; a non-null list
	 * is stored as is, so later changes by the caller show through here.
	 */
	public void setEmailRecipients(List emailRecipients) {
		if (emailRecipients == null)
			this.emailRecipients.clear();
		else
			this.emailRecipients = emailRecipients;
	}

	public void setFlatSurcharge(Money flatSurcharge) {
		this.flatSurcharge = flatSurcharge;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setLocation(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public void setHostTransactionId(String hostTransactionId) {
		this.hostTransactionId = hostTransactionId;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * Null payments are ignored, and unlike setPayment this appends without touching existing
	 * payments or filling in a zero amount.
	 */
	public void addPayment(Payment payment) {
		if (payments != null && payment != null)
			payments.add(payment);
	}

	public void setInvoiceTransactionData(InvoiceTransactionData invoiceTransactionData) {
		this.invoiceTransactionData = invoiceTransactionData;
	}	

	/**
	 * Builds the text for toString from identifiers, payments, amounts, description, invoice
	 * fields and email recipients; note, comment, date, status, location and SMS recipients are
	 * left out.
	 */
	String buildDescription() {
		final StringBuilder sb = new StringBuilder();

		MidavoMobileUtil.appendField(sb, "guid", guid, true);
		MidavoMobileUtil.appendField(sb, "mCurrencyUnit", currencyUnit, false);
		MidavoMobileUtil.appendField(sb, "hostTransactionId", hostTransactionId, true);
		MidavoMobileUtil.appendField(sb, "transactionDbId", transactionDbId, true);
		MidavoMobileUtil.appendField(sb, "payments", payments, false);

		MidavoMobileUtil.appendField(sb, "subtotal", subtotal, false);
		MidavoMobileUtil.appendField(sb, "tax", tax, false);
		MidavoMobileUtil.appendField(sb, "tip", tip, false);
		MidavoMobileUtil.appendField(sb, "surcharge", surcharge, false);
		MidavoMobileUtil.appendField(sb, "flatSurcharge", flatSurcharge, false);
		MidavoMobileUtil.appendField(sb, "cashDiscount", cashDiscount, false);
		MidavoMobileUtil.appendField(sb, "saveWithCashCalculationType", saveWithCashCalculationType, false);

		MidavoMobileUtil.appendField(sb, "description", description, true);
		MidavoMobileUtil.appendField(sb, "invoiceNumber", invoiceNumber, true);
		MidavoMobileUtil.appendField(sb, "digitalInvoiceNumber", digitalInvoiceNumber, true);
		MidavoMobileUtil.appendField(sb, "emailRecipients", emailRecipients, false);
		MidavoMobileUtil.appendField(sb, "invoiceTransactionData", invoiceTransactionData, false);

		// Drops the final two characters appended after the last field, so the text ends at the
		// invoiceTransactionData entry.
		sb.setLength(sb.length() - 2);

		return sb.toString();
	}

	/**
	 * Stored as given; uniqueItems is not recomputed until computeUniqueItems is called.
	 */
	public void setPaymentItems(List<PaymentItem> paymentItems) {
		this.paymentItems = paymentItems;
	}

	public Money getCashDiscount() {
		return cashDiscount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Date getDate() {
		return date;
	}

	public void setTotal(Money total) {
		this.total = total;
	}

	public String getDescription() {
		return description;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * Compares almost every field, including amounts, date and orderId, as hashCode does.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so two different subclasses never compare equal even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		Transaction other = (Transaction) obj;
		if (currencyUnit == null) {
			if (other.currencyUnit != null)
				return false;
		} else if (!currencyUnit.equals(other.currencyUnit))
			return false;
		if (transactionType != other.transactionType)
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (note == null) {
			if (other.note != null)
				return false;
		} else if (!note.equals(other.note))
			return false;
		if (comment == null) {
			if (other.comment != null)
				return false;
		} else if (!comment.equals(other.comment))
			return false;
		if (emailRecipients == null) {
			if (other.emailRecipients != null)
				return false;
		} else if (!emailRecipients.equals(other.emailRecipients))
			return false;
		// Because the guid is generated per instance, two separately built transactions compare
		// equal only once one takes the other's guid, as a copy restored from a Parcel does.
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;
		if (hostTransactionId == null) {
			if (other.hostTransactionId != null)
				return false;
		} else if (!hostTransactionId.equals(other.hostTransactionId))
			return false;
		if (transactionDbId == null) {
			if (other.transactionDbId != null)
				return false;
		} else if (!transactionDbId.equals(other.transactionDbId))
			return false;
		if (invoiceNumber == null) {
			if (other.invoiceNumber != null)
				return false;
		} else if (!invoiceNumber.equals(other.invoiceNumber))
			return false;
		if (digitalInvoiceNumber != other.digitalInvoiceNumber)
			return false;
		if (offline != other.offline)
			return false;
		if (paymentItems == null) {
			if (other.paymentItems != null)
				return false;
		} else if (!paymentItems.equals(other.paymentItems))
			return false;
		// Compares bit patterns, so 0.0f and -0.0f differ and a NaN coordinate equals itself.
		if (Float.floatToIntBits(latitude) != Float.floatToIntBits(other.latitude))
			return false;
		if (Float.floatToIntBits(longitude) != Float.floatToIntBits(other.longitude))
			return false;
		if (total == null) {
			if (other.total != null)
				return false;
		} else if (!total.equals(other.total))
			return false;
		if (merchantId == null) {
			if (other.merchantId != null)
				return false;
		} else if (!merchantId.equals(other.merchantId))
			return false;
		if (payments == null) {
			if (other.payments != null)
				return false;
		} else if (!payments.equals(other.payments))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		} else if (!reference.equals(other.reference))
			return false;
		if (status != other.status)
			return false;
		if (uniqueItems == null) {
			if (other.uniqueItems != null)
				return false;
		} else if (!uniqueItems.equals(other.uniqueItems))
			return false;
		if (smsRecipients == null) {
			if (other.smsRecipients != null)
				return false;
		} else if (!smsRecipients.equals(other.smsRecipients))
			return false;

		if (subtotal == null) {
			if (other.subtotal != null)
				return false;
		} else if (!subtotal.equals(other.subtotal))
			return false;

		if (tax == null) {
			if (other.tax != null)
				return false;
		} else if (!tax.equals(other.tax))
			return false;

		if (tip == null) {
			if (other.tip != null)
				return false;
		} else if (!tip.equals(other.tip))
			return false;

		if (surcharge == null) {
			if (other.surcharge != null)
				return false;
		} else if (!surcharge.equals(other.surcharge))
			return false;

		if (flatSurcharge == null) {
			if (other.flatSurcharge != null)
				return false;
		} else if (!flatSurcharge.equals(other.flatSurcharge))
			return false;

		if (cashDiscount == null) {
			if (other.cashDiscount != null)
				return false;
		} else if (!cashDiscount.equals(other.cashDiscount))
			return false;
		
		if (saveWithCashCalculationType == null) {
			if (other.saveWithCashCalculationType != null)
				return false;
		} else if (!saveWithCashCalculationType.equals(other.saveWithCashCalculationType))
			return false;
		
		if (invoiceTransactionData == null) {
			if (other.invoiceTransactionData != null)
				return false;
		} else if (!invoiceTransactionData.equals(other.invoiceTransactionData))
			return false;		

		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;

		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		return true;
	}

	/**
	 * Replaces any previous payments; a null argument leaves the list empty.
	 */
	public void setPayment(Payment payment) {
		payments.clear();
		if (payment != null) {
			payments.add(payment);
			// A payment whose amount is zero is given the grand total, so amounts must
			// be set before this is called; setAmounts keeps that order by assigning all fields
			// first.
			if (payment.getAmount() != null && payment.getAmount().isZero())
				payment.setAmount(calculateGrandTotal());
		}
	}

	public List getEmailRecipients() {
		return emailRecipients;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Money getFlatSurcharge() {
		return flatSurcharge;
	}

	/**
	 * surcharge2 is stored as flatSurcharge and cashDiscountType as saveWithCashCalculationType;
	 * total is not updated here.
	 */
	public void setAmounts(Payment payment, Money subtotal, Money tax, Money tip, Money surcharge, Money surcharge2, Money cashDiscount, SaveWithCashCalculationType cashDiscountType) {	    
		this.subtotal = subtotal;
		this.tax = tax;
		this.tip = tip;
		this.surcharge = surcharge;
		this.flatSurcharge = surcharge2;
		this.cashDiscount = cashDiscount;
		this.saveWithCashCalculationType = cashDiscountType;
		setPayment(payment);
	}

	/**
	 * Uses the same fields as equals, so equal transactions hash alike; booleans add 1231 or 1237
	 * and floats their bit patterns. Every field can change through setters, so a transaction
	 * mutated while held in a hash-based collection stays filed under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((currencyUnit == null) ? 0 : currencyUnit.hashCode());
		result = prime * result + transactionType;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((emailRecipients == null) ? 0 : emailRecipients.hashCode());
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		result = prime * result + ((hostTransactionId == null) ? 0 : hostTransactionId.hashCode());
		result = prime * result + ((transactionDbId == null) ? 0 : transactionDbId.hashCode());
		result = prime * result + ((invoiceNumber == null) ? 0 : invoiceNumber.hashCode());
		result = prime * result + (digitalInvoiceNumber ? 1231 : 1237);
		result = prime * result + (offline ? 1231 : 1237);
		result = prime * result + ((paymentItems == null) ? 0 : paymentItems.hashCode());
		result = prime * result + Float.floatToIntBits(latitude);
		result = prime * result + Float.floatToIntBits(longitude);
		result = prime * result + ((total == null) ? 0 : total.hashCode());
		result = prime * result + ((merchantId == null) ? 0 : merchantId.hashCode());
		result = prime * result + ((payments == null) ? 0 : payments.hashCode());
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		result = prime * result + status;
		result = prime * result + ((uniqueItems == null) ? 0 : uniqueItems.hashCode());
		result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
		result = prime * result + ((note == null) ? 0 : note.hashCode());
		result = prime * result + ((comment == null) ? 0 : comment.hashCode());
		result = prime * result + ((smsRecipients == null) ? 0 : smsRecipients.hashCode());
		result = prime * result + ((subtotal == null) ? 0 : subtotal.hashCode());
		result = prime * result + ((tax == null) ? 0 : tax.hashCode());
		result = prime * result + ((tip == null) ? 0 : tip.hashCode());
		result = prime * result + ((surcharge == null) ? 0 : surcharge.hashCode());
		result = prime * result + ((flatSurcharge == null) ? 0 : flatSurcharge.hashCode());
		result = prime * result + ((cashDiscount == null) ? 0 : cashDiscount.hashCode());
		result = prime * result + ((saveWithCashCalculationType == null) ? 0 : saveWithCashCalculationType.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((invoiceTransactionData == null) ? 0 : invoiceTransactionData.hashCode());
		return result;
	}

	public String getGuid() {
		return guid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setSaveWithCashCalculationType(SaveWithCashCalculationType cashDiscountType) {
		this.saveWithCashCalculationType = cashDiscountType;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * Same null handling as setEmailRecipients: null clears the existing list in place.
	 */
	public void setSmsRecipients(List smsRecipients) {
		if (smsRecipients == null)
			this.smsRecipients.clear();
		else
			this.smsRecipients = smsRecipients;
	}

	public String getHostTransactionId() {
		return hostTransactionId;
	}

	public void setSubtotal(Money subtotal) {
		this.subtotal = subtotal;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setSurcharge(Money surcharge) {
		this.surcharge = surcharge;
	}

	public InvoiceTransactionData getInvoiceTransactionData() {
		return invoiceTransactionData;
	}

	public void setTax(Money tax) {
		this.tax = tax;
	}

	public List<PaymentItem> getPaymentItems() {
		return paymentItems;
	}

	/**
	 * Stored as given; a later computeUniqueItems call replaces it.
	 */
	public void setUniqueItems(List uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setTip(Money tip) {
		this.tip = tip;
	}

	public Money getTotal() {
		return total;
	}

	public void setTransactionDbId(String transactionDbId) {
		this.transactionDbId = transactionDbId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * Collects every payment item's tax information into a set, so duplicates by equals collapse,
	 * then replaces uniqueItems with a new list in no particular order. Items carrying tax entries
	 * [A, B] and [B, C] give three entries; an empty item list gives an empty list.
	 */
	public void computeUniqueItems() {
		Set n = new HashSet();
		for(Iterator i = paymentItems.iterator(); i.hasNext();) {
			PaymentItem item = (PaymentItem)i.next();
			n.addAll(item.getTaxInformation());
		}

		uniqueItems = new ArrayList(n);
	}

	/**
	 * Returns null for an empty payments list rather than throwing.
	 */
	public Payment getFirstPayment() {
		if (payments.size() > 0)
			return (Payment) payments.get(0);
		return null;
	}

	/**
	 * Looks only at the first payment; null when there is none, when it is not a CardPayment, or
	 * when it has no plan.
	 */
	public PaymentPlan getPaymentPlan() {

		Payment payment = getFirstPayment();
		if (payment instanceof CardPayment) { 
			CardPayment cardPayment = (CardPayment) payment;
			return cardPayment.getPaymentPlan();    		

		}
		return null;
	}

	public String toString() {
		return "Transaction [" + buildDescription() + "]";
	}

	public List<Payment> getPayments() {
		return payments;
	}

	/**
	 * Checks run in order and the first failure throws. A missing payment gives a
	 * NullPointerException, not a MidavoMobileException. A Sale may not use an
	 * OriginalCardRepayment. Only the first payment validates itself, followed by the invoice
	 * number and then each email and SMS recipient.
	 */
	public void validate() throws MidavoMobileException {
		Payment payment = getFirstPayment();
		if (payment == null) {
			throw new NullPointerException("payment must not be null");
		}
		if (this instanceof Sale && payment instanceof OriginalCardRepayment)
			throw new MidavoMobileException("OriginalCardRepayment payment must not be used in a sale");						
		payment.validate();

		// Null and empty invoice numbers pass; anything else must match the pattern, so "A1B2"
		// passes and "A1 B2" fails on the space.
		if (invoiceNumber != null && invoiceNumber.length() > 0 && !invoiceNumberPattern.matcher(invoiceNumber).matches()) {
			throw new MidavoMobileException("invoice number must contain no more than 20 letters and/or digits");
		}

		if (emailRecipients != null) {
			// Each entry is cast to String, so the list must hold only strings; the first invalid
			// address ends validation.
			for (Iterator i = emailRecipients.iterator(); i.hasNext();) {
				String email = (String) i.next();
				if (!MidavoMobileUtil.isValidEmail(email)) {
					throw new MidavoMobileException("email address is invalid: " + email);
				}
			}
		}
		if (smsRecipients != null) {
			for (Iterator i = smsRecipients.iterator(); i.hasNext();) {
				String s = (String) i.next();
				// The entry goes through digitsOnly before the check, while the error message
				// quotes the raw entry.
				if (!MidavoMobileUtil.isValidSmsAddress(MidavoMobileUtil.digitsOnly(s))) {
					throw new MidavoMobileException("SMS number is invalid: " + s);
				}
			}
		}
	}

	public String getReference() {
		return reference;
	}

	/**
	 * Resets the six breakdown amounts to zero in the transaction's currency but leaves total
	 * untouched; currencyUnit must already be assigned.
	 */
	public void initAmounts() {
		subtotal = Money.zero(currencyUnit);
		tax = Money.zero(currencyUnit);
		tip = Money.zero(currencyUnit);
		surcharge = Money.zero(currencyUnit);
		flatSurcharge = Money.zero(currencyUnit);
		cashDiscount = Money.zero(currencyUnit);
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them, so the two must always be
	 * changed together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeString(dest, guid);
		ParcelHelper.writeCurrencyUnit(dest, currencyUnit); 

		ParcelHelper.writeString(dest, description);
		ParcelHelper.writeString(dest, invoiceNumber);
		ParcelHelper.writeBoolean(dest, digitalInvoiceNumber);
		ParcelHelper.writeString(dest, reference);

		ParcelHelper.writeString(dest, hostTransactionId);
		ParcelHelper.writeString(dest, transactionDbId);
		ParcelHelper.writeString(dest, merchantId);

		ParcelHelper.writeInt(dest, transactionType);

		ParcelHelper.writeMoney(dest, subtotal);
		ParcelHelper.writeMoney(dest, tax);
		ParcelHelper.writeMoney(dest, tip);
		ParcelHelper.writeMoney(dest, surcharge);
		ParcelHelper.writeMoney(dest, flatSurcharge);
		ParcelHelper.writeMoney(dest, cashDiscount);
		ParcelHelper.writeMoney(dest, total);
		// The enum sits after total and before longitude, matching the read at the same position.
		ParcelHelper.writeEnum(dest, saveWithCashCalculationType);
		ParcelHelper.writeFloat(dest, longitude);
		ParcelHelper.writeFloat(dest, latitude);

		ParcelHelper.writeDate(dest, date);
		ParcelHelper.writeBoolean(dest, offline);
		ParcelHelper.writeInt(dest, status);

		ParcelHelper.writeList(dest, payments);
		ParcelHelper.writeString(dest, note);
		ParcelHelper.writeString(dest, comment);
		ParcelHelper.writeList(dest, emailRecipients);
		ParcelHelper.writeList(dest, smsRecipients);
		ParcelHelper.writeTypedList(dest, paymentItems);
		ParcelHelper.writeList(dest, uniqueItems);
		ParcelHelper.writeString(dest, orderId);

		ParcelHelper.writeParcelable(dest, invoiceTransactionData, flags);
	}

	public int getStatus() {
		return status;
	}

	public SaveWithCashCalculationType getSaveWithCashCalculationType() {
		return saveWithCashCalculationType;
	}

	public List getSmsRecipients() {
		return smsRecipients;
	}

}
