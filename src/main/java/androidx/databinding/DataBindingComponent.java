package androidx.databinding;

/**
 * What the data binding compiler generates for an app whose binding adapters are all static: an
 * interface with no members, which the generated binders and mappers take as their component.
 */
public interface DataBindingComponent {
}
