/*
 * Checks network reachability in two stages: first the application's network-availability flag,
 * then, only if that flag is true, DNS lookups of two public hosts, where any one resolving within
 * five seconds counts as reachable. verify runs the chain off the caller's thread, turns every
 * error into false, caches the result for latestIsReachable and notifies the optional listener.
 */
package com.garlano.ituner.media.service2.dependencies.reachability

import android.content.Context
import android.util.Log

import com.garlano.ituner.MyApplication

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.net.InetAddress
import java.util.concurrent.TimeUnit

private const val TAG = "ReachabilityVerifier"

class ReachabilityVerifierImpl(val context: Context) : ReachabilityVerifier {

    private var isReachable = false

    /**
     * Single.just reads the flag at once, on the thread that calls verify, not on the io
     * scheduler.
     */
    private fun reachApplication(): Single<Boolean> = Single.just(MyApplication.getInstance().isNetworkAvailable)

    /**
     * A lookup that succeeds counts as reachable; any exception is logged and mapped to false, so
     * this Single never fails on its own.
     */
    private fun reachBaidu() = Single.fromCallable {
        return@fromCallable try {
            InetAddress.getByName("baidu.com").hostName.isNotEmpty()
        } catch (ex: Exception) {
            Log.e(TAG, "${ex.javaClass.simpleName}: ${ex.message}")
            false
        }
    }

    private fun reachGoogle() = Single.fromCallable {
        return@fromCallable try {
            InetAddress.getByName("google.com").hostName.isNotEmpty()
        } catch (ex: Exception) {
            Log.e(TAG, "${ex.javaClass.simpleName}: ${ex.message}")
            false
        }
    }

    /**
     * any emits true on the first true result and cancels the rest, and after five seconds timeout
     * fails the Single, which verify turns into false.
     */
    private fun reachRemote(): Single<Boolean> = Flowable
            .fromArray(reachGoogle(), reachBaidu())
            .flatMap { it.toFlowable() }
            .subscribeOn(Schedulers.io())
            .any { it }
            .timeout(5, TimeUnit.SECONDS, Schedulers.computation())

    override val latestIsReachable: Boolean
        get() = isReachable

    override fun verify(listener: ReachabilityListener?) {
        reachApplication()
                .subscribeOn(Schedulers.io())
                .flatMap { if (it) reachRemote() else Single.just(false) }
                .onErrorReturnItem(false)
                .subscribe { reachable ->
                    isReachable = reachable
                    listener?.onNetworkReachableChanged(reachable)
                }
    }
}
