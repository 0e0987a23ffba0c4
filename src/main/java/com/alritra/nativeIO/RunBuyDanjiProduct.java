package com.alritra.nativeIO;

class RunBuyDanjiProudct extends RunV2Pay {
}
