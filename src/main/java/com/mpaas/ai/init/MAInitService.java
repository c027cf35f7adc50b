package com.mpaas.ai.init;

import com.alipay.mobile.framework.service.MicroService;

/**
 * The SDK's init service: the framework creates MAInitServiceImpl from the bundle's meta info and
 * starts it.
 */
public abstract class MAInitService extends MicroService {
}
