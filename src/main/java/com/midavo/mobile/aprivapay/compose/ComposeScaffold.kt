/*
 * Wraps a subclass's composable content in a themed Material 3 scaffold with a top app bar, a back
 * button, an optional delete icon and an optional add floating button. Subclasses supply the title
 * and the content. addAction and deleteAction are plain fields, not Compose state, so they must be
 * set before Scaffold() is composed, and later changes show only after a recomposition. Each
 * composition recomputes whether the window width is expanded and stores the inner padding, so
 * content() can read isExpanded and padding.
 */
package com.midavo.mobile.aprivapay.compose

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.window.core.layout.WindowWidthSizeClass

/**
 * Passing false hides the back button at every window width.
 */
abstract class ComposeScaffold(
    private val backEnabled: Boolean = true
) {
    /**
     * When null, no floating button is shown; when set, the button tagged "add_fab" calls it.
     */
    var addAction: (() -> Unit)? = null
    /**
     * When null, the top bar has no delete icon; when set, the icon tagged "topbar_delete" calls
     * it.
     */
    var deleteAction: (() -> Unit)? = null

    /**
     * Inner padding of the scaffold, stored before the content is composed
     */
    var padding: PaddingValues? = null

    /**
     * Overwritten on every composition of Scaffold() and exposed read-only through isExpanded.
     */
    private var expanded = false

    val isExpanded: Boolean
        get() = expanded

    /**
     * Shown as the top bar's text.
     */
    abstract val title: String

    @Composable
    abstract fun content()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Scaffold() {
        val adaptiveInfo = currentWindowAdaptiveInfo();
        // Only the EXPANDED width class counts, so compact and medium windows leave expanded false
        // and keep the back button.
        expanded = adaptiveInfo.windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED

        // The owner can be missing, and then the back button does nothing when tapped.
        val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

        Theme {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text(title) },
                        navigationIcon = {
                            // no back button when the window is expanded
                            if (backEnabled && !isExpanded) {
                                // Forwards to the dispatcher so any registered back callbacks run
                                // just as they would for a system back press.
                                IconButton(
                                    onClick = {
                                        onBackPressedDispatcher?.onBackPressed()
                                    }
                                ) {
                                    ComposableSingletons.ComposeScaffoldLambdas.cancelIconLambda()
                                }
                            }
                        },
                        actions = {
                            deleteAction?.let { action ->
                                IconButton(
                                    onClick = { action() },
                                    modifier = Modifier.testTag("topbar_delete")
                                ) {
                                    ComposableSingletons.ComposeScaffoldLambdas.deleteIconLambda()
                                }
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            titleContentColor = Color.White
                        )
                    )
                },
                floatingActionButton = {
                    addAction?.let { action ->
                        FloatingActionButton(
                            onClick = { action() },
                            modifier = Modifier.testTag("add_fab")
                        ) {
                            ComposableSingletons.ComposeScaffoldLambdas.addImageLambda()
                        }
                    }
                }
            ) { innerPadding ->
                this.padding = innerPadding

                // Applying innerPadding keeps the content clear of the top bar, and the content is
                // stacked from the top-left corner.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // padding is assigned just above in the same lambda, so content() reads the
                    // value from this composition.
                    content()
                }
            }
        }
    }
}
