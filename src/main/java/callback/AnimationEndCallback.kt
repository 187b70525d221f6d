package callback

/**
 * Called once an island animation (or the dismissal it ends with) is over.
 */
typealias AnimationEndCallback = () -> Unit
