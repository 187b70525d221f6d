package com.vivo.ai.gpt.kit.sse.auth

/** Stands in for the cloud-config SDK's signing error. */
class AuthSigException(message: String) : Exception(message)
