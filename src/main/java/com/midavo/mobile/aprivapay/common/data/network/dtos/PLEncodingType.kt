/*
 * Names the card data encodings the supported reader types can produce.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

/**
 * How the reader encoded the encrypted card data; sent to the server by constant name.
 */
enum class PLEncodingType {
    None,
    WALKERREADER,
    QPOSREADER,
    MOBYREADER
}
