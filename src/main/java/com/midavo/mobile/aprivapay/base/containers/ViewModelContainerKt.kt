@file:JvmName("ViewModelContainerKt")

package com.midavo.mobile.aprivapay.base.containers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

/**
 * Returns a Hilt [ViewModel] scoped to the nav graph [navGraphId] of the nav host
 * fragment [navHostId] found among this fragment's children.
 */
inline fun <reified VM : ViewModel> Fragment.hiltNavGraphViewModels(
    navGraphId: Int,
    navHostId: Int,
): Lazy<VM> {
    // Lookup is deferred until the ViewModel is first accessed, so the nav graph must be on the
    // back stack by then; getBackStackEntry throws IllegalArgumentException otherwise.
    val backStackEntry by lazy {
        findNavControllerById(navHostId).getBackStackEntry(navGraphId)
    }
    // Scoping to the graph's back stack entry lets every destination inside that graph share one
    // instance, cleared when the graph is popped.
    val storeProducer: () -> ViewModelStore = {
        backStackEntry.viewModelStore
    }
    // The Hilt factory is built from the activity plus the graph entry, so injected ViewModels see
    // the entry's saved state and arguments.
    return createViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = storeProducer,
        factoryProducer = {
            HiltViewModelFactory(requireActivity(), backStackEntry)
        },
    )
}

/**
 * Returns a [ViewModel] scoped to the nav graph [navGraphId] of the nav host
 * fragment [navHostId] found among this fragment's children.
 */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(
    navGraphId: Int,
    navHostId: Int,
    noinline extrasProducer: (() -> CreationExtras)? = null,
): Lazy<VM> {
    val backStackEntry by lazy {
        findNavControllerById(navHostId).getBackStackEntry(navGraphId)
    }
    val storeProducer: () -> ViewModelStore = {
        backStackEntry.viewModelStore
    }
    // A caller-supplied extras producer replaces the entry's default extras entirely rather than
    // merging with them.
    return createViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = storeProducer,
        extrasProducer = {
            extrasProducer?.invoke() ?: backStackEntry.defaultViewModelCreationExtras
        },
        factoryProducer = {
            backStackEntry.defaultViewModelProviderFactory
        },
    )
}

/**
 * Returns a [ViewModel] scoped to the nav graph [navGraphRoute] of the nav host
 * fragment [navHostId] found among this fragment's children.
 */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(
    navGraphRoute: String,
    navHostId: Int,
    noinline extrasProducer: (() -> CreationExtras)? = null,
): Lazy<VM> {
    // Route lookup must match the graph's route string exactly; a mismatch throws on first access.
    val backStackEntry by lazy {
        findNavControllerById(navHostId).getBackStackEntry(navGraphRoute)
    }
    val storeProducer: () -> ViewModelStore = {
        backStackEntry.viewModelStore
    }
    return createViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = storeProducer,
        extrasProducer = {
            extrasProducer?.invoke() ?: backStackEntry.defaultViewModelCreationExtras
        },
        factoryProducer = {
            backStackEntry.defaultViewModelProviderFactory
        },
    )
}

/**
 * Returns a [ViewModel] scoped to the nav graph [navGraphId] of the activity's
 * nav host view [navHostId].
 */
inline fun <reified VM : ViewModel> FragmentActivity.navGraphViewModels(
    navGraphId: Int,
    navHostId: Int,
    noinline extrasProducer: (() -> CreationExtras)? = null,
): Lazy<VM> {
    // The activity variant searches views by id, so the nav host view must already be in the
    // content view when the ViewModel is first read.
    val backStackEntry by lazy {
        findNavController(navHostId).getBackStackEntry(navGraphId)
    }
    val storeProducer: () -> ViewModelStore = {
        backStackEntry.viewModelStore
    }
    // ViewModelLazy is used directly because createViewModelLazy is a Fragment extension.
    return ViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = storeProducer,
        factoryProducer = {
            backStackEntry.defaultViewModelProviderFactory
        },
        extrasProducer = {
            extrasProducer?.invoke() ?: backStackEntry.defaultViewModelCreationExtras
        },
    )
}

/**
 * Returns a [ViewModel] scoped to the nav graph [navGraphRoute] of the activity's
 * nav host view [navHostId].
 */
inline fun <reified VM : ViewModel> FragmentActivity.navGraphViewModels(
    navGraphRoute: String,
    navHostId: Int,
    noinline extrasProducer: (() -> CreationExtras)? = null,
): Lazy<VM> {
    val backStackEntry by lazy {
        findNavController(navHostId).getBackStackEntry(navGraphRoute)
    }
    val storeProducer: () -> ViewModelStore = {
        backStackEntry.viewModelStore
    }
    return ViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = storeProducer,
        factoryProducer = {
            backStackEntry.defaultViewModelProviderFactory
        },
        extrasProducer = {
            extrasProducer?.invoke() ?: backStackEntry.defaultViewModelCreationExtras
        },
    )
}

/**
 * Returns the [NavController] of the [NavHostFragment] with the given [id] among this
 * fragment's children.
 */
fun Fragment.findNavControllerById(id: Int): NavController {
    // The cast throws ClassCastException when the id matches no fragment or one that is not a
    // NavHostFragment, so the id must name a NavHostFragment in this fragment's child manager.
    val navHost = childFragmentManager.findFragmentById(id) as NavHostFragment
    return navHost.navController
}
