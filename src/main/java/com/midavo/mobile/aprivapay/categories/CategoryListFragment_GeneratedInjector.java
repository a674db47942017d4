/*
 * Fragment-component entry point; Hilt_CategoryListFragment.inject() casts the component to it,
 * and its one method injects CategoryListFragment's fields.
 */
package com.midavo.mobile.aprivapay.categories;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CategoryListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CategoryListFragment_GeneratedInjector {
  void injectCategoryListFragment(CategoryListFragment categoryListFragment);
}
