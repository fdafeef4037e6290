/*
 * A single observable holder of the read-aloud TtsConfig. Writers pass a transform to update, and
 * readers either take the current value or collect state.
 */
package com.priratra.chengziqipao

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Holds the read-aloud config; the reader observes [state] to show the segment being spoken. */
object ConfigRepository {
    private val mutableState = MutableStateFlow(TtsConfig())

    val state: StateFlow<TtsConfig> = mutableState.asStateFlow()

    /**
     * JvmStatic lets Java code call it as ConfigRepository.getConfig() without INSTANCE.
     */
    @JvmStatic
    fun getConfig(): TtsConfig = mutableState.value

    fun current(): TtsConfig = mutableState.value

    fun update(transform: (TtsConfig) -> TtsConfig) {
        // MutableStateFlow.update retries the transform when another thread changes the value in
        // between, so a transform may run more than once and should have no side effects.
        mutableState.update(transform)
    }
}
