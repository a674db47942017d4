/*
 * Entry point on the fragment component; Hilt_CategoryDetailFragment.inject() casts the component
 * to it and calls its method to inject CategoryDetailFragment's fields.
 */
package com.midavo.mobile.aprivapay.categories;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CategoryDetailFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CategoryDetailFragment_GeneratedInjector {
  void injectCategoryDetailFragment(CategoryDetailFragment categoryDetailFragment);
}
