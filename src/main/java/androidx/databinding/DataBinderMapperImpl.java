package androidx.databinding;

/**
 * The root mapper that androidx.databinding.DataBindingUtil instantiates by this exact name.
 * The data binding compiler generates it into the app; no AAR ships it. It adds the module mappers
 * that are in the build (each brings the mappers it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.prinetra.baselibrary.ezvizsdk.EzvizDataBinderMapper());
        addMapper(new com.prinetra.baselibrary.hikvizsdk.HikvizDataBinderMapper());
        addMapper(new com.prinetra.kindergarten2.CommonWorkDataBinderMapper());
    }
}
