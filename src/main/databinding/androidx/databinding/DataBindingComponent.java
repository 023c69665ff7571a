package androidx.databinding;

/** The binding-adapter component interface (what the data-binding build step writes): the app has no adapters. */
public interface DataBindingComponent {
}
