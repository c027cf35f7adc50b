package androidx.databinding;

/**
 * The app's binding component; the app declares no binding adapters that need instances, so it has
 * no members. (The data binding compiler writes this interface in a Gradle build.)
 */
public interface DataBindingComponent {
}
