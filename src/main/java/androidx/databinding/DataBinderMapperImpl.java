package androidx.databinding;

/**
 * Data-binding compiler output, written by hand: the mapper DataBindingUtil loads, made of the
 * app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new fr.brisarix.jobdoe.candidat.DataBinderMapperImpl());
    }
}
