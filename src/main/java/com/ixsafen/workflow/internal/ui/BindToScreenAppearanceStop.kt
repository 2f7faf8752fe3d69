/*
 * For each OnStart UI event it receives, builds a stream that relays the wrapped observable while
 * the screen is visible; the onStart value itself is never read, only its arrival.
 */
package com.ixsafen.workflow.internal.ui

import com.ixsafen.workflow.internal.ui.model.UIEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import kotlin.jvm.functions.Function1

// Mirrors the observable until the next OnStop UI event.
internal class BindToScreenAppearanceStop<T : Any>(private val observable: Observable<T>, private val model: WorkflowViewModel) : Function1<UIEvent.OnStart, ObservableSource<T>> {
    override fun invoke(onStart: UIEvent.OnStart): ObservableSource<T> {
        val onStopEvent = model._uiEvents
            .filter { it is UIEvent.OnStop }
            .cast(UIEvent.OnStop::class.java)
        // takeUntil completes the result and drops the upstream subscription on the first OnStop,
        // so each later OnStart needs a fresh invoke call to resume relaying.
        return observable.takeUntil(onStopEvent)
    }

}
