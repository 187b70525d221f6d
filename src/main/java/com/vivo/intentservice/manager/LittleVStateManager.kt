/*
 * Maps island codes from IslandResultManager onto a smaller set of IslandState values and
 * announces each mapped state as a sticky broadcast limited to one package. Because the broadcast
 * is sticky, a receiver that registers later still gets the latest state. The mapping of codeNine
 * depends on the previous code, so calls must arrive in order.
 */
package com.vivo.intentservice.manager

import android.content.Intent
import android.os.Bundle

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils

object LittleVStateManager {
    object IslandState {
        // 岛状态
        val unknownState = -1;
        val idleState = 0
        val startState = 1
        val showState = 2
        val endState = 3
    }

    object IslandCode {
        val codeSeven = 7
        val codeEight = 8
        val codeNine = 9
        val codeTen = 10
        val codeEleven = 11
    }

    private val TAG = "LittleVStateManager"
    /**
     * Holds the previous raw code, not a mapped state; it starts at -1.
     */
    private var lastState = IslandState.unknownState

    private fun sendIslandBroadcast(bundle: Bundle) {
        val intent = Intent("vivo.intent.action.dragdrop.transislandshow")
        intent.setPackage("com.vivo.ai.copilot")
        intent.putExtra("islandShowState", bundle)
        CommonApplication.getInstance().applicationContext.sendStickyBroadcast(intent)
        LogUtils.d(TAG, "sendBoardCast state = ${bundle.getInt("island_state")}")
    }

    fun updateState(bundle: Bundle, state: Int) {
        var currentState = IslandState.unknownState
        when (state) {
            // After no earlier code, codeEight or codeEleven, codeNine maps to idle; after codeTen
            // it maps to show. After codeSeven or codeNine it stays unknown, and nothing is sent.
            IslandCode.codeNine -> {
                when (lastState) {
                    IslandState.unknownState,
                    IslandCode.codeEight,
                    IslandCode.codeEleven -> {
                        currentState = IslandState.idleState
                    }

                    IslandCode.codeTen -> {
                        currentState = IslandState.showState
                    }
                }

            }

            IslandCode.codeTen -> {
                currentState = IslandState.startState
            }

            IslandCode.codeEight -> {
                currentState = IslandState.endState
            }

            IslandCode.codeEleven -> {
                currentState = IslandState.unknownState
            }
        }

        lastState = state
        // codeSeven and an unmatched codeNine leave -1, so no broadcast goes out. Otherwise
        // island_state is overwritten with the mapped value; for example, codeEight becomes 3.
        if (currentState > -1) {
            bundle.putInt("island_state", currentState)
            sendIslandBroadcast(bundle)
        }
    }
}
