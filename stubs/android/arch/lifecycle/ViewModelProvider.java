/*
 * Stand-in for the android.arch.lifecycle class of this name, which no registry serves at a version
 * that the support library 28.0.0 can use. It holds only the members that the support classes call.
 */
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    /** The model of this class in the store, made by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = ViewModelProvider.class.getName() + ":" + modelClass.getName();
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return (T) model;
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}
