/*
 * Declares five log level constants; their declaration order sets each one's ordinal.
 */
package com.brinomex.baseble.util

enum class LogLevel { V, D, I, W, E }
