/*
 * Final class with no members, so it has only the implicit no-argument constructor.
 */
package com.example.sample.myapplication;

public final class AppPlaceholder {}
