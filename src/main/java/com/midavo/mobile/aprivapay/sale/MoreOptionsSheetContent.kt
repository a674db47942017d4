/*
 * Renders the body of a sheet that lists payment choices, with a title row above a lazy list of
 * rows, one per choice. The shared Boolean state is handed to DismissSheetAction when the title is
 * tapped and to SelectPaymentChoiceAction, together with the fragment and the tapped choice, when
 * a row is tapped. Each row shows the choice's icon and label and may add the fragment's cash
 * total.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R

/**
 * List order sets row order, and an empty list leaves only the title. The fragment supplies the
 * total text and the checks that decide whether it shows.
 */
internal class MoreOptionsSheetContent(
    private val state: MutableState<Boolean>,
    private val list: List<PaymentSelectionFrag.PaymentSelectionChoice>,
    private val frag: PaymentSelectionFrag
) {
    @Composable
    fun ColumnScope.renderSheet() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
        ) {
            // The fixed 40dp height keeps the title row the same size whatever the text, with the
            // text pinned to the top center.
            Box(
                modifier = Modifier.fillMaxWidth().height(40.dp),
                contentAlignment = Alignment.TopCenter)
            {
                // Only the text is clickable, not the surrounding Box, and each tap builds a fresh
                // DismissSheetAction and invokes it at once.
                Text(
                    text = stringResource(R.string.more_payment_options),
                    fontSize = 20.sp,
                    modifier = Modifier.clickable(
                        onClick = { DismissSheetAction(state)() }
                    ))
            }
            LazyColumn {
                // Each row is 60dp tall and fully clickable, and the action it builds captures the
                // choice of that row, so a tap on the third row acts on the third list entry.
                items(list) { choice ->
                    Row(
                        modifier = Modifier.fillMaxWidth().height(60.dp)
                            .clickable(onClick = {
                                SelectPaymentChoiceAction(
                                    frag,
                                    choice,
                                    state
                                )()
                            }),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label string also serves as the icon's content description for
                        // accessibility services.
                        Image(
                            painter = painterResource(id = choice.iconRes),
                            contentDescription = stringResource(id = choice.labelRes),
                            modifier = Modifier.padding(start = 32.dp, end = 16.dp)
                                .size(30.dp)
                                .align(Alignment.CenterVertically)
                        )
                        // Weight 1f lets the label fill the width left over, which pushes any
                        // total to the row's right end.
                        Text(
                            text = stringResource(id = choice.labelRes),
                            modifier = Modifier.align(Alignment.CenterVertically)
                                .weight(weight = 1f),
                            fontSize = 16.sp
                        )
                        // The total is only shown beside the choice whose payment qualifies
                        if (
                            frag.isPaymentIncomplete(
                                choice.payment
                            ) && frag.hasBalanceDue()
                        ) {
                            // The text comes from frag.getCashTotal() on every qualifying row
                            // rather than from the choice. Both fragment checks run again whenever
                            // the row recomposes.
                            Text(
                                text = frag.getCashTotal(),
                                fontSize = 16.sp,
                                modifier = Modifier.align(Alignment.CenterVertically)
                                    .padding(horizontal = 16.dp, vertical = 0.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
