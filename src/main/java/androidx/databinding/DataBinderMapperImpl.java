package androidx.databinding;

/**
 * The root mapper that androidx.databinding.DataBindingUtil instantiates by this exact name.
 * The data binding compiler generates it into the app; no AAR ships it. It adds the app's own
 * mapper, which brings the mappers of every module it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.prinetra.kindergarten.AppDataBinderMapper());
    }
}
