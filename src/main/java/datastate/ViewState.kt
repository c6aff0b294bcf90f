package datastate

/**
 * States of a value holder: not read yet, empty, a value of some rank, or a failed read.
 */
abstract class ViewState(@JvmField val rank: Int)

object ViewStateInitial : ViewState(-1)

class ViewStateEmpty : ViewState(-1)

class ViewStateValue(@JvmField val value: Any?, rank: Int) : ViewState(rank)

class ViewStateError(@JvmField val error: Throwable, rank: Int) : ViewState(rank)
