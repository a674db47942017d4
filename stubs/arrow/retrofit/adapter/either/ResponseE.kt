/*
 * Stand-in for arrow-core-retrofit's ResponseE (io.arrow-kt:arrow-core-retrofit is not served).
 * Written from the app's callers: a service call's raw OkHttp response together with its body,
 * already split into the error (Left) and success (Right) forms.
 */
package arrow.retrofit.adapter.either

import arrow.core.Either
import okhttp3.Response

data class ResponseE<E, A>(val raw: Response, val body: Either<E, A>)
