package com.bbpos.bbdevice;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

class CardResponseHandler extends BaseResponseHandler {

    CardResponseHandler(DeviceController controller, SessionState sessionState, ReaderEndpoint callback) {
        super(controller, sessionState, callback);
    }

    /**
     * Parses a card, PIN entry or confirmation response and reports the result
     *
     * @param tags The list of tag-value structs
     * @param skipCallbacks If true, result callbacks are not fired
     */
    void parseCardResponse(List<TlvData> tags, boolean skipCallbacks) {
        String df35ConfirmationStatus = TlvParser.find(tags, "DF35").value;
        String deConfirmationData = TlvParser.find(tags, "DE").value;
        String df50PinEntryResult = TlvParser.find(tags, "DF50").value;
        String cdTrack2wPin = TlvParser.find(tags, "CD").value;
        String c4MaskedPan = TlvParser.find(tags, "C4").value;
        String df03Pan = TlvParser.find(tags, "DF03").value;
        String cc_5f20_emv = TlvParser.find(tags, "5F20").value;
        String cc_servicecode_emv = TlvParser.find(tags, "5F30").value;
        String cc_expirydate_emv = TlvParser.find(tags, "5F24").value;
        String dfsk_enc_track1 = TlvParser.find(tags, "D0").value;
        String dfsk_enc_track2 = TlvParser.find(tags, "D1").value;
        String dfsk_enc_track3 = TlvParser.find(tags, "D2").value;
        String df00FirstSubsidiaryAccount = TlvParser.find(tags, "DF00").value;
        String df01SecondSubsidiaryAccount = TlvParser.find(tags, "DF01").value;
        String caRandomNumber = TlvParser.find(tags, "CA").value;
        String df41TrackData = TlvParser.find(tags, "DF41").value;
        String df07KSN = TlvParser.find(tags, "DF07").value;
        String df822dErrorInfo = TlvParser.find(tags, "DF822D").value;
        String df821dNfcCardUid = TlvParser.find(tags, "DF821D").value;
        String df8315ApduData = TlvParser.find(tags, "DF8315").value;
        String df51PinEntryStatus = TlvParser.find(tags, "DF51").value;
        String df0bMac = TlvParser.find(tags, "DF0B").value;
        String cc_pan_5a_emv = TlvParser.find(tags, "5A").value;
        String df8279TrackLength = TlvParser.find(tags, "DF8279").value;
        String df827aTrackLength = TlvParser.find(tags, "DF827A").value;
        String df827bTrackLength = TlvParser.find(tags, "DF827B").value;
        String df8257EncTracks = TlvParser.find(tags, "DF8257").value;
        String df11Mac = TlvParser.find(tags, "DF11").value;
        String df12MacAlgorithmAndDol = TlvParser.find(tags, "DF12").value;
        String e1_emv_tags = TlvParser.find(tags, "E1").value;
        String df826eSerialNumber = TlvParser.find(tags, "DF826E").value;
        String df834fBID = TlvParser.find(tags, "DF834F").value;
        String serialNumberText = "";
        if (df826eSerialNumber != null) {
            serialNumberText = new String(HexUtils.hexToAscii(df826eSerialNumber));
        }
        serialNumberText = serialNumberText.replaceAll("\\u0000", "");
        String bIdText = "";
        if (df834fBID != null) {
            bIdText = new String(HexUtils.hexToAscii(df834fBID));
        }
        String t9f39POSEntryMode = TlvParser.find(tags, "9F39").value;
        String c9Encrypted = TlvParser.find(tags, "C9").value;
        String df8221 = TlvParser.find(tags, "DF8221").value;
        String df8727 = TlvParser.find(tags, "DF8727").value;
        String df8546 = TlvParser.find(tags, "DF8546").value;
        String df8733 = TlvParser.find(tags, "DF8733").value;
        String df8734 = TlvParser.find(tags, "DF8734").value;
        String df8735 = TlvParser.find(tags, "DF8735").value;
        String df8736 = TlvParser.find(tags, "DF8736").value;
        String df8739 = TlvParser.find(tags, "DF8739").value;
        String df8753ExpiryDate = TlvParser.find(tags, "DF8753").value;
        String df8675 = TlvParser.find(tags, "DF8675").value;
        String df8574EncCvv = TlvParser.find(tags, "DF8574").value;
        String df857e = TlvParser.find(tags, "DF857E").value;
        String df871a = TlvParser.find(tags, "DF871A").value;
        String df871b = TlvParser.find(tags, "DF871B").value;
        String df871c = TlvParser.find(tags, "DF871C").value;
        String df871d = TlvParser.find(tags, "DF871D").value;
        String df8718 = TlvParser.find(tags, "DF8718").value;
        String df8719 = TlvParser.find(tags, "DF8719").value;
        String logTags = "";
        if (df871a != null) {
            logTags += HexUtils.formatTag("DF871A", df871a);
        }
        if (df871b != null) {
            logTags += HexUtils.formatTag("DF871B", df871b);
        }
        if (df871c != null) {
            logTags += HexUtils.formatTag("DF871C", df871c);
        }
        if (df871d != null) {
            logTags += HexUtils.formatTag("DF871D", df871d);
        }
        if (df8718 != null) {
            logTags += HexUtils.formatTag("DF8718", df8718);
        }
        if (df8719 != null) {
            logTags += HexUtils.formatTag("DF8719", df8719);
        }
        if (!logTags.equalsIgnoreCase("")) {
            CardLogger.log(logTags, responseHandler.listener);
        }

        if (HexUtils.isNotEmpty(df8739)) {
            if (callback != null) {
                callback.onComplete();
            }
        }

        boolean isCvvPresent = HexUtils.isPresent(df8675);
        String df8675Text = HexUtils.toText(df8675);
        if (isCvvPresent && df8675Text.equalsIgnoreCase("AB")) {
            sessionState.send(ApduCommands.commandA030, (byte) 0);
            return;
        }

        // Card result reported through DF8546
        if (df8546 != null) {
            try {
                int tag8546 = Integer.parseInt(df8546);
                if (tag8546 == 2) {
                    SessionState.cardReadPending = false;
                    if (df50PinEntryResult != null) {
                        DeviceController.CardResult cardResult;
                        Hashtable decodeData = null;
                        switch (Integer.parseInt(df50PinEntryResult, 16)) {
                            case 0:
                                cardResult = DeviceController.CardResult.NO_CARD;
                                break;
                            case 2:
                                cardResult = DeviceController.CardResult.MCR;
                                decodeData = new Hashtable<String, Object>();
                                if (df8279TrackLength != null) {
                                    decodeData.put("track1Length", "" + Integer.parseInt(df8279TrackLength, 16));
                                } else {
                                    decodeData.put("track1Length", "");
                                }
                                if (df827aTrackLength != null) {
                                    decodeData.put("track2Length", "" + Integer.parseInt(df827aTrackLength, 16));
                                } else {
                                    decodeData.put("track2Length", "");
                                }
                                if (df827bTrackLength != null) {
                                    decodeData.put("track3Length", "" + Integer.parseInt(df827bTrackLength, 16));
                                } else {
                                    decodeData.put("track3Length", "");
                                }
                                byte[] isEncryptedFlags = new byte[3];
                                if (HexUtils.isNotEmpty(df8733)) {
                                    isEncryptedFlags = HexUtils.hexToBytes(df8733);
                                    if (isEncryptedFlags.length < 3) {
                                        isEncryptedFlags = new byte[3];
                                    }
                                }
                                String track1Tag = (isEncryptedFlags[0] & 0x01) == 1 ? "encTrack1" : "track1";
                                String track2Tag = (isEncryptedFlags[1] & 0x01) == 1 ? "encTrack2" : "track2";
                                String track3Tag = (isEncryptedFlags[2] & 0x01) == 1 ? "encTrack3" : "track3";
                                if (HexUtils.isNotEmpty(df8734)) {
                                    try {
                                        if ((isEncryptedFlags[0] & 0x02) == 0x02) { // is already hex
                                            decodeData.put(track1Tag, df8734);
                                        } else {
                                            decodeData.put(track1Tag, HexUtils.hexToAscii(df8734));
                                        }
                                    } catch (Exception e) {
                                        decodeData.put(track1Tag, "");
                                    }
                                } else {
                                    decodeData.put(track1Tag, "");
                                }
                                if (HexUtils.isNotEmpty(df8735)) {
                                    try {
                                        if ((isEncryptedFlags[1] & 0x02) == 0x02) { // is already hex
                                            decodeData.put(track2Tag, df8735);
                                        } else {
                                            decodeData.put(track2Tag, HexUtils.hexToAscii(df8735));
                                        }
                                    } catch (Exception e) {
                                        decodeData.put(track2Tag, "");
                                    }
                                } else {
                                    decodeData.put(track2Tag, "");
                                }
                                if (HexUtils.isNotEmpty(df8736)) {
                                    try {
                                        if ((isEncryptedFlags[2] & 0x02) == 0x02) { // is already hex
                                            decodeData.put(track3Tag, df8736);
                                        } else {
                                            decodeData.put(track3Tag, HexUtils.hexToAscii(df8736));
                                        }
                                    } catch (Exception e) {
                                        decodeData.put(track3Tag, "");
                                    }
                                } else {
                                    decodeData.put(track3Tag, "");
                                }

                                if (HexUtils.isNotEmpty(df8315ApduData)) {
                                    decodeData.put("data", HexUtils.hexToAscii(df8315ApduData));
                                }
                                break;
                            case 254:
                                cardResult = DeviceController.CardResult.BAD_SWIPE;
                                break;
                            case 248:
                                cardResult = DeviceController.CardResult.CARD_NOT_SUPPORTED;
                                break;
                            default:
                                sessionState.send(ApduCommands.commandA030, (byte) 12);
                                return;
                        }
                        sessionState.send(ApduCommands.commandA030, (byte) 0);
                        if (!skipCallbacks) {
                            if (decodeData == null) {
                                decodeData = new Hashtable<String, String>();
                            }
                            responseHandler.onCardResult(cardResult, decodeData);
                        }
                    } else {
                        sessionState.send(ApduCommands.commandA030, (byte) 12);
                    }
                    return;
                }
            } catch (Exception e) {
                sessionState.send(ApduCommands.commandA030, (byte) 12);
                return;
            }
        }

        if (df51PinEntryStatus != null) { // PIN ENTRY
            DeviceController.PinResult pinResult;
            switch (Integer.parseInt(df51PinEntryStatus, 16)) {
                case 0:
                    pinResult = DeviceController.PinResult.ENTERED;
                    break;
                case 1:
                    pinResult = DeviceController.PinResult.CANCEL;
                    break;
                case 2:
                    pinResult = DeviceController.PinResult.TIMEOUT;
                    break;
                case 3:
                    pinResult = DeviceController.PinResult.KEY_ERROR;
                    break;
                case 4:
                    pinResult = DeviceController.PinResult.BYPASS;
                    break;
                case 5:
                    pinResult = DeviceController.PinResult.WRONG_PIN_LENGTH;
                    break;
                case 6:
                    pinResult = DeviceController.PinResult.INCORRECT_PIN;
                    break;
                case 8:
                    pinResult = DeviceController.PinResult.ICC_REMOVED;
                    break;
                case 7:
                    sessionState.send(ApduCommands.commandA030, (byte) 0);
                    responseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, "");
                    return;
                default:
                    sessionState.send(ApduCommands.commandA030, (byte) 12);
                    responseHandler.onError(DeviceController.ErrorCode.UNKNOWN, "Unknown PinEntryResult");
                    return;
            }

            sessionState.send(ApduCommands.commandA030, (byte) 0);
            if (!skipCallbacks) {
                responseHandler.onPinResult(pinResult, new Hashtable<String, String>());
            }
            return;
        }

        if (df35ConfirmationStatus != null) { // CONFIRMATION
            boolean isConfirmed;
            try {
                switch (Integer.parseInt(df35ConfirmationStatus, 16)) {
                    case 0:
                        isConfirmed = true;
                        break;
                    case 1:
                        isConfirmed = false;
                        break;
                    default:
                        sessionState.send(ApduCommands.commandA030, (byte) 12);
                        return;
                }

                sessionState.send(ApduCommands.commandA030, (byte) 0, HexUtils.hexToBytes("DE0100"));
                if (!skipCallbacks) responseHandler.onConfirm(isConfirmed);
            } catch (Exception e) {
                sessionState.send(ApduCommands.commandA030, (byte) 12);
                return;
            }
        } else if (df50PinEntryResult != null) {
            try {
                DeviceController.CardResult cardResult;
                Hashtable decodeData = null;
                switch (Integer.parseInt(df50PinEntryResult, 16)) {
                    case 0:
                        cardResult = DeviceController.CardResult.NO_CARD;
                        break;
                    case 2:
                        cardResult = DeviceController.CardResult.MCR;

                        if (df41TrackData != null) {
                            TlvDecoder tlvDecoder = new TlvDecoder(HexUtils.hexToBytes(df41TrackData));
                            if (tlvDecoder.hasError) {
                                sessionState.send(ApduCommands.commandA030, (byte) 0);
                                responseHandler.onError(DeviceController.ErrorCode.COMM_ERROR, "CRC (error code - 9015)");
                                return;
                            }
                            decodeData = tlvDecoder.decode();

                            String formatID = (String) decodeData.get("formatID");

                            if (formatID.equals("61")) {
                                if (df03Pan != null && cc_servicecode_emv != null) {
                                    decodeData.put("maskedPAN", new String(HexUtils.hexToBytes(df03Pan)));
                                    decodeData.put("serviceCode", cc_servicecode_emv.substring(0, 3));
                                } else {
                                    sessionState.send(ApduCommands.commandA030, (byte) 0);
                                    return;
                                }
                            }
                        }
                        if (decodeData == null) {
                            decodeData = new Hashtable<String, String>();
                        }
                        String formatId = "";
                        if (decodeData.containsKey("formatID")) {
                            formatId = (String) decodeData.get("formatID");
                        }
                        decodeData.put("formatID", formatId);
                        if (df0bMac != null) {
                            decodeData.put("mac", df0bMac);
                        }
                        if (df11Mac != null) {
                            decodeData.put("mac", df11Mac);
                        }
                        if (c4MaskedPan != null) {
                            decodeData.put("maskedPAN", CardDataUtils.maskPan(c4MaskedPan));
                        } else if (!decodeData.containsKey("maskedPAN")) {
                            decodeData.put("maskedPAN", "");
                        }
                        if (cc_pan_5a_emv != null) {

                            decodeData.put("pan", HexUtils.hexToAscii(cc_pan_5a_emv));

                        }
                        if (df03Pan != null) {
                            if (formatId.equals("61")) {
                                decodeData.put("maskedPAN", HexUtils.hexToAscii(df03Pan));
                            } else {
                                decodeData.put("pan", HexUtils.hexToAscii(df03Pan));
                            }
                        }
                        if (cc_5f20_emv != null) {
                            decodeData.put("cardholderName", HexUtils.hexToAscii(cc_5f20_emv));
                        } else if (!decodeData.containsKey("cardholderName")) {
                            decodeData.put("cardholderName", "");
                        }
                        if (cc_servicecode_emv != null) {
                            if (cc_servicecode_emv.length() >= 4) {
                                decodeData.put("serviceCode", cc_servicecode_emv.substring(0, 3));
                            } else {
                                decodeData.put("serviceCode", cc_servicecode_emv);
                            }
                        } else if (!decodeData.containsKey("serviceCode")) {
                            decodeData.put("serviceCode", "");
                        }
                        if (cc_expirydate_emv != null) {
                            decodeData.put("expiryDate", cc_expirydate_emv);
                        } else if (!decodeData.containsKey("expiryDate")) {
                            decodeData.put("expiryDate", "");
                        }

                        if (df07KSN != null) {
                            decodeData.put("ksn", df07KSN);
                        } else if (!decodeData.containsKey("ksn")) {
                            decodeData.put("ksn", "");
                        }

                        if (dfsk_enc_track1 != null) {
                            decodeData.put("encTrack1", dfsk_enc_track1);
                        } else if (!decodeData.containsKey("encTrack1") &&
                                !decodeData.containsKey("track1") &&
                                !decodeData.containsKey("track2") &&
                                !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack1", "");
                        }
                        if (dfsk_enc_track2 != null) {
                            decodeData.put("encTrack2", dfsk_enc_track2);
                        } else if (!decodeData.containsKey("encTrack2") &&
                                !decodeData.containsKey("track1") &&
                                !decodeData.containsKey("track2") &&
                                !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack2", "");
                        }

                        if (dfsk_enc_track3 != null) {
                            decodeData.put("encTrack3", dfsk_enc_track3);
                        } else if (!decodeData.containsKey("encTrack3") &&
                                !decodeData.containsKey("track1") &&
                                !decodeData.containsKey("track2") &&
                                !decodeData.containsKey("track3")) {
                            decodeData.put("encTrack3", "");
                        }

                        if (df8279TrackLength != null) {
                            decodeData.put("track1Length", "" + Integer.parseInt(df8279TrackLength, 16));
                        } else if (!decodeData.containsKey("track1Length")) {
                            decodeData.put("track1Length", "");
                        }
                        if (df827aTrackLength != null) {
                            decodeData.put("track2Length", "" + Integer.parseInt(df827aTrackLength, 16));
                        } else if (!decodeData.containsKey("track2Length")) {
                            decodeData.put("track2Length", "");
                        }
                        if (df827bTrackLength != null) {
                            decodeData.put("track3Length", "" + Integer.parseInt(df827bTrackLength, 16));
                        } else if (!decodeData.containsKey("track3Length")) {
                            decodeData.put("track3Length", "");
                        }

                        if (df8257EncTracks != null) {
                            decodeData.put("encTracks", df8257EncTracks);
                        } else if (!decodeData.containsKey("encTracks")) {
                            decodeData.put("encTracks", "");
                        }
                        if (HexUtils.isNotEmpty(df8727)) {
                            decodeData.put("encTracks", df8727);
                        }
                        if (df00FirstSubsidiaryAccount != null) {
                            decodeData.put("firstSubsidiaryAccountNumber", HexUtils.hexToAscii(df00FirstSubsidiaryAccount));
                        }
                        if (df01SecondSubsidiaryAccount != null) {
                            decodeData.put("secondSubsidiaryAccountNumber", HexUtils.hexToAscii(df01SecondSubsidiaryAccount));
                        }
                        if (caRandomNumber != null) {
                            decodeData.put("randomNumber", caRandomNumber);
                        }
                        if (df12MacAlgorithmAndDol != null) {
                            decodeData.put("cardDataMacAlgorithmIdAndMacDOL", df12MacAlgorithmAndDol);
                        }
                        // Track encoding is read but not reported
                        if (cdTrack2wPin != null) {
                            byte trackEncoding = HexUtils.hexToBytes(cdTrack2wPin)[1];
                        } else {
                            decodeData.containsKey("trackEncoding");
                        }
                        // These formats report empty fields as zeros
                        if (formatId.equals("46") || formatId.equals("55") || formatId.equals("60")
                                || formatId.equals("64") || formatId.equals("65")) {
                            if (((String) decodeData.get("track1Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack1")) {
                                    decodeData.put("encTrack1", "");
                                }
                                if (decodeData.containsKey("track1")) {
                                    decodeData.put("track1", "");
                                }
                            }
                            if (((String) decodeData.get("track2Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack2")) {
                                    decodeData.put("encTrack2", "");
                                }
                                if (decodeData.containsKey("track2")) {
                                    decodeData.put("track2", "");
                                }
                            }
                            if (((String) decodeData.get("track3Length")).equals("0")) {
                                if (decodeData.containsKey("encTrack3")) {
                                    decodeData.put("encTrack3", "");
                                }
                                if (decodeData.containsKey("track3")) {
                                    decodeData.put("track3", "");
                                }
                            }
                            if (((String) decodeData.get("expiryDate")).equals("0000")) {
                                decodeData.put("expiryDate", "");
                            }
                            if (((String) decodeData.get("serviceCode")).equals("000")) {
                                decodeData.put("serviceCode", "");
                            }
                        }
                        if (t9f39POSEntryMode != null) {
                            decodeData.put("posEntryMode", t9f39POSEntryMode);
                        } else if (!decodeData.containsKey("posEntryMode")) {
                            decodeData.put("posEntryMode", "");
                        }
                        if (HexUtils.isNotEmpty(df857e)) {
                            if (CardDataUtils.toInt(df857e) == 0) {
                                decodeData.put("isMerchantChoiceRouting", "false");
                            } else {
                                decodeData.put("isMerchantChoiceRouting", "true");
                            }
                        }

                        break;
                    case 254:
                        cardResult = DeviceController.CardResult.BAD_SWIPE;
                        break;
                    case 1:
                        cardResult = DeviceController.CardResult.INSERTED_CARD;
                        break;
                    case 250:
                        String description = HexUtils.toDescription(df822dErrorInfo);
                        sessionState.send(ApduCommands.commandA030, (byte) 0);
                        responseHandler.onError(DeviceController.ErrorCode.INPUT_INVALID, description);
                        return;
                    case 255:
                        cardResult = DeviceController.CardResult.NOT_ICC;
                        break;
                    case 3:
                        cardResult = DeviceController.CardResult.TAP_CARD_DETECTED;
                        if (df821dNfcCardUid != null && !df821dNfcCardUid.equalsIgnoreCase("")) {
                            decodeData = new Hashtable<String, Object>();
                            decodeData.put("nfcCardUID", df821dNfcCardUid);
                        }
                        break;
                    case 248:
                        cardResult = DeviceController.CardResult.CARD_NOT_SUPPORTED;
                        break;
                    case 252:
                        cardResult = DeviceController.CardResult.MAG_HEAD_FAIL;
                        break;
                    case 4:
                        cardResult = DeviceController.CardResult.MANUAL_PAN_ENTRY;
                        decodeData = new Hashtable<String, Object>();
                        if (c4MaskedPan != null) {
                            decodeData.put("maskedPAN", CardDataUtils.maskPan(c4MaskedPan));
                        } else if (!decodeData.containsKey("maskedPAN")) {
                            decodeData.put("maskedPAN", "");
                        }
                        if (c9Encrypted != null) {
                            decodeData.put("encPAN", c9Encrypted);
                        } else if (!decodeData.containsKey("encPAN")) {
                            decodeData.put("encPAN", "");
                        }
                        if (df8753ExpiryDate != null) {
                            decodeData.put("expiryDate", df8753ExpiryDate);
                        } else if (cc_expirydate_emv != null) {
                            decodeData.put("expiryDate", cc_expirydate_emv);
                        } else if (!decodeData.containsKey("expiryDate")) {
                            decodeData.put("expiryDate", "");
                        }
                        if (df07KSN != null) {
                            decodeData.put("ksn", df07KSN);
                        } else if (!decodeData.containsKey("ksn")) {
                            decodeData.put("ksn", "");
                        }
                        if (t9f39POSEntryMode != null) {
                            decodeData.put("posEntryMode", t9f39POSEntryMode);
                        } else if (!decodeData.containsKey("posEntryMode")) {
                            decodeData.put("posEntryMode", "");
                        }
                        if (HexUtils.isNotEmpty(df8574EncCvv)) {
                            decodeData.put("encCVV", df8574EncCvv);
                        }
                        break;
                    case 249:
                        cardResult = DeviceController.CardResult.KEY_ERROR;
                        break;
                    default:
                        responseHandler.onError(DeviceController.ErrorCode.UNKNOWN, "Received unknown tag (DF50) value " + Integer.parseInt(df50PinEntryResult, 16) + ", please update API.");
                        sessionState.send(ApduCommands.commandA030, (byte) 12);
                        return;
                }

                sessionState.send(ApduCommands.commandA030, (byte) 0);

                if (SessionState.cardReadActive) {
                    SessionState.cardReadActive = false;
                    String cardNumber = "";
                    if (cardResult == DeviceController.CardResult.MCR) {
                        String pan = (String) decodeData.get("pan");
                        String maskedPan = (String) decodeData.get("maskedPAN");
                        if (pan != null && !pan.equals("")) {
                            cardNumber = pan;
                        } else if (maskedPan != null && !maskedPan.equals("")) {
                            cardNumber = maskedPan;
                        }
                    }
                    if (!skipCallbacks) {
                        responseHandler.onCardResult(cardResult, cardNumber);
                    }
                } else {
                    if (skipCallbacks) {
                        return;
                    }
                    if (df8315ApduData != null) {
                        if (decodeData == null) {
                            decodeData = new Hashtable<String, Object>();
                        }
                        decodeData.put("data", df8315ApduData + "");
                    }
                    if (e1_emv_tags != null) {
                        Hashtable<String, String> e1Decoded = DeviceController.decodeTags(e1_emv_tags);
                        if (e1Decoded != null) {
                            if (decodeData == null) {
                                decodeData = new Hashtable<String, Object>();
                            }
                            Object[] tagNames = e1Decoded.keySet().toArray();
                            Arrays.sort(tagNames);
                            for (Object tagName : tagNames) {
                                decodeData.put(tagName, e1Decoded.get(tagName));
                            }
                        }
                    }

                    if (decodeData == null) {
                        decodeData = new Hashtable<String, Object>();
                    }

                    if (!serialNumberText.equals("")) {
                        decodeData.put("serialNumber", serialNumberText);
                    }
                    if (!bIdText.equals("")) {
                        decodeData.put("bID", bIdText);
                    }
                    responseHandler.onCardResult(cardResult, decodeData);
                }
            } catch (Exception e) {
                sessionState.send(ApduCommands.commandA030, (byte) 12);
                return;
            }
        } else {
            sessionState.send(ApduCommands.commandA030, (byte) 12);
        }
    }
}
