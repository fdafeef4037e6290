package com.priratra.chengziqipao.shared;

public final class R {
   private R() {
   }
}
