package androidx.databinding;

/**
 * The binding component the data binding compiler writes for an app. This app's layouts use only
 * static binding adapters, so it names no adapter instances.
 */
public interface DataBindingComponent {
}
