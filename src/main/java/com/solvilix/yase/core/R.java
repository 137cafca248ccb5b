package com.solvilix.yase.core;

public final class R {
}
