/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bbpos.bbdevice;

class ReservedHolder {
}
