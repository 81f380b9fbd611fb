/*
 * Creates ViewModels through a Koin scope while wiring in saved state. The constructor takes the
 * saved-state registry and lifecycle from the parameter's registry owner and evaluates the
 * optional default-arguments provider once. Each create call builds a state handle, through a
 * controller tied to registry and lifecycle or from the creation extras, and then resolves the
 * ViewModel from the scope with that handle.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandleController;

import org.koin.androidx.viewmodel.ViewModelParameter;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;
import org.koin.core.scope.Scope;

public final class SavedStateViewModelFactory extends RequeryFactory implements ModelFactory {
    public final Bundle defaultArgs;
    public final ComponentLifecycle lifecycle;
    public final ViewModelParameter parameters;
    public final Scope scope;
    public final StateRegistry savedStateRegistry;

    public SavedStateViewModelFactory(Scope scope, ViewModelParameter viewModelParameter) {
        StateRegistryOwner registryOwner = viewModelParameter.getRegistryOwner();
        // With no registry owner there is no registry or lifecycle to attach state to, so
        // construction fails with IllegalStateException.
        if (registryOwner == null) {
            throw new IllegalStateException("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner".toString());
        }
        ValueFactory state = viewModelParameter.getState();
        // The provider runs once here and its Bundle is reused for every handle this factory
        // creates; with no provider it stays null.
        Bundle bundle = state != null ? (Bundle) state.invoke() : null;
        this.savedStateRegistry = registryOwner.getSavedStateRegistry();
        this.lifecycle = registryOwner.getLifecycle();
        this.defaultArgs = bundle;
        this.scope = scope;
        this.parameters = viewModelParameter;
    }

    @Override
    public final void onRequery(ViewModelBase viewModel) {
        StateRegistry registry = this.savedStateRegistry;
        // With no registry this does nothing; otherwise the ViewModel is passed with registry and
        // lifecycle to attachHandleIfNeeded.
        if (registry != null) {
            ComponentLifecycle componentLifecycle = this.lifecycle;
            Intrinsics.checkNotNull(componentLifecycle);
            LegacyHandleController.attachHandleIfNeeded(viewModel, registry, componentLifecycle);
        }
    }

    public final ViewModelBase resolveViewModel(String key, Class cls, StateHandle handle) {
        // Parameters come from the optional provider, evaluated on each call, or an empty holder
        // when absent or null; the holder and handle are packed into a WorkItem, and the instance
        // is looked up by the class and qualifier carried in the ViewModelParameter.
        ValueFactory parameters = this.parameters.getParameters();
        ParametersHolder parametersHolder = parameters != null ? (ParametersHolder) parameters.invoke() : null;
        if (parametersHolder == null) {
            parametersHolder = ParametersHolderKt.emptyParametersHolder();
        }
        WorkItem workItem = new WorkItem(1, parametersHolder, handle);
        return (ViewModelBase) this.scope.get(this.parameters.getClazz(), this.parameters.getQualifier(), workItem);
    }

    @Override
    public final ViewModelBase create(Class cls) {
        ViewModelBase resolveViewModel;
        String canonicalName = cls.getCanonicalName();
        // Local and anonymous classes have no canonical name, which is needed as the saved-state
        // key.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        if (this.lifecycle != null) {
            StateRegistry registry = this.savedStateRegistry;
            Intrinsics.checkNotNull(registry);
            ComponentLifecycle componentLifecycle = this.lifecycle;
            Intrinsics.checkNotNull(componentLifecycle);
            // The controller is keyed by the canonical name and seeded with the default arguments;
            // the ViewModel is then tagged with it under the saved-state tag key.
            SavedStateHandleController controller = LegacyHandleController.create(registry, componentLifecycle, canonicalName, this.defaultArgs);
            resolveViewModel = resolveViewModel(canonicalName, cls, controller.b);
            resolveViewModel.setTagIfAbsent("androidx.lifecycle.savedstate.vm.tag", controller);
        } else {
            throw new UnsupportedOperationException("AbstractSavedStateViewModelFactory constructed with empty constructor supports only calls to create(modelClass: Class<T>, extras: CreationExtras).");
        }
        return resolveViewModel;
    }

    @Override
    public final ViewModelBase create(Class cls, ModelCreationExtras extras) {
        ViewModelBase resolveViewModel;
        // The key comes from the extras' VIEW_MODEL_KEY entry; a missing key throws below.
        String str = (String) ((MutableModelCreationExtras) extras).map.get(ExtrasKey.VIEW_MODEL_KEY);
        if (str != null) {
            if (this.savedStateRegistry != null) {
                StateRegistry registry = this.savedStateRegistry;
                Intrinsics.checkNotNull(registry);
                ComponentLifecycle componentLifecycle = this.lifecycle;
                Intrinsics.checkNotNull(componentLifecycle);
                SavedStateHandleController controller = LegacyHandleController.create(registry, componentLifecycle, str, this.defaultArgs);
                resolveViewModel = resolveViewModel(str, cls, controller.b);
                resolveViewModel.setTagIfAbsent("androidx.lifecycle.savedstate.vm.tag", controller);
            } else {
                // Without a registry the handle is built from the creation extras, and no tag is
                // set.
                resolveViewModel = resolveViewModel(str, cls, EventNameMapper.createSavedStateHandle(extras));
            }
            return resolveViewModel;
        }
        throw new IllegalStateException("VIEW_MODEL_KEY must always be provided by ViewModelProvider");
    }
}
