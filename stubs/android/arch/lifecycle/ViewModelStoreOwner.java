/*
 * Stand-in for the android.arch.lifecycle class of this name, which no registry serves at a version
 * that the support library 28.0.0 can use. It holds only the members that the support classes call.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
