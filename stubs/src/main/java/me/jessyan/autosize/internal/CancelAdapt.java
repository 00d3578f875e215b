// Stand-in for AndroidAutoSize (me.jessyan.autosize; not on Maven Central): marks an activity or
// fragment whose density must not be adapted.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
