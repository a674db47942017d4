/*
 * Creates CardScannerViewModel instances for dependency injection: get asks the stored Context
 * provider for a Context on each call and hands it to newInstance, which just calls the ViewModel
 * constructor. Code that already holds a Context can call newInstance directly and skip the
 * provider.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings(
    value = {
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation"
    }
)
public final class CardScannerViewModel_Factory implements Factory<CardScannerViewModel> {
  private final Provider<Context> contextProvider;

  public CardScannerViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CardScannerViewModel get() {
    // The provider is queried on every call, so this factory never caches a Context or a
    // ViewModel.
    return newInstance(contextProvider.get());
  }

  public static CardScannerViewModel newInstance(Context context) {
    return new CardScannerViewModel(context);
  }
}
