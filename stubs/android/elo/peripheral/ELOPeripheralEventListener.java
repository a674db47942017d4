package android.elo.peripheral;

/**
 * Stand-in for the platform's peripheral event listener base class (android.elo.peripheral is not
 * served). The stand-in service raises no events, so it declares no callbacks.
 */
public class ELOPeripheralEventListener {
}
