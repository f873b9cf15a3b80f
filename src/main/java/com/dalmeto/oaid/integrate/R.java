package com.dalmeto.oaid.integrate;

public final class R {

    private R() {
    }
}
