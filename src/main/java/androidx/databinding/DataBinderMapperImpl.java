package androidx.databinding;

/**
 * The app's merged binder mapper, which DataBindingUtil loads by this name: the app's mapper and,
 * through its dependencies, the base adapters' mapper. (The data binding compiler writes this
 * class in a Gradle build.)
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melvonex.antling.DataBinderMapperImpl());
    }
}
