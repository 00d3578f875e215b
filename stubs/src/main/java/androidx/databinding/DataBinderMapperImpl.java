// Stand-in for the class the data-binding compiler generates in androidx.databinding for an app
// (no such compiler runs here): DataBindingUtil's root mapper, which hands over to the app's own
// generated mapper, com.alvevel.phonics.DataBinderMapperImpl (and, through it, its dependencies).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.alvevel.phonics");
    }
}
