// Stand-in for the Aria downloader's com.arialyy.aria.core.inf.AbsNormalEntity (com.arialyy.aria, not served).
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
