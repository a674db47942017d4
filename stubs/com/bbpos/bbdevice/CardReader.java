package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal card reader endpoint; own code written from its callers.
class CardReader extends ReaderEndpoint {
}
