/*
 * Runs one of six fixed state moves chosen by caseIndex. Cases 0 and 2 copy the source into the
 * target, storing UnitValue when the source is ReaderIdleState, and case 0 then resets the source
 * to idle. Cases 1 and 3 copy the value as is. Case 4 and any other index set the source to 0 or 1
 * and the target to false.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.MutableState

class StateUpdater(
    private val sourceState: MutableState<Any?>,
    private val targetState: MutableState<Any?>,
    private val caseIndex: Int
) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                // 空闲状态记为 UnitValue，然后把源状态重置为空闲
                targetState.value = when (sourceState.value) {
                    ReaderIdleState -> UnitValue
                    else -> sourceState.value
                }
                // Resetting the source after it is read means each pending state is passed to the
                // target only once.
                sourceState.value = ReaderIdleState
            }
            1 -> {
                targetState.value = sourceState.value
            }
            2 -> {
                // 空闲状态记为 UnitValue，源状态不变
                targetState.value = when (sourceState.value) {
                    ReaderIdleState -> UnitValue
                    else -> sourceState.value
                }
            }
            3 -> {
                targetState.value = sourceState.value
            }

            4 -> {
                sourceState.value = 0
                targetState.value = false
            }

            else -> {
                sourceState.value = 1
                targetState.value = false
            }
        }
    }
}
