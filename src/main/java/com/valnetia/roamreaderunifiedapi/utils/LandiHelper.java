/*
 * Translates between the app's CommunicationType values, integer channel codes and the SDK's
 * DeviceCommunicationChannel enum, and maps four-character progress codes to ProgressMessage
 * values. Each method is a stateless lookup. Unmatched inputs fall back to a fixed default
 * (AUDIOJACK, CommunicationType.UNKNOWN or ProgressMessage.Unknown) instead of throwing. The
 * mappings are not symmetric, so converting a channel code to a channel and then back to a
 * CommunicationType can lose information, as it does for USB_HID.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

import java.util.Locale;

public class LandiHelper {

    private static final String TAG = "LandiHelper";

    /**
     * Maps the app's transport type to an SDK channel. Usb always becomes USB_TLV and never
     * USB_HID. Any other constant, such as UNKNOWN, falls back to AUDIOJACK, and a null argument
     * throws NullPointerException when the switch reads it.
     */
    public static CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel(CommunicationType communicationType) {
        switch (communicationType) {
            case AudioJack:
                return CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
            case Bluetooth:
                return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;
            case Usb:
                return CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV;
            // Because of this default, callers never receive null, but an unrecognised type
            // selects the audio jack.
            default:
                return CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
        }
    }

    /**
     * Maps an integer channel code to an SDK channel: 0 is the audio jack, 1 Bluetooth, 2 USB_HID
     * and 3 USB_TLV. Unlike the enum overload, this one can yield USB_HID.
     */
    public static CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel(int communicationChannelCode) {
        switch (communicationChannelCode) {
            case 0:
                return CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
            case 1:
                return CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;
            case 2:
                return CommunicationManagerBase.DeviceCommunicationChannel.USB_HID;
            case 3:
                return CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV;
            // Negative or out-of-range codes, such as 4 or -1, return AUDIOJACK, the same result
            // as code 0. The return value therefore cannot distinguish an invalid code from a
            // valid one.
            default:
                return CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
        }
    }

    /**
     * Reverses the first overload. It starts from UNKNOWN, overwrites that only for the three
     * matched channels, and logs the result before returning it.
     */
    public static CommunicationType getCommunicationType(CommunicationManagerBase.DeviceCommunicationChannel deviceCommunicationChannel) {
        CommunicationType communicationType = CommunicationType.UNKNOWN;
        switch (deviceCommunicationChannel) {
            case AUDIOJACK:
                communicationType = CommunicationType.AudioJack;
                break;
            case BLUETOOTH:
                communicationType = CommunicationType.Bluetooth;
                break;
            // Only USB_TLV maps back to Usb. USB_HID, which the int overload produces for code 2,
            // has no case and stays UNKNOWN, so 2 leads to USB_HID and then to UNKNOWN rather than
            // Usb.
            case USB_TLV:
                communicationType = CommunicationType.Usb;
                break;
        }

        // Every lookup is logged under TAG, including those that end as UNKNOWN.
        LogUtils.write(TAG, "getCommunicationType::" + communicationType);
        return communicationType;
    }

    /**
     * Maps a device progress code to a ProgressMessage. The argument must not be null, because
     * toUpperCase is called on it unconditionally. Locale.ROOT makes "c0fb" become "C0FB" whatever
     * the device locale. Any code outside the listed set, such as "C01E" or a string of another
     * length, returns Unknown.
     */
    public static ProgressMessage getProgressMessage(String progressMessage) {
        ProgressMessage progMessage = ProgressMessage.Unknown;
        // codes are matched case-insensitively
        switch (progressMessage.toUpperCase(Locale.ROOT)) {

            // Codes C000 through C01D run in sequence here except C018 and C01C, which are grouped
            // further down with their C0xx counterparts.
            case "C000":
                progMessage = ProgressMessage.CardInserted;
                break;
            case "C001":
                progMessage = ProgressMessage.ApplicationSelectionStarted;
                break;
            case "C002":
                progMessage = ProgressMessage.ApplicationSelectionCompleted;
                break;
            case "C003":
                progMessage = ProgressMessage.FirstPinEntryPrompt;
                break;
            case "C004":
                progMessage = ProgressMessage.RetrytPinEntryPrompt;
                break;
            case "C005":
                progMessage = ProgressMessage.LasttPinEntryPrompt;
                break;
            case "C006":
                progMessage = ProgressMessage.PinEntryInProgress;
                break;
            case "C007":
                progMessage = ProgressMessage.PinEntrySuccessful;
                break;
            case "C008":
                progMessage = ProgressMessage.PinEntryFailed;
                break;
            case "C009":
                progMessage = ProgressMessage.ReinsertCard;
                break;
            case "C00A":
                progMessage = ProgressMessage.ICCErrorSwipeCard;
                break;
            case "C00B":
                progMessage = ProgressMessage.SwipeErrorReswipeMagStripe;
                break;
            case "C00C":
                progMessage = ProgressMessage.PleaseInsertCard;
                break;
            case "C00D":
                progMessage = ProgressMessage.ContactlessTransactionRevertedToContact;
                break;
            case "C00E":
                progMessage = ProgressMessage.MultipleContactlessCardsDetected;
                break;
            case "C00F":
                progMessage = ProgressMessage.CardHolderPressedCancelKey;
                break;
            case "C010":
                progMessage = ProgressMessage.ErrorReadingContactlessCard;
                break;
            case "C011":
                progMessage = ProgressMessage.ContactlessCardStillInField;
                break;
            case "C012":
                progMessage = ProgressMessage.FirstEnterNewPINPrompt;
                break;
            case "C013":
                progMessage = ProgressMessage.ValidateNewPINPrompt;
                break;
            case "C014":
                progMessage = ProgressMessage.RetryEnterNewPINPrompt;
                break;
            case "C015":
                progMessage = ProgressMessage.PINChangeFailed;
                break;
            case "C016":
                progMessage = ProgressMessage.PINChangeEnded;
                break;
            case "C017":
                progMessage = ProgressMessage.ContactlessInterfaceFailedTryContact;
                break;
            // C018 is not missing; it shares the CardRemoved branch with C0FB below.
            case "C019":
                progMessage = ProgressMessage.CardHolderLanguageChoice;
                break;
            case "C01A":
                progMessage = ProgressMessage.PleaseSeePhone;
                break;
            case "C01B":
                progMessage = ProgressMessage.PresentCardAgain;
                break;
            case "C01D":
                progMessage = ProgressMessage.DeprecatedCommand;
                break;
            // Stacked labels share one branch, so both C0FB and C018 return CardRemoved.
            case "C0FB":
            case "C018":
                progMessage = ProgressMessage.CardRemoved;
                break;
            case "C0FC":
                progMessage = ProgressMessage.CardBlocked;
                break;
            case "C0FD":
                progMessage = ProgressMessage.NotAuthorized;
                break;
            case "C0FE":
                progMessage = ProgressMessage.CompleteCardRemove;
                break;
            // C0FF and C01C both return PleaseRemoveCard; the order of the labels has no effect.
            case "C0FF":
            case "C01C":
                progMessage = ProgressMessage.PleaseRemoveCard;
                break;
            case "C0FA":
                progMessage = ProgressMessage.InsertOrSwipeCard;
                break;
            // C0ED below also returns TransactionVoid, so the result does not show which of the
            // two codes arrived.
            case "C0E0":
                progMessage = ProgressMessage.TransactionVoid;
                break;
            case "C0E1":
                progMessage = ProgressMessage.CardReadOkRemoveCard;
                break;
            case "C0F1":
                progMessage = ProgressMessage.EnterCardNumberOrSwipeCard;
                break;
            case "C0F2":
                progMessage = ProgressMessage.EnterCardNumberOrInsertOrSwipeCard;
                break;
            case "C0F3":
                progMessage = ProgressMessage.EnterExpiryDate;
                break;
            case "C0F4":
                progMessage = ProgressMessage.EnterSecurityCode;
                break;
            case "C0F5":
                progMessage = ProgressMessage.IncorrrectCardNumber;
                break;
            case "C0F6":
                progMessage = ProgressMessage.IncorrectExpirationDate;
                break;
            case "C0F7":
                progMessage = ProgressMessage.USDebit;
                break;
            case "C0F8":
                progMessage = ProgressMessage.ProcessingTransaction;
                break;
            case "C0F9":
                progMessage = ProgressMessage.CardExpired;
                break;
            case "C0E2":
                progMessage = ProgressMessage.CardHolderBypassedPIN;
                break;
            // C0E3 and C0E6 both return NotAccepted, while C0E7 and C0EA return the variant that
            // also asks for card removal.
            case "C0E3":
            case "C0E6":
                progMessage = ProgressMessage.NotAccepted;
                break;
            case "C0E4":
                progMessage = ProgressMessage.ProcessingDoNotRemoveCard;
                break;
            case "C0E5":
                progMessage = ProgressMessage.Authorizing;
                break;
            case "C0E7":
            case "C0EA":
                progMessage = ProgressMessage.NotAcceptedRemoveCard;
                break;
            case "C0E8":
                progMessage = ProgressMessage.CardError;
                break;
            case "C0E9":
                progMessage = ProgressMessage.CardErrorRemoveCard;
                break;
            case "C0EB":
                progMessage = ProgressMessage.Cancelled;
                break;
            case "C0EC":
                progMessage = ProgressMessage.CancelledRemoveCard;
                break;
            // This is the second source of TransactionVoid; its neighbour C0EE returns the
            // RemoveCard variant.
            case "C0ED":
                progMessage = ProgressMessage.TransactionVoid;
                break;
            case "C0EE":
                progMessage = ProgressMessage.TransactionVoidRemoveCard;
                break;
            case "C0EF":
                progMessage = ProgressMessage.UnknownAID;
                break;
            // C0D0 to C0D2 form one group. C0D3 has no case and returns Unknown.
            case "C0D0":
                progMessage = ProgressMessage.Approved;
                break;
            case "C0D1":
                progMessage = ProgressMessage.CompleteRemoveCard;
                break;
            case "C0D2":
                progMessage = ProgressMessage.Complete;
                break;
            // C0B1 to C0B7 cover each non-empty combination of chip, swipe and tap. Checked case
            // by case, the low digit behaves as a sum of chip=1, swipe=2 and tap=4, so B5 = 1+4
            // gives WaitChipAndTap and B7 gives all three. C0B0 has no case and returns Unknown.
            case "C0B1":
                progMessage = ProgressMessage.WaitChipCard;
                break;
            case "C0B2":
                progMessage = ProgressMessage.WaitSwipeCard;
                break;
            case "C0B3":
                progMessage = ProgressMessage.WaitChipAndSwipe;
                break;
            case "C0B4":
                progMessage = ProgressMessage.WaitTapCard;
                break;
            case "C0B5":
                progMessage = ProgressMessage.WaitChipAndTap;
                break;
            case "C0B6":
                progMessage = ProgressMessage.WaitSwipeAndTap;
                break;
            case "C0B7":
                progMessage = ProgressMessage.WaitChipSwipeAndTap;
                break;
            // C0C0 through C0C8 follow without gaps.
            case "C0C0":
                progMessage = ProgressMessage.WaitFallbackSwipe;
                break;
            case "C0C1":
                progMessage = ProgressMessage.WaitReinsertChip;
                break;
            case "C0C2":
                progMessage = ProgressMessage.WaitReinsertAll;
                break;
            case "C0C3":
                progMessage = ProgressMessage.WaitSwipeError;
                break;
            case "C0C4":
                progMessage = ProgressMessage.WaitTapCardCollision;
                break;
            case "C0C5":
                progMessage = ProgressMessage.WaitCardFullRemoval;
                break;
            case "C0C6":
                progMessage = ProgressMessage.WaitFallbackChip;
                break;
            case "C0C7":
                progMessage = ProgressMessage.WaitPleaseSeePhone;
                break;
            case "C0C8":
                progMessage = ProgressMessage.WaitTapAgain;
                break;
            // C0D4 to C0D7 are the Other variants, and C0D8 to C0DA report battery and device
            // warnings rather than card steps.
            case "C0D4":
                progMessage = ProgressMessage.WaitTapOther;
                break;
            case "C0D5":
                progMessage = ProgressMessage.WaitChipAndTapOther;
                break;
            case "C0D6":
                progMessage = ProgressMessage.WaitSwipeChipAndTapOther;
                break;
            case "C0D7":
                progMessage = ProgressMessage.WaitChipAndSwipeOther;
                break;
            case "C0D8":
                progMessage = ProgressMessage.BatteryDropOverWarningValueDetected;
                break;
            case "C0D9":
                progMessage = ProgressMessage.BatteryVoltageReachedLimit;
                break;
            case "C0DA":
                progMessage = ProgressMessage.WarningDeviceEncryptingMoreThanOneMillionTimes;
                break;
        }
        // No default branch is needed because progMessage starts as Unknown. A new code needs its
        // own case; otherwise it returns Unknown.
        return progMessage;
    }
}
