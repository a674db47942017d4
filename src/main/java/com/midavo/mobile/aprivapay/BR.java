package com.midavo.mobile.aprivapay;

/**
 * Binding ids of this app's layout variables, in the numbering DataBinderMapperImpl's
 * InnerBrLookup gives their names.
 */
public class BR {
  public static final int _all = 0;

  public static final int listViewState = 1;

  public static final int listener = 2;

  public static final int tip = 3;

  public static final int viewModel = 4;
}
