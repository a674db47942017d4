/*
 * Extends Payment with the card details of a charge, such as masked and full number, expiry, track
 * data, PIN block data, signature, CVM and transaction mode, and moves them across Android
 * Parcels. A signature Bitmap given to setSignatureImage is shrunk, turned to grayscale,
 * JPEG-compressed and stored as a Base64 string, so the object holds text rather than a bitmap.
 * validate checks that the MMYY expiration date is well formed and not in a past month, then hands
 * on to Payment's own checks. writeToParcel and the Parcel constructor each handle Payment first
 * and then the card fields in one fixed order that must match. Three nested enums map CVM types,
 * transaction modes and entry methods to wire names, which their toString returns.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileLogger;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.joda.money.Money;

/**
 * This class represents a general card payment.
 */
public class CardPayment extends Payment {

	private String lastFour = "";
	private String cardNumber = "";
	private String cardType = "";
	private String expirationDate = "";
	/**
	 * null means no signature, and hasSignature tests exactly this; setSignatureImage(null), or an
	 * image still too large at every scale level, leaves it null.
	 */
	private String signatureImage = null;
	/**
	 * May be null; getCustomerCode turns null into an empty string, while equals, hashCode and
	 * describeFields use the raw value.
	 */
	private String customerCode = null;
	private boolean emvCapable = false;
	private boolean isDebit = false;
	/**
	 * Defaults to true, unlike the other boolean flags.
	 */
	private boolean p2peEnabled = true;
	private String pinBlock = "";
	private String pinBlockKsn = "";
	private String pinError = "";
	/**
	 * Defaults to SIGNATURE, so a new payment reports requiresSignature() as true until another
	 * CVM type is set.
	 */
	private CvmType cvmType = CvmType.SIGNATURE;

	protected PaymentPlan paymentPlan = null;

	private TransactionMode transactionMode = TransactionMode.UNKNOWN;

	/**
	 * Holds a wire name string, not an EntryMethod constant; isEmvFallback compares it with the
	 * wire name of EMV_TECHNICAL_FALLBACK.
	 */
	private String entryMethodName = null;

	/**
	 * Also carries the tax id, because setTaxId writes into this same field.
	 */
	private String track2Data = "";
	private String track1Data = "";
	private boolean forcedOffline = false;

	/**
	 * Accepts exactly four digits read as MMYY, with the month from 01 to 12: 0126 and 1299 match,
	 * while 1326 and 126 do not.
	 */
	private static Pattern expirationPattern = Pattern.compile("(0[1-9]|1[0-2])[0-9]{2}");
	private boolean pinVerified;

	public CardPayment() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param amount the amount to be charged.
	 */
	public CardPayment(Money amount) {
		super(amount);
	}

	/**
	 * Constructor for Parcel implementation.
	 *
	 * @param in input data.
	 */
	protected CardPayment(Parcel in) {
		// super(in) must come first because Payment's fields are written before the card fields;
		// the reads below follow writeToParcel field for field.
		super(in);
		lastFour = ParcelHelper.readString(in);
		expirationDate = ParcelHelper.readString(in);
		signatureImage = ParcelHelper.readString(in);
		customerCode = ParcelHelper.readString(in);
		track2Data = ParcelHelper.readString(in);
		track1Data = ParcelHelper.readString(in);
		forcedOffline = ParcelHelper.readBoolean(in);
		emvCapable = ParcelHelper.readBoolean(in);
		isDebit = ParcelHelper.readBoolean(in);
		p2peEnabled = ParcelHelper.readBoolean(in);
		pinBlock = ParcelHelper.readString(in);
		pinBlockKsn = ParcelHelper.readString(in);
		pinError = ParcelHelper.readString(in);
		cvmType = (CvmType) ParcelHelper.readEnum(in, CvmType.class);
		transactionMode = (TransactionMode) ParcelHelper.readEnum(in, TransactionMode.class);
		entryMethodName = ParcelHelper.readString(in);
		pinVerified = ParcelHelper.readBoolean(in);
		// Uses PaymentPlan's class loader so the nested parcelable can be rebuilt as that type.
		paymentPlan = (PaymentPlan) ParcelHelper.readParcelable(in, PaymentPlan.class.getClassLoader());
		cardNumber = ParcelHelper.readString(in);
		cardType = ParcelHelper.readString(in);
	}

	/**
	 * Tries each scale level in turn and returns the first Base64 JPEG shorter than 49152
	 * characters. For example, if the full-size image encodes to 60000 characters and the 0.95
	 * level to 45000, the 0.95 result is returned and the smaller levels are never tried.
	 */
	private static String encodeBitmap(Bitmap bitmap) {

		// Scale levels tried in order until the encoded image is small enough.
		float[] scaleLevels = {1.0f, 0.95f, 0.85f, 0.7f, 0.5f};

		float scaledPercentage = 0;
		String encodedImage = null;

		// Scale down the image until it is within certain size constraints
		for (int i = 0; i < scaleLevels.length; i++) {
			scaledPercentage = scaleLevels[i];

			MidavoMobileLogger.logDebug("Scaling bitmap at level " + scaledPercentage);
			encodedImage = compressBitmap(bitmap, scaledPercentage);

			if (encodedImage == null) {
				MidavoMobileLogger.logDebug("Bitmap too large at level " + scaledPercentage + ". Has "
						+ encodedImage.length() + " bytes");
			} else if (encodedImage.length() < 49152) {
				// The limit counts Base64 characters, including the line breaks that
				// Base64.DEFAULT inserts, not raw JPEG bytes.
				MidavoMobileLogger.logDebug("Bitmap scaled at level " + scaledPercentage + ". Has "
						+ encodedImage.length() + " bytes");
				return encodedImage;
			} else {
				MidavoMobileLogger.logDebug("Bitmap too large at level " + scaledPercentage + ". Has "
						+ encodedImage.length() + " bytes");
			}
		}
		// Reached when every level, down to half size, is still at or above the limit.
		MidavoMobileLogger.logError("Bitmap failed to scale!");
		return null;
	}

	/**
	 * Scales the source into a 400x300 box multiplied by the percentage, paints it in grayscale
	 * onto a white ARGB_8888 canvas, JPEG-encodes it and Base64-encodes the bytes; it returns null
	 * if the stream throws an IOException.
	 */
	private static String compressBitmap(Bitmap sourceBitmap, float targetPercentage) {

		// Both bounds use the same factor, so the box keeps its 4:3 shape: 0.95 gives 380x285 and
		// 0.5 gives 200x150.
		int targetWidth = (int) (400.0f * targetPercentage);
		int targetHeight = (int) (targetPercentage * 300.0f);

		// first, scale (proportionally) from source bitmap
		Bitmap scaledBitmap = MidavoMobileUtil
				.scaleBitmap(sourceBitmap, targetWidth, targetHeight);

		// create a blank image
		Bitmap bmOverlay = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		// draw scaled bitmap onto blank image in grayscale
		Canvas canvas = new Canvas(bmOverlay);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// A saturation of 0 maps every colour to its gray level.
		colorMatrix.setSaturation(0);

		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The white fill goes down before the bitmap so that transparent pixels end up white,
		// because JPEG stores no alpha channel.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(scaledBitmap, 0, 0, paint);

		// convert to bytes
		int quality = 50;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Quality stays at 50 on every attempt; only the dimensions change between scale levels.
		bmOverlay.compress(Bitmap.CompressFormat.JPEG, quality, outStream);

		try {
			outStream.flush();
			byte[] data = outStream.toByteArray();
			outStream.close();

			// convert bytes to string
			return new String(Base64.encode(data, Base64.DEFAULT));
		} catch (IOException e) {
			MidavoMobileLogger.logError("Unable to convert bitmap to Base64-encoded. " + e.getMessage());
		} finally {
			// Both intermediate bitmaps are recycled whether or not the encoding succeeded.
			scaledBitmap.recycle();
			bmOverlay.recycle();
		}

		return null;
	}

	/**
	 * @return the p2peEnabled
	 */
	public boolean isP2peEnabled() {
		return p2peEnabled;
	}

	/**
	 * @return a value indicating whether the card requires signing.
	 */
	public boolean requiresSignature() {
		// Delegates to the CVM type, so it is true only for SIGNATURE and the two
		// offline-PIN-with-signature types.
		return cvmType.requiresSignature();
	}

	/**
	 * Sets this payment's forcedOffline flag
	 *
	 * @param forcedOffline boolean representing whether or not the transaction
	 *            is forced offline
	 */
	public void setForcedOffline(boolean forcedOffline) {
		this.forcedOffline = forcedOffline;
	}

	public void setCustomerCode(String code) {
		customerCode = code;
	}

	public void setCvmType(CvmType cvmType) {
		this.cvmType = cvmType;
	}

	/**
	 * @param emvCapable the emvCapable to set
	 */
	public void setEmvCapable(boolean emvCapable) {
		this.emvCapable = emvCapable;
	}

	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * @param isDebit the isDebit to set
	 */
	public void setDebit(boolean isDebit) {
		this.isDebit = isDebit;
	}

	/**
	 * The card number (masked or full, as the card was taken), copied when a refund is paid back
	 * to the original card.
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * @param lastFour the lastFour to set
	 */
	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}

	/**
	 * @param p2peEnabled the p2peEnabled to set
	 */
	public void setP2peEnabled(boolean p2peEnabled) {
		this.p2peEnabled = p2peEnabled;
	}

	public void setPaymentPlan(PaymentPlan paymentPlan) {
		this.paymentPlan = paymentPlan;
	}

	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public void setPinBlockKsn(String pinBlockKsn) {
		this.pinBlockKsn = pinBlockKsn;
	}

	public void setPinError(String pinError) {
		this.pinError = pinError;
	}

	public void setTrack1Data(String track1Data) {
		this.track1Data = track1Data;
	}

	/**
	 * @param bitmap the signature bitmap, or null to clear the signature
	 */
	public void setSignatureImage(Bitmap bitmap) {
		// A non-null bitmap is encoded once, here; if no scale level fits, signatureImage becomes
		// null and hasSignature reports false, the same as passing null.
		if (bitmap != null) {
			// Compress the bitmap and convert it to a string.
			this.signatureImage = CardPayment.encodeBitmap(bitmap);
		} else {
			this.signatureImage = null;
		}
	}

	/**
	 * @param track2Data the track2Data to set
	 */
	public void setTrack2Data(String track2Data) {
		this.track2Data = track2Data;
	}

	/**
	 * The commercial (level 2) card tax id. It is kept in the track 2 slot, which the request
	 * factory sends as the CommercialCard TaxId, as the ship-to postal code is kept in track 1.
	 */
	public void setTaxId(String taxId) {
		// Overwrites any track 2 data already set, since both values share the one field.
		setTrack2Data(taxId);
	}

	/**
	 * Matches the exact, case-sensitive wire name, so "ContactlessEMV" selects CONTACTLESS_EMV.
	 * Null or empty resets the mode to UNKNOWN, while a non-empty name that matches no constant
	 * leaves the current mode unchanged.
	 */
	public void setTransactionModeByName(String transactionModeName) {
		if (!TextUtils.isEmpty(transactionModeName)) {
			for (TransactionMode mode : TransactionMode.values()) {
				if (transactionModeName.equals(TransactionMode.getWireName(mode))) {
					transactionMode = mode;
					break;
				}
			}
		} else {
			transactionMode = TransactionMode.UNKNOWN;
		}
	}

	public void setPinVerified(boolean pinVerified){
		this.pinVerified = pinVerified;
	}

	/**
	 * Package-private hook that returns true here; only a subclass in this package can override it
	 * to skip the expiry checks in validate.
	 */
	boolean shouldValidateExpiration() {
		return true;
	}

	public boolean isPinVerified() {
		return pinVerified;
	}

	public boolean isEmvFallback() {
		// Compares against the wire name "EmvFallback"; a null entryMethodName gives false rather
		// than an exception.
		return EntryMethod.EMV_TECHNICAL_FALLBACK.toString().equals(entryMethodName);
	}

	@Override
	protected String describeFields() {

		StringBuilder builder = new StringBuilder();

		builder.append(super.describeFields());
		builder.append(", ");

		// Reports only whether a signature exists, not its Base64 data, and lists lastFour while
		// leaving out the card number and track data.
		MidavoMobileUtil.appendField(builder, "lastFour", lastFour, true);
		MidavoMobileUtil.appendField(builder, "expirationDate", expirationDate, true);
		MidavoMobileUtil.appendField(builder, "has signature", hasSignature(), true);
		MidavoMobileUtil.appendField(builder, "customer code", customerCode, true);
		MidavoMobileUtil.appendField(builder, "emvCapable", emvCapable, true);
		MidavoMobileUtil.appendField(builder, "isDebit", isDebit, true);
		MidavoMobileUtil.appendField(builder, "isP2peEnabled", p2peEnabled, true);
		MidavoMobileUtil.appendField(builder, "pinBlock", pinBlock, true);
		MidavoMobileUtil.appendField(builder, "pinBlockKsn", pinBlockKsn, true);
		MidavoMobileUtil.appendField(builder, "pinError", pinError, true);

		// remove trailing ", "
		builder.setLength(builder.length() - 2);

		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Payment's fields are compared first, then the exact runtime class, then the card fields
		// below.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CardPayment other = (CardPayment) obj;
		if (expirationDate == null) {
			if (other.expirationDate != null)
				return false;
		} else if (!expirationDate.equals(other.expirationDate))
			return false;
		if (lastFour == null) {
			if (other.lastFour != null)
				return false;
		} else if (!lastFour.equals(other.lastFour))
			return false;
		if (signatureImage == null) {
			if (other.signatureImage != null)
				return false;
		} else if (!signatureImage.equals(other.signatureImage))
			return false;
		if (customerCode == null) {
			if (other.customerCode != null)
				return false;
		} else if (!customerCode.equals(other.customerCode))
			return false;
		if (track2Data == null) {
			if (other.track2Data != null)
				return false;
		} else if (!track2Data.equals(other.track2Data))
			return false;
		if (track1Data == null) {
			if (other.track1Data != null)
				return false;
		} else if (!track1Data.equals(other.track1Data))
			return false;
		if (forcedOffline != other.forcedOffline)
			return false;
		if (emvCapable != other.emvCapable)
			return false;
		if (isDebit != other.isDebit)
			return false;
		if (p2peEnabled != other.p2peEnabled)
			return false;
		if (pinBlock == null) {
			if (other.pinBlock != null)
				return false;
		} else if (!pinBlock.equals(other.pinBlock))
			return false;
		if (pinBlockKsn == null) {
			if (other.pinBlockKsn != null)
				return false;
		} else if (!pinBlockKsn.equals(other.pinBlockKsn))
			return false;
		if (pinError == null) {
			if (other.pinError != null)
				return false;
		} else if (!pinError.equals(other.pinError))
			return false;
		if (paymentPlan == null) {
			if (other.paymentPlan != null)
				return false;
		} else if (!paymentPlan.equals(other.paymentPlan)){
			return false;
		}
		if (cvmType == null) {
			if (other.cvmType != null)
				return false;
		} else if (!cvmType.equals(other.cvmType))
			return false;
		return true;
	}

	@Override
	public void validate() throws MidavoMobileException {

		// The format is checked before any parsing, so substring and parseInt below only ever see
		// four digits.
		if (shouldValidateExpiration()) {
			// Thrown directly, not wrapped, so callers catching only MidavoMobileException will
			// not catch it.
			if (expirationDate == null) {
				throw new NullPointerException("expiration date must not be null");
			}
			if (!expirationPattern.matcher(expirationDate).matches()) {
				throw new MidavoMobileException("expiration date is not formatted correctly");
			}

			try {
				// "0926" splits into month 9 and two-digit year 26.
				int expMonth = Integer.parseInt(expirationDate.substring(0, 2));
				int expYear = Integer.parseInt(expirationDate.substring(2, 4));

				// Today is formatted the same MMyy way, in the device's default time zone, so both
				// sides compare as two-digit years.
				String currentMonthYear = new SimpleDateFormat("MMyy").format(new Date());

				int curMonth = Integer.parseInt(currentMonthYear.substring(0, 2));
				int curYear = Integer.parseInt(currentMonthYear.substring(2, 4));

				// With today as 0425, an expiry of 1224 fails on the year, 0325 fails on the
				// month, and 0425 passes because the whole expiry month still counts as valid.
				if (expYear < curYear) {
					throw new Exception();
				}

				// if the year is the same, then check the month
				if (curYear == expYear) {
					if (expMonth < curMonth) {
						throw new Exception();
					}
				}
			} catch (Exception e) {
				// The bare Exception thrown above only serves as a jump to here; every failure in
				// this block becomes the same "expired" message.
				throw new MidavoMobileException("expiration date has expired");
			}
		}

		// Payment's own checks run only after the card expiry has passed.
		super.validate();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The four boolean flags are compared in equals but not hashed here; this still keeps
		// hashCode consistent with equals, because every hashed field is also compared there.
		int result = super.hashCode();
		result = prime * result + ((expirationDate == null) ? 0 : expirationDate.hashCode());
		result = prime * result + ((lastFour == null) ? 0 : lastFour.hashCode());
		result = prime * result + ((signatureImage == null) ? 0 : signatureImage.hashCode());
		result = prime * result + ((customerCode == null) ? 0 : customerCode.hashCode());
		result = prime * result + ((track2Data == null) ? 0 : track2Data.hashCode());
		result = prime * result + ((track1Data == null) ? 0 : track1Data.hashCode());
		result = prime * result + ((pinBlock == null) ? 0 : pinBlock.hashCode());
		result = prime * result + ((pinBlockKsn == null) ? 0 : pinBlockKsn.hashCode());
		result = prime * result + ((pinError == null) ? 0 : pinError.hashCode());
		result = prime * result + ((cvmType == null) ? 0 : cvmType.hashCode());
		result = prime * result + ((paymentPlan == null) ? 0 : paymentPlan.hashCode());
		return result;
	}

	/**
	 * @return the customer code
	 */
	public String getCustomerCode() {
		return (customerCode == null) ? "" : customerCode;
	}

	/**
	 * @return the cvm type, see CvmType
	 */
	public CvmType getCvmType() {
		return cvmType;
	}

	/**
	 * @return the emvCapable
	 */
	public boolean isEmvCapable() {
		return emvCapable;
	}

	/**
	 * @return the entry method; always UNKNOWN for a general card payment
	 */
	public EntryMethod getEntryMethod() {
		return EntryMethod.UNKNOWN;
	}

	/**
	 * @return the expirationDate
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @return the isDebit
	 */
	public boolean isDebit() {
		return isDebit;
	}

	/**
	 * @return the lastFour
	 */
	public String getLastFour() {
		return lastFour;
	}

	/**
	 * @return the paymentPlan
	 */
	public PaymentPlan getPaymentPlan() {
		return paymentPlan;
	}

	/**
	 * @return the pinBlock
	 */
	public String getPinBlock() {
		return pinBlock;
	}

	/**
	 * @return the pinBlockKsn
	 */
	public String getPinBlockKsn() {
		return pinBlockKsn;
	}

	/**
	 * @return the pinError
	 */
	public String getPinError() {
		return pinError;
	}

	/**
	 * @return the track1Data
	 */
	public String getTrack1Data() {
		return track1Data;
	}

	@Override
	public String toString() {
		return "CardPayment [" + describeFields() + "]";
	}


	/**
	 * @return the signatureImage
	 */
	public String getSignatureImage() {
		return signatureImage;
	}

	/**
	 * @return the track2Data
	 */
	public String getTrack2Data() {
		return track2Data;
	}

	/**
	 * The CVM type for this card
	 */
	public enum CvmType {
		/**
		 * NO_CVM_REQUIRED and NO_CVM_PERFORMED share the wire name "NoCvm", so toString cannot
		 * tell them apart.
		 */
		NO_CVM_REQUIRED("NoCvm"),
		NO_CVM_PERFORMED("NoCvm"),
		OFFLINE_PIN_PLAINTEXT("OfflinePinPlaintext"),
		OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE("OfflinePinPlaintextWithSignature"),
		OFFLINE_PIN_ENCIPHERED("OfflinePinEnciphered"),
		OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE("OfflinePinEncipheredWithSignature"),
		ONLINE_PIN_ENCIPHERED("OnlinePinEnciphered"),
		CONTACTLESS_MOBILE_VERIFICATION("ContactlessMobileVerification"),
		SIGNATURE("Signature");

		private String wireName;

		CvmType(String wireName) {
			this.wireName = wireName;
		}

		/**
		 * @return a value indicating whether the card requires signing.
		 */
		public boolean requiresSignature() {
			// Three of the nine types need a signature; every PIN-only, no-CVM and
			// mobile-verification type returns false.
			return (this == SIGNATURE || this == OFFLINE_PIN_ENCIPHERED_WITH_SIGNATURE
					|| this == OFFLINE_PIN_PLAINTEXT_WITH_SIGNATURE);
		}

		@Override
		public String toString() {
			return wireName;
		}
	}

	/**
	 * Transaction modes.
	 */
	public enum TransactionMode {
		UNKNOWN("Unknown"),
		MANUAL("Manual"),
		TRACK("Track"),
		CONTACTLESS_NON_EMV("ContactlessNonEMV"),
		EMV("EMV"),
		CONTACTLESS_EMV("ContactlessEMV");

		private String wireName;

		TransactionMode(String wireName) {
			this.wireName = wireName;
		}

		/**
		 * setTransactionModeByName uses this to match incoming names; toString returns the same
		 * value.
		 */
		static String getWireName(TransactionMode mode) {
			return mode.wireName;
		}

		@Override
		public String toString() {
			return wireName;
		}
	}

	/**
	 * Entry method constants.
	 */
	public enum EntryMethod {
		/**
		 * Wire names differ from the constant names; for example, EMV is "SmartChipCard" and
		 * STANDARD_MSR is "Standard".
		 */
		UNKNOWN("Unknown"),
		MANUAL("Manual"),
		CARD_NOT_PRESENT("CardNotPresent"),
		STANDARD_MSR("Standard"),
		EMV("SmartChipCard"),
		EMV_TECHNICAL_FALLBACK("EmvFallback"),
		EMV_NO_AID_FALLBACK("EMVNoAIDFallback"),
		CONTACTLESS("Contactless"),
		PAYPASS_MOBILE("MobileTag"),
		PAYPASS_PHONE("MobileorSmartPhone");

		private String wireName;

		EntryMethod(String wireName) {
			this.wireName = wireName;
		}

		@Override
		public String toString() {
			return wireName;
		}
	}

	/**
	 * Android rebuilds a parceled CardPayment through this static field, which calls the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<CardPayment> CREATOR = new Parcelable.Creator<CardPayment>() {
		public CardPayment createFromParcel(Parcel in) {
			return new CardPayment(in);
		}

		public CardPayment[] newArray(int size) {
			return new CardPayment[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor exactly: Payment first, then these twenty card
		// fields.
		super.writeToParcel(dest, flags);
		ParcelHelper.writeString(dest, lastFour);
		ParcelHelper.writeString(dest, expirationDate);
		ParcelHelper.writeString(dest, signatureImage);
		ParcelHelper.writeString(dest, customerCode);
		ParcelHelper.writeString(dest, track2Data);
		ParcelHelper.writeString(dest, track1Data);
		ParcelHelper.writeBoolean(dest, forcedOffline);
		ParcelHelper.writeBoolean(dest, emvCapable);
		ParcelHelper.writeBoolean(dest, isDebit);
		ParcelHelper.writeBoolean(dest, p2peEnabled);
		ParcelHelper.writeString(dest, pinBlock);
		ParcelHelper.writeString(dest, pinBlockKsn);
		ParcelHelper.writeString(dest, pinError);
		ParcelHelper.writeEnum(dest, cvmType);
		ParcelHelper.writeEnum(dest, transactionMode);
		ParcelHelper.writeString(dest, entryMethodName);
		ParcelHelper.writeBoolean(dest, pinVerified);
		// The flags are passed on so the nested plan is written under the same parcel flags.
		ParcelHelper.writeParcelable(dest, paymentPlan, flags);
		ParcelHelper.writeString(dest, cardNumber);
		ParcelHelper.writeString(dest, cardType);
	}

	public TransactionMode getTransactionMode() {
		return transactionMode;
	}

	public boolean hasSignature() {
		return (signatureImage != null);
	}

	public boolean isForcedOffline() {
		return this.forcedOffline;
	}

}
