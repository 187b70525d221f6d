package com.vivo.ai.gpt.kit.ipc

/** Stands in for the debug IPC tool's trace record of one request or answer. */
class IPCParams(var type: String? = null, var content: String? = null)
