package com.ant.glasses;

public final class R {
    private R() {}
}
