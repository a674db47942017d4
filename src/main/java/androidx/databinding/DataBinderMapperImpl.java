/*
 * Registers the app's generated mapper in the merged mapper, so binding lookups can reach the
 * app's own layouts.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from, which the data binding compiler writes for an app: it
 * merges the app's own mapper (which brings in the library's through collectDependencies).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.midavo.mobile.aprivapay.DataBinderMapperImpl());
  }
}
