/*
 * Builds a Jetpack Compose form for editing a customer, where every field reads its value from a
 * LiveData on CustomerEditViewModel and writes each accepted edit straight back to it.
 * CustomerEditScreen is the entry point. It wraps a scrolling column of sections in a Scaffold
 * whose bottom bar holds the Cancel/Save row. Each section observes only the LiveData it shows,
 * and validationErrorsValue is read only to flag fields as errors. Input limits are enforced in
 * onValueChange before the view model is written, either by trimming the edit or by ignoring it.
 * The postal code and phone fields keep local TextFieldValue state so the cursor can be placed
 * after formatting.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.compose.appTextFieldColors
import com.midavo.mobile.aprivapay.customer.viewmodels.CustomerEditViewModel
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.widgets.PostalCodeEditText
import com.midavo.mobile.aprivapayplus.R
import java.util.Locale

/**
 * Holds the view model that owns all form state and a Context. The Context is used for option
 * labels, for building a PostalCodeEditText when formatting postal codes, and for phone
 * formatting.
 */
class CustomerEditCompose(internal val viewModel: CustomerEditViewModel, private val context: Context) {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun CustomerTypeContainer() {
        // Which segment is selected comes from this observed view model value, so a customer type
        // set outside this row is also shown as selected.
        val customerType by viewModel.customerTypeInput.observeAsState()
        var customerTypeIndex by remember { mutableIntStateOf(0) }

        // Order matters because the loop below maps index 0 to INDIVIDUAL and every other index to
        // BUSINESS.
        val options = listOf(context.getString(R.string.Individual), context.getString(R.string.Business))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 8.dp)) {
            // weight(1f) gives the label all leftover width, which pushes the segmented buttons to
            // the end of the row.
            Text(stringResource(R.string.Customer_Type),
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp)
            SingleChoiceSegmentedButtonRow {
                options.forEachIndexed { index, label ->
                    val type = if (index == 0) CustomerType.INDIVIDUAL else CustomerType.BUSINESS
                    // A click only writes the type to the view model, and the highlight follows on
                    // the next recomposition. The same value switches the required-field asterisks
                    // in CustomerInfoContainer.
                    SegmentedButton(
                        selected = customerType == type,
                        onClick = {
                            customerTypeIndex = index
                            viewModel.customerTypeInput.value = type
                        },
                        shape = RoundedCornerShape(4.dp)
                    ) {
                        Text(label)
                    }
                }
            }
        }
    }

    /**
     * Formats by loading the text into a newly created PostalCodeEditText and reading its text
     * back, so the result is whatever that widget turns the input into. A new view is built on
     * every call, which happens on each keystroke in the postal code field and whenever the stored
     * postal code changes.
     */
    internal fun formatPostalCode(postalCode: String): String {
        val editText = PostalCodeEditText(context)
        editText.setText(postalCode)

        return editText.text.toString()
    }

    /**
     * Gives the most characters the postal code field accepts, picked by matching the brand
     * country code against Locale country codes: US gives 5, UK gives 8, Canada gives 7, and any
     * other country falls back to 5.
     */
    private fun detectPostalCodeLength(): Int {
        val country = BrandUtil.getCountry()
        return if (country == Locale.US.country) {
            5
        } else if (country == Locale.UK.country) {
            8
        } else if (country == Locale.CANADA.country) {
            7
        } else {
            5
        }
    }

    @Composable
    private fun AddressContainer() {
        val validationErrors by viewModel.validationErrorsValue.observeAsState()
        val addressLine1 by viewModel.addressLine1Input.observeAsState()
        val addressLine2 by viewModel.addressLine2Input.observeAsState()
        val state by viewModel.stateInput.observeAsState()
        val postalCode by viewModel.postalCodeInput.observeAsState()
        // Starts from (and follows) the stored postal code.
        var zip by remember(postalCode) { mutableStateOf(formatPostalCode(postalCode.orEmpty()).let { TextFieldValue(it, TextRange(it.length)) }) }
        // US locale makes the address lines capitalize every character and labels the fields City
        // and State, while other locales use word capitalization with Town and Province.
        val isUs = BrandUtil.isUsLocale()
        // Caps the state/province text at 3 characters for brands with three-letter states and at
        // 2 otherwise.
        val stateMaxLength = if (BrandUtil.hasThreeLetterStates()) 3 else 2
        // Computed on each recomposition from the brand country; see detectPostalCodeLength.
        val postalCodeLen = detectPostalCodeLength()

        Text(stringResource(R.string.Address),
            modifier = Modifier
                .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 8.dp),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp)

        // A null line from the view model shows as empty text.
        TextField(
            value = addressLine1 ?: "",
            onValueChange = {
                // keep only the characters an address may contain
                val result = StringBuilder()
                for (char in it) {
                    // Each character is tested on its own against the Address pattern, so only
                    // characters that fail are dropped. For example, a ten-character paste with
                    // two failing characters stores the other eight in their original order.
                    if (Address.allowedCharactersPattern.matcher(char.toString()).matches()) {
                        result.append(char)
                    }
                }
                viewModel.addressLine1Input.value = result.toString()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Address_Line_1))
            },
            leadingIcon = {
                Icon(Icons.Default.Home, contentDescription = null)
            },
            isError = validationErrors?.invalidAddress ?: false,
            keyboardOptions = KeyboardOptions(
                capitalization = if (isUs) KeyboardCapitalization.Characters else KeyboardCapitalization.Words
            ),
            singleLine = true,
            colors = appTextFieldColors()
        )
        TextField(
            value = addressLine2 ?: "",
            onValueChange = {
                viewModel.addressLine2Input.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(if (isUs) R.string.City else R.string.Town))
            },
            leadingIcon = {
                Icon(Icons.Default.Home, contentDescription = null)
            },
            keyboardOptions = KeyboardOptions(
                capitalization = if (isUs) KeyboardCapitalization.Characters else KeyboardCapitalization.Words
            ),
            singleLine = true,
            colors = appTextFieldColors()
        )
        // The state field, spacer and postal code share this row by weight: 0.5, 0.1 and 0.5.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
        ) {
            // UK locale gets no state/province field, so the spacer and postal code field share
            // the row by themselves.
            if (!BrandUtil.isUkLocale()) {
                // State field text is shown as typed and keyed in capitals.
                TextField(
                    value = state ?: "",
                    onValueChange = {
                        if (it.length <= stateMaxLength) {
                            // An edit longer than the cap is dropped whole and the previous value
                            // is kept. For example, with a cap of 2, typing a third letter after
                            // "CA" leaves "CA".
                            viewModel.stateInput.value = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.5f),
                    label = {
                        Text(stringResource(if (isUs) R.string.State else R.string.Province))
                    },
                    leadingIcon = {
                        Icon(Icons.Default.Place, contentDescription = null)
                    },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                    singleLine = true,
                    colors = appTextFieldColors()
                )
            }
            // Horizontal gap between the state and postal code fields.
            Spacer(modifier = Modifier.weight(0.1f))
            // The length check runs on the field's new text, which already includes any characters
            // the formatter added before. So with a cap of 7, a field already holding 7 characters
            // ignores the next keystroke. The number keypad is used only when the brand country is
            // the US.
            TextField(
                value = zip,
                onValueChange = {
                    if (it.text.length <= postalCodeLen) {
                        // The field shows the formatted text, but the view model gets the raw
                        // typed text, so the two can differ. The cursor is placed at the end of
                        // the formatted text.
                        val formatted = formatPostalCode(it.text)
                        zip = TextFieldValue(formatted, TextRange(formatted.length))
                        viewModel.postalCodeInput.value = it.text
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.5f),
                label = {
                    Text(stringResource(R.string.Postal_Code))
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    autoCorrectEnabled = false,
                    keyboardType = if (BrandUtil.getCountry() == Locale.US.country) KeyboardType.Number else KeyboardType.Text
                ),
                singleLine = true,
                colors = appTextFieldColors()
            )
        }
    }

    /**
     * Emits nothing when visible is false. Both buttons are fixed at submitWidth dp and pushed to
     * the end by a weighted spacer.
     */
    @Composable
    internal fun ButtonContainer(visible: Boolean) {
        // Compared with == true in the Save handler, so a null value goes down the same branch as
        // false.
        val isNewCustomer by viewModel.isNewCustomer.observeAsState()
        // Width in dp shared by both buttons so they line up at equal size.
        val submitWidth = 120

        if (visible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            ) {
                // Takes the leftover width so the two fixed-width buttons sit at the end of the
                // row.
                Spacer(Modifier.weight(0.8f))
                // Outlined style with a white fill, primary-colour text and a 1 dp primary-colour
                // border.
                OutlinedButton(
                    onClick = {
                        viewModel.setSaveSucceeded()
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                        .width(submitWidth.dp),
                    shape = RoundedCornerShape(4.dp),
                    border = BorderStroke(1.dp, colorResource(R.color.theme_primary)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = colorResource(R.color.theme_primary)
                    )
                ) {
                    Text(stringResource(R.string.Cancel))
                }
                // Filled style using the branded button colour.
                Button(
                    onClick = {
                        if (isNewCustomer == true) {
                            viewModel.setSaveFailed()
                        } else {
                            viewModel.save()
                        }
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                        .width(submitWidth.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.branded_button_normal)
                    )
                ) {
                    Text(stringResource(R.string.Save))
                }
            }
        }
    }

    @Composable
    private fun CommentsContainer() {
        // A null note shows as empty text.
        val note by viewModel.noteInput.observeAsState()
        // Edits are trimmed, not rejected: a 2500-character paste keeps its first 2000 characters.
        val maxCommentLength = 2000

        Text(stringResource(R.string.Comments),
            modifier = Modifier
                .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 8.dp),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp)

        // The field is not single-line, so line breaks are allowed. maxLines = 6 limits only the
        // visible height, not the stored text.
        TextField(
            value = note ?: "",
            onValueChange = {
                viewModel.noteInput.value = it.take(maxCommentLength)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Notes))
            },
            leadingIcon = {
                Icon(Icons.Default.Edit, contentDescription = null)
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words
            ),
            maxLines = 6,
            colors = appTextFieldColors()
        )
    }

    @Composable
    private fun ContactsContainer() {
        // Each phone or email field is flagged if either its "required" flag or its "invalid" flag
        // is set.
        val validationErrors by viewModel.validationErrorsValue.observeAsState()
        // Email and mobile phone are each observed here to set the other's required marker.
        val email by viewModel.emailInput.observeAsState()
        val mobilePhone by viewModel.mobilePhoneInput.observeAsState()
        val homePhone by viewModel.homePhoneInput.observeAsState()
        // The phone fields keep their own TextFieldValue so the cursor position can be controlled.
        // They start from (and follow) the view model's numbers.
        var mobilePhoneValue by remember(mobilePhone) { mutableStateOf(TextFieldValue(mobilePhone.orEmpty(), TextRange(mobilePhone.orEmpty().length))) }
        var homePhoneValue by remember(homePhone) { mutableStateOf(TextFieldValue(homePhone.orEmpty(), TextRange(homePhone.orEmpty().length))) }

        Text(stringResource(R.string.Contacts),
            modifier = Modifier
                .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 8.dp),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp)

        // The email label gets an asterisk whenever no mobile phone is stored, so at least one of
        // the two is marked. When both are empty, both are marked.
        TextField(
            value = email ?: "",
            onValueChange = {
                viewModel.emailInput.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Email) + if (mobilePhone.isNullOrEmpty()) " *" else "")
            },
            leadingIcon = {
                Icon(Icons.Default.Email, contentDescription = null)
            },
            isError = (validationErrors?.requiresEmailError ?: false) || (validationErrors?.invalidEmail ?: false),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            colors = appTextFieldColors()
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp)
        ) {
            // The length limit is checked against the text before formatting. The formatted text
            // then goes to both the local state and the view model. Because the remember above is
            // keyed on mobilePhone, that write rebuilds the same text with the cursor at the end.
            // Unlike the postal code, the view model stores the formatted form here.
            TextField(
                value = mobilePhoneValue,
                onValueChange = {
                    if (it.text.length <= PhoneNumberInternalUtils.getMaxPhoneLength()) {
                        // The cursor is always moved to the end, so an edit in the middle leaves
                        // the cursor at the end rather than at the edit.
                        val formatted = PhoneNumberInternalUtils.formatPhoneDigits(it.text, context)
                        mobilePhoneValue = TextFieldValue(formatted, TextRange(formatted.length))
                        viewModel.mobilePhoneInput.value = formatted
                    }
                },
                modifier = Modifier.weight(0.5f),
                label = {
                    Text(stringResource(R.string.Mobile_Phone) + if (email.isNullOrEmpty()) " *" else "")
                },
                leadingIcon = {
                    Icon(Icons.Default.Phone, contentDescription = null)
                },
                isError = (validationErrors?.requiresMobilePhoneError ?: false) || (validationErrors?.invalidMobilePhone ?: false),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = appTextFieldColors()
            )

            // Together with the 0.5 mobile and 0.4 home weights, this spacer splits the row in
            // 5:1:4 proportion.
            Spacer(Modifier.weight(0.1f))

            // Follows the same limit-format-store steps as the mobile field, but it has no
            // required marker and no icon, and it is flagged only by invalidHomePhone.
            TextField(
                value = homePhoneValue,
                onValueChange = {
                    if (it.text.length <= PhoneNumberInternalUtils.getMaxPhoneLength()) {
                        val formatted = PhoneNumberInternalUtils.formatPhoneDigits(it.text, context)
                        homePhoneValue = TextFieldValue(formatted, TextRange(formatted.length))
                        viewModel.homePhoneInput.value = formatted
                    }
                },
                modifier = Modifier.weight(0.4f),
                label = {
                    Text(stringResource(R.string.Home_Phone))
                },
                isError = validationErrors?.invalidHomePhone ?: false,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                colors = appTextFieldColors()
            )
        }
    }

    @Composable
    private fun CustomerInfoContainer() {
        // The require flags drive the error colour on the first, last and company name fields; the
        // nickname field has no error state.
        val validationErrors by viewModel.validationErrorsValue.observeAsState()
        val firstName by viewModel.firstNameInput.observeAsState()
        val lastName by viewModel.lastNameInput.observeAsState()
        val companyName by viewModel.businessNameInput.observeAsState()
        val nickname by viewModel.nicknameInput.observeAsState()
        val customerType by viewModel.customerTypeInput.observeAsState()
        // Applied only to the first and last names, by trimming. The company name and nickname are
        // stored at any length.
        val maxNameLength = 30
        Text(stringResource(R.string.Customer_Info),
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp)
        // The first and last names get an asterisk only for INDIVIDUAL, and the company name only
        // for BUSINESS. A null type marks none of them.
        TextField(
            value = firstName ?: "",
            onValueChange = {
                viewModel.firstNameInput.value = it.take(maxNameLength)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.First_Name) + if (customerType == CustomerType.INDIVIDUAL) " *" else "")
            },
            leadingIcon = {
                Icon(Icons.Default.Person, contentDescription = null)
            },
            isError = validationErrors?.requiresFirstNameError ?: false,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            singleLine = true,
            colors = appTextFieldColors()
        )
        TextField(
            value = lastName ?: "",
            onValueChange = {
                viewModel.lastNameInput.value = it.take(maxNameLength)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Last_Name) + if (customerType == CustomerType.INDIVIDUAL) " *" else "")
            },
            leadingIcon = {
                Icon(Icons.Default.Person, contentDescription = null)
            },
            isError = validationErrors?.requiresLastNameError ?: false,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            singleLine = true,
            colors = appTextFieldColors()
        )
        // Stores the text untrimmed. It is flagged when requiresBusinessNameError is set.
        TextField(
            value = companyName ?: "",
            onValueChange = {
                viewModel.businessNameInput.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Company_Name) + if (customerType == CustomerType.BUSINESS) " *" else "")
            },
            leadingIcon = {
                Icon(Icons.Default.Home, contentDescription = null)
            },
            isError = validationErrors?.requiresBusinessNameError ?: false,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            singleLine = true,
            colors = appTextFieldColors()
        )
        // Optional field: no asterisk, no error state, no length limit.
        TextField(
            value = nickname ?: "",
            onValueChange = {
                viewModel.nicknameInput.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            label = {
                Text(stringResource(R.string.Nickname))
            },
            leadingIcon = {
                Icon(Icons.Default.Face, contentDescription = null)
            },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
            singleLine = true,
            colors = appTextFieldColors()
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CustomerEditScreen() {
        // The title reads New_Customer only when this is true; null or false shows Customer_Info.
        val isNewCustomer by viewModel.isNewCustomer.observeAsState()

        // The bottom bar applies imePadding so the Cancel/Save row stays above the soft keyboard.
        Scaffold(modifier = Modifier
            .width(400.dp)
            .height(8000.dp),
            topBar = {
                TopAppBar(
                    title = {
                        Text(stringResource(if (isNewCustomer == true) R.string.New_Customer else R.string.Customer_Info))
                    }
                )
            },
            bottomBar = {
                BottomAppBar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .imePadding(),
                    containerColor = Color.White
                ) {
                    // Always passes true, so the button row is always shown on this screen.
                    ButtonContainer(true)
                }
            }
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(horizontal = 16.dp)
                    .heightIn(800.dp, 2000.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // The sections stack top to bottom in this order: customer type, customer info,
                // contacts, address, comments.
                CustomerTypeContainer()
                CustomerInfoContainer()
                ContactsContainer()
                AddressContainer()
                CommentsContainer()
            }
        }
    }

    companion object
}
