package com.priratra.chengziqipao

/** Marks the loading state while the pre-ad config is being polled. */
object AdLoading
