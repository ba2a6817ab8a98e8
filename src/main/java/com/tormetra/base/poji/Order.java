/*
 * Generic contract for an order that holds, replaces, adds and removes its typed items.
 */
package com.tormetra.base.poji;

import java.util.List;

public interface Order<T extends OrderItem> {

    void setOrderItems(List<T> orderItems);

    List<T> getOrderItems();

    void addOrderItem(T orderItem);

    void removeOrderItem(T orderItem);

}
