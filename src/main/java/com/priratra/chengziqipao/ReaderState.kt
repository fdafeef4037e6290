package com.priratra.chengziqipao

/** What the reader/detail overlay shows: nothing (ReaderIdleState), a book reader, or a text page. */
sealed interface ReaderState

/** The "nothing open" reader state. */
object ReaderIdleState : ReaderState

/** A done marker stored into a state to tell its readers that something happened. */
object UnitValue
