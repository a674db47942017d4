/*
 * Builders for the recompute-on-emit mediators. mediator and safeMediator wire one function to
 * every given source. betterMap and safeBetterMap apply a mapping to the raw emitted value.
 * dependantLiveData and safeDependantLiveData run the mapping with the mediator itself as
 * receiver. The map and dependant builders also set a value at once, so observers can see one
 * before any source emits.
 */
package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData

fun safeMediator(vararg datas: LiveData<*>, function: (SafeMediatorHelper<Any, Any>) -> Any?): SafeMediatorExtensionsLiveData<Any?> {
    return buildSafeMediator(datas, function)
}

fun mediator(vararg datas: LiveData<*>, function: (MediatorHelper<Any, Any>) -> Any?): MediatorExtensionsLiveData<Any?> {
    return buildMediator(datas, function)
}

@Suppress("UNCHECKED_CAST")
fun <X, R> betterMap(vararg datas: LiveData<*>, initial: X? = null, mapFunction: (X?) -> R?): MediatorExtensionsLiveData<R?> {
    val mediator = mediator(*datas) { mediatorHelper ->
        mapFunction(mediatorHelper.value as X?)
    } as MediatorExtensionsLiveData<R?>

    // A non-null initial wins. Otherwise the first source's current value is mapped; for example,
    // with datas=(a,b) and a.value=5, value becomes mapFunction(5). If both are null, value stays
    // unset until a source emits.
    if (initial != null) {
        mediator.value = mapFunction(initial)
    } else {
        val firstData = datas.getOrNull(0)
        firstData?.value?.let {
            mediator.value = mapFunction(it as X?)
        }
    }

    return mediator
}

@Suppress("UNCHECKED_CAST")
fun <T> dependantLiveData(vararg dependencies : LiveData<*>,
                      initial: T? = null, initialValue: T? = null, mapFunction: MediatorExtensionsLiveData<T?>.() -> T?):
        MediatorExtensionsLiveData<T?> {
    // initial takes precedence over initialValue when both are given.
    val seed = initial ?: initialValue
    val mediator = mediator(*dependencies) { mediatorHelper ->
        (mediatorHelper.liveData as MediatorExtensionsLiveData<T?>).mapFunction()
    } as MediatorExtensionsLiveData<T?>
    // With no seed, mapFunction runs immediately with the mediator as receiver, so a read of its
    // own value here sees null.
    mediator.value =
        if(seed == null)
            mediator.mapFunction()
        else
            seed

    return mediator
}

@Suppress("UNCHECKED_CAST")
fun <X, R> safeBetterMap(vararg datas: LiveData<*>, initial: X? = null, mapFunction: (X?) -> R): SafeMediatorExtensionsLiveData<R> {
    val mediator = safeMediator(*datas) { mediatorHelper ->
        mapFunction(mediatorHelper.value as X?)
    } as SafeMediatorExtensionsLiveData<R>

    // With neither initial nor a first-source value, nothing is set, and reading value throws
    // until a source emits.
    if (initial != null) {
        mediator.value = mapFunction(initial)
    } else {
        val firstData = datas.getOrNull(0)
        firstData?.value?.let {
            mediator.value = mapFunction(it as X?)
        }
    }

    return mediator
}

@Suppress("UNCHECKED_CAST")
fun <T> safeDependantLiveData(vararg dependencies : LiveData<*>,
                          initial: T? = null, initialValue: T? = null, mapFunction: SafeMediatorExtensionsLiveData<T>.() -> T):
        SafeMediatorExtensionsLiveData<T> {
    val seed = initial ?: initialValue
    val mediator = safeMediator(*dependencies) { mediatorHelper ->
        (mediatorHelper.liveData as SafeMediatorExtensionsLiveData<T>).mapFunction()
    } as SafeMediatorExtensionsLiveData<T>
    // With no seed, mapFunction runs before anything is set, so reading value inside it on this
    // first call throws.
    mediator.value =
        if(seed == null)
            mediator.mapFunction()
        else
            seed

    return mediator
}

private class BetterMapIdentity : (MediatorHelper<Any, Any>) -> Any? {

    /**
     * Returns the emitted value unchanged.
     */
    override fun invoke(p1: MediatorHelper<Any, Any>): Any? {
        return p1.value
    }
}

private fun buildSafeMediator(datas: Array<out LiveData<*>>, function: (SafeMediatorHelper<Any, Any>) -> Any?): SafeMediatorExtensionsLiveData<Any?> {
    val liveData = SafeMediatorExtensionsLiveData(function)
    // Each source gets its own registration with a new observer lambda. Passing the same LiveData
    // twice makes addSource throw IllegalArgumentException.
    for(index in datas.indices){
        liveData.addSources(datas[index])
    }
    return liveData
}

private fun buildMediator(datas: Array<out LiveData<*>>, function: (MediatorHelper<Any, Any>) -> Any?): MediatorExtensionsLiveData<Any?> {
    val liveData = MediatorExtensionsLiveData(function)

    for(index in datas.indices){
        liveData.addSources(datas[index])
    }
    return liveData

}
