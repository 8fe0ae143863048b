/*
 * Declares a top-level User-Agent string constant, reachable from Java through the class name set
 * here.
 */
@file:JvmName("Oo0")

package ou30070.u3007u3007

/**
 * As a const, its value is inlined at each use site.
 */
const val userAgent = "rxhttp/3.0.0"
