/*
 * Computes the selected children of a nested list as a function object: given a live source of
 * candidate children, it returns the owner's childData elements that childComparator matches to
 * any candidate. Child selection NON, or SINGLE with more than one candidate, gives an empty set.
 * owner is lateinit and must be set before the first call.
 */
package com.midavo.mobile.aprivapay.base.viewstates

import com.midavo.mobile.aprivapay.util.extensions.SafeMediatorExtensionsLiveData

import java.util.HashSet

class ChildSelectedItems<Parent, Child> : (SafeMediatorExtensionsLiveData<Collection<Child>>) -> Collection<Child> {

    lateinit var owner: NestedListViewState<Parent, Child>

    override fun invoke(dependency: SafeMediatorExtensionsLiveData<Collection<Child>>): Collection<Child> {
        return if (!(owner.childSelectionState.value == ListViewState.SelectionState.SINGLE && dependency.value.size > 1) &&
                owner.childSelectionState.value != ListViewState.SelectionState.NON
        ) {
            HashSet<Child>().apply {
                for (i in 0 until (owner.childData.value?.size ?: 0)) {
                    val elem = owner.childData.value?.elementAtOrNull(i)
                    for (s in dependency.value) {
                        // The element from childData is what gets stored, not the candidate, and
                        // the HashSet drops duplicates.
                        if (elem?.let { elem1 -> owner.childComparator.areSame(s, elem1) } == true)
                            elem?.let { selected -> this.add(selected) }
                    }
                }
            }
        } else HashSet()
    }

}
