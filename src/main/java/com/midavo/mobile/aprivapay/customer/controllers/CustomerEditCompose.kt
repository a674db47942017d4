/*
 * Builds the customer edit screen by collecting the view model's flows as Compose state,
 * remembering one helper object per part of the form, and handing them to the shared CustomerInfo
 * layout. On each composition InnerRender reads the flows, keeps the chosen customer-type segment
 * in saveable state, builds or reuses the helpers, then lays out a scrollable column of header,
 * info section and apply buttons. The same customer-type State object goes to the segments, the
 * type selector and both name labels, so a type change in the view model reaches each of them.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Compose implementation of the Customer Edit screen.
 */
class CustomerEditCompose(
    viewModel: MidavoLightPayViewModel,
    state: State<State>,
    private val devCompose: State<Boolean>
) : AbstractCustomerEditCompose<State>(viewModel, state) {

    @Composable
    override fun InnerRender() {
        val scrollState = rememberScrollState()
        val focusManager = LocalFocusManager.current
        val readerStatus by viewModel.readerStatusFlowState().collectAsState()
        val soundboardState by viewModel.soundBoardFlowState().collectAsState()
        val customerFlowState = viewModel.customerFlowState().collectAsState()
        val customerTypeState = viewModel.customerTypeFlowState().collectAsState()
        val searchFlowState = viewModel.searchFlowState().collectAsState()
        // Kept across configuration changes; the initial index is read from the customer-type
        // state only when no saved value exists, and later values come from segment clicks.
        val customerTypeIndexState = rememberSaveable {
            mutableIntStateOf(readInitialCustomerTypeIndex(customerTypeState))
        }
        // The result of getOriginalCustomer is fixed after the first composition and handed to the
        // apply buttons.
        val originalCustomer = remember { getOriginalCustomer() }
        // The helpers below, but for readerWidgets, are remembered without keys, so they keep the
        // state objects and values from the first composition.
        val customerTypeSegments = remember {
            CustomerTypeSegments(
                customerTypes = customerTypes,
                customerType = customerTypeState,
                compose = this,
                customerTypeIndex = customerTypeIndexState
            )
        }
        val typeSelector = remember {
            CustomerInfoTypeSelector(
                customerTypes,
                viewModel,
                customerTypeState,
                customerTypeSegments
            )
        }
        // readerStatus and soundboardState are passed as values here, so the instance is keyed on
        // them and rebuilt when either changes.
        val readerWidgets = remember(readerStatus, soundboardState) {
            CustomerInfoReaderWidgets(setCompose(), spinnerCompose(), viewModel, readerStatus, soundboardState)
        }
        val fullNameInput = remember { CustomerInfoFullNameInput(this, searchFlowState, customerFlowState) }
        val selectAllOnRemember = remember { { input: TextFieldValue -> input } }
        val clearButtons = remember { CustomerInfoClearButtons() }
        val businessNameLabel = remember { CustomerInfoBusinessNameLabel(customerTypeState) }
        val lastNameLabel = remember { CustomerInfoLastNameLabel(customerTypeState) }
        // Accepts edits of up to 50 characters; a 51-character edit is dropped, so lastNameInput
        // keeps its previous value.
        val lastNameInput = remember { CustomerInfoLimitedInput(this, 50) }
        // The change listener is wrapped in a lambda, so it is read at each call instead of being
        // fixed at first composition like originalCustomer.
        val applyButtons = remember { CustomerInfoApplyButtons(viewModel, { readCustomerChangeListener() }, originalCustomer) }
        // Padding comes before verticalScroll, so the 16 dp margin stays fixed around the
        // scrolling area rather than scrolling with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .verticalScroll(scrollState)
        ) {
            EditHeader()
            CustomerInfo(
                data = CustomerInfoData(
                    typeSelector = typeSelector,
                    state = state,
                    readerWidgets = readerWidgets,
                    fullNameInput = fullNameInput,
                    clearButtons = clearButtons,
                    businessNameLabel = businessNameLabel,
                    focusManager = focusManager,
                    lastNameInput = lastNameInput,
                    lastNameLabel = lastNameLabel,
                    selectAllOnRemember = selectAllOnRemember,
                    devCompose = devCompose
                )
            )
            // Drawn last, below the info section, inside the same scrolling column.
            applyButtons.render()
        }
    }
}
