/*
 * Routes registration, posting and sticky-event cleanup through the default EventBus instance.
 * Register and unregister check the current state first, so repeated calls do nothing.
 */
package com.melvonex.antling.event

import org.greenrobot.eventbus.EventBus

object EventBusHelper {

    /**
     * 注册订阅者（未注册时才注册）
     */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    /**
     * 取消注册订阅者（已注册时才取消）
     */
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    /**
     * 发送事件
     */
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * 发送粘性事件（即使没有注册时也会在后续注册时接收）
     */
    fun postSticky(event: Any) {
        // EventBus keeps only the latest sticky event per class, replacing any earlier one until
        // it is removed.
        EventBus.getDefault().postSticky(event)
    }

    /**
     * 移除指定类型的粘性事件
     */
    fun removeStickyEvent(eventType: Class<*>) {
        EventBus.getDefault().removeStickyEvent(eventType)
    }

    /**
     * 移除所有粘性事件
     */
    fun removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * EventBus accepts this only from a subscriber currently handling this event on the posting
     * thread; elsewhere it throws.
     */
    fun cancelEventDelivery(event: Any) {
        EventBus.getDefault().cancelEventDelivery(event)
    }
}
