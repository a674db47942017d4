package com.midavo.mobile.aprivapay.cardreader.gardazo

/**
 * Callable forwarder for the online process result
 *
 * @param controller core reader controller [GardaZoController]
 */
internal class OnlineProcessResultForwarder(private val controller: GardaZoController)
    : (String) -> Unit {
    /**
     * Forwards the online process result to [GardaZoController.sendOnlineProcessResult].
     */
    override fun invoke(onlineResult: String) = controller.sendOnlineProcess(onlineResult)
}
