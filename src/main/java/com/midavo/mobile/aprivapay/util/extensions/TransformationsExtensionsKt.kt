package com.midavo.mobile.aprivapay.util.extensions

import androidx.lifecycle.LiveData

fun safeMediator(vararg datas: LiveData<*>, function: (SafeMediatorHelper<Any, Any>) -> Any?): SafeMediatorExtensionsLiveData<Any?> {
    return buildSafeMediator(datas, function)
}

fun mediator(vararg datas: LiveData<*>, function: (MediatorHelper<Any, Any>) -> Any?): MediatorExtensionsLiveData<Any?> {
    return buildMediator(datas, function)
}

/**
 * Seeds the result so observers get a value before any source emits.
 */
fun betterMap(vararg datas: LiveData<*>, initial:Any?=null, mapFunction: (Any?) -> Any?): MediatorExtensionsLiveData<Any?> {
    val mediator = mediator(*datas) { mediatorHelper ->
        mapFunction(mediatorHelper.value)
    }

    // initial goes through mapFunction, as source values do.
    if (initial != null) {
        mediator.value = mapFunction(initial)
    } else {
        val firstData = datas.getOrNull(0)
        // With no initial and a null first value, the result stays unset until a source emits.
        firstData?.value?.let {
            mediator.value = mapFunction(it)
        }
    }

    return mediator
}

/**
 * mapFunction receives the mediator itself, not the emitted value, so it can read several sources
 * directly.
 */
fun dependantLiveData(vararg dependencies : LiveData<*>,
                      initial: Any?=null, mapFunction: (Any?) -> Any?):
        MediatorExtensionsLiveData<Any?> {
    val mediator = mediator(*dependencies) { mediatorHelper ->
        mapFunction(mediatorHelper.liveData)
    }
    // Unlike betterMap, a non-null initial is stored as given and is not passed through
    // mapFunction.
    mediator.value =
        if(initial == null)
            mapFunction(mediator)
        else
            initial

    return mediator
}

/**
 * Same seeding rules as betterMap. Without a seed, reading the result throws until a source emits.
 */
fun safeBetterMap(vararg datas: LiveData<*>, initial:Any?=null, mapFunction: (Any?) -> Any): SafeMediatorExtensionsLiveData<Any?> {
    val mediator = safeMediator(*datas) { mediatorHelper ->
        mapFunction(mediatorHelper.value)
    }

    if (initial != null) {
        mediator.value = mapFunction(initial)
    } else {
        val firstData = datas.getOrNull(0)
        firstData?.value?.let {
            mediator.value = mapFunction(it)
        }
    }

    return mediator
}

fun safeDependantLiveData(vararg dependencies : LiveData<*>,
                          initial: Any?=null, mapFunction: (Any?) -> Any?):
        SafeMediatorExtensionsLiveData<Any?> {
    val mediator = safeMediator(*dependencies) { mediatorHelper ->
        mapFunction(mediatorHelper.liveData)
    }
    // Assigned at once, so the non-null getValue holds after construction. A null initial still
    // gives a null value.
    mediator.value =
        if(initial == null)
            // mapFunction runs before any value exists, so it must not read the mediator's value
            // here.
            mapFunction(mediator)
        else
            initial

    return mediator
}

private class BetterMapIdentity : (MediatorHelper<Any, Any>) -> Any? {

    override fun invoke(p1: MediatorHelper<Any, Any>): Any? {
        return p1.value
    }
}

private fun buildSafeMediator(datas: Array<out LiveData<*>>, function: (SafeMediatorHelper<Any, Any>) -> Any?): SafeMediatorExtensionsLiveData<Any?> {
    val liveData = SafeMediatorExtensionsLiveData(function)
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
