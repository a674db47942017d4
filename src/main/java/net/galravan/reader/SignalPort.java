/*
 * Declares an empty type; SampleSource uses only the length of its port array.
 */
package net.galravan.reader;

final class SignalPort {
}
