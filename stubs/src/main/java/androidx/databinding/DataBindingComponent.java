// Stand-in for the interface the data-binding compiler generates in androidx.databinding for an
// app (no such compiler runs here). It lists getters for binding adapters that are instance
// methods; the app's binding adapters are static, so it has none.
package androidx.databinding;

public interface DataBindingComponent {
}
