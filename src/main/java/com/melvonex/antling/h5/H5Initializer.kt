package com.melvonex.antling.h5

/**
 * 描述: h5初始化
 */
object H5Initializer {

    /**
     * The body is empty, so calling it has no effect and is repeatable.
     */
    fun init(){}

}
