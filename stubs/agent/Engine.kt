package agent

/** Stands in for the kit SDK's engine: one back end (on-device AI service or agent app) the LocalLM kit runs on. */
interface Engine
