package com.midavo.mobile.aprivapay.base;

import dagger.hilt.internal.componenttreedeps.ComponentTreeDeps;

/**
 * A mapping of component tree dependencies.
 */
@ComponentTreeDeps
public final class Application_ComponentTreeDeps {
}
