package com.vivo.ai.gpt.kit.ipc

/** The kit's trace record of one request or answer. */
class IPCParams(var type: String? = null, var content: String? = null)
