package androidx.databinding;

/** The mapper DataBindingUtil loads by name (what the data-binding build step writes): the app's. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elranor.DataBinderMapperImpl());
    }
}
