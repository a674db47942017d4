/*
 * Stand-in for arrow-core-retrofit's EitherCallAdapterFactory (io.arrow-kt:arrow-core-retrofit is
 * not served). Written from the app's callers: lets Retrofit service methods return
 * Either<E, A> or ResponseE<E, A>. A successful response becomes Right(body); an error response
 * becomes Left(error body converted to E); transport failures are thrown as usual.
 */
package arrow.retrofit.adapter.either

import arrow.core.Either
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class EitherCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val wrapped = getParameterUpperBound(0, returnType)
        val wrappedRaw = getRawType(wrapped)
        if (wrappedRaw != Either::class.java && wrappedRaw != ResponseE::class.java) return null
        require(wrapped is ParameterizedType) { "${wrappedRaw.simpleName} must be parameterized as ${wrappedRaw.simpleName}<E, A>" }
        val errorType = getParameterUpperBound(0, wrapped)
        val bodyType = getParameterUpperBound(1, wrapped)
        val errorConverter = retrofit.responseBodyConverter<Any?>(errorType, annotations)
        return EitherCallAdapter<Any?, Any?>(bodyType, errorConverter, wrappedRaw == ResponseE::class.java)
    }

    companion object {
        @JvmStatic
        fun create(): EitherCallAdapterFactory = EitherCallAdapterFactory()
    }
}

private class EitherCallAdapter<E, A>(
    private val bodyType: Type,
    private val errorConverter: Converter<ResponseBody, E>,
    private val withResponse: Boolean
) : CallAdapter<A, Call<Any>> {

    override fun responseType(): Type = bodyType

    override fun adapt(call: Call<A>): Call<Any> = EitherCall(call, errorConverter, withResponse)
}

private class EitherCall<E, A>(
    private val delegate: Call<A>,
    private val errorConverter: Converter<ResponseBody, E>,
    private val withResponse: Boolean
) : Call<Any> {

    private fun convert(response: Response<A>): Response<Any> {
        val either: Either<E, A> = if (response.isSuccessful) {
            @Suppress("UNCHECKED_CAST")
            Either.Right(response.body() as A)
        } else {
            val errorBody = response.errorBody() ?: throw IllegalStateException("HTTP ${response.code()} without an error body")
            @Suppress("UNCHECKED_CAST")
            Either.Left(errorConverter.convert(errorBody) as E)
        }
        val result: Any = if (withResponse) ResponseE(response.raw(), either) else either
        // An error response is handed on as a successful call carrying Left (Response.success
        // refuses an unsuccessful raw response).
        return if (response.isSuccessful) Response.success(result, response.raw()) else Response.success(result)
    }

    override fun enqueue(callback: Callback<Any>) {
        delegate.enqueue(object : Callback<A> {
            override fun onResponse(call: Call<A>, response: Response<A>) {
                val converted = try {
                    convert(response)
                } catch (t: Throwable) {
                    callback.onFailure(this@EitherCall, t)
                    return
                }
                callback.onResponse(this@EitherCall, converted)
            }

            override fun onFailure(call: Call<A>, t: Throwable) {
                callback.onFailure(this@EitherCall, t)
            }
        })
    }

    override fun execute(): Response<Any> = convert(delegate.execute())

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<Any> = EitherCall(delegate.clone(), errorConverter, withResponse)

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
