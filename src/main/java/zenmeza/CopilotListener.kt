package zenmeza

import android.graphics.Point

/**
 * Told when the Copilot service connects and disconnects, and receives the Copilot app's answers to a drag: the reply code, the window title and the drop
 * location.
 */
interface CopilotListener {
    fun onServiceConnected()

    fun onServiceDisconnected()

    fun onDragMessage(resultType: Int, windowTitle: String, dropPos: Point)
}
