package com.bbpos.bbdevice;

// Stand-in for the BBDevice SDK's internal base of the audio readers; own code written from its callers.
abstract class AudioReaderBase {
}
