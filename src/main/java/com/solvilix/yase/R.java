package com.solvilix.yase;

public final class R {
}
