package androidx.databinding;

/**
 * What the data binding compiler generates for an app: the mapper DataBindingUtil starts from,
 * merging the app's mapper with those it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dornevik.eventapp.DataBinderMapperImpl());
    }
}
