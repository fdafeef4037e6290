package com.priratra.chengziqipao;

/**
 * The back-press interceptor: takes nothing and returns a Boolean, true when it consumed the press.
 */
public interface ScrollDispatchFunction1 {
    Object invoke();
}
