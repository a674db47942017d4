/*
 * Queues user screen events in an unbounded channel, so send never suspends. receiveAsFlow hands
 * each buffered event to one collector once and holds events until the activity collects them.
 */
package com.midavo.mobile.aprivapay.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class UserActivityViewModel @Inject constructor(): ViewModel()
{
    private val eventChannel: Channel<UserActivityEvent> = Channel(Channel.UNLIMITED)

    val eventFlow = eventChannel.receiveAsFlow()
    fun onEvent(event: UserActivityEvent)
    {
        viewModelScope.launch {
            eventChannel.send(event)
        }
    }
}
