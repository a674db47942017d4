package com.gardazo.xpos;

// Stand-in for the Gardazo reader SDK's fingerprint module link; the stand-in reader has none (own code written from its callers).
class DspFingerPrint {
}
